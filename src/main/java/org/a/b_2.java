/*
 * Contract of four message methods, one of which also takes a throwable.
 */
package org.a;

public abstract interface b_2
{
  public abstract void a(String message);
  
  public abstract void a(String message, Throwable t);
  
  public abstract void b(String message);
  
  public abstract void c(String message);
}
