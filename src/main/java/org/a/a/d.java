/*
 * Records each requested name, duplicates included, in a list exposed by a(), and for every
 * request returns the shared b.a instance.
 */
package org.a.a;

import java.util.ArrayList;
import java.util.List;

import org.a.a_2;
import org.a.b_2;

public final class d
  implements a_2
{
  final List a = new ArrayList();
  
  public final List a()
  {
    return this.a;
  }
  
  @Override
  public final b_2 a(String name)
  {
    this.a.add(name);
    return b.a;
  }
}
