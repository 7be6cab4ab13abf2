/*
 * Final EventObject subclass with only a protected no-argument constructor and no added state.
 */
package javax.a;

import java.util.EventObject;

public final class a
  extends EventObject
{
  protected a()
  {
    super(null);
  }
}
