/*
 * Serializable base implementing b_2 whose a() returns the string kept in field b.
 */
package org.a.a;

import java.io.Serializable;

import org.a.b_2;

abstract class c
  implements Serializable, b_2
{
  protected String b;
  
  public String a()
  {
    return this.b;
  }
}
