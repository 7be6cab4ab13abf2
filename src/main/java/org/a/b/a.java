/*
 * Adapts the b_2 calls onto a log4j Logger: a(String) logs at DEBUG, a(String, Throwable) and b at
 * WARN, c at ERROR. Each call passes this class's name as the caller class name, so log4j can find
 * the real call site above it. The constructor also copies the logger's name into b and probes
 * whether the loaded log4j has isTraceEnabled, keeping the result in d.
 */
package org.a.b;

import java.io.Serializable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class a
  extends org.a.a.a
  implements Serializable, org.a.c.a
{
  static Class e;
  static final String c;
  final transient Logger a;
  final boolean d;
  
  /**
   * e is still null when this runs, so c ends up holding this class's own name.
   */
  static
  {
    Class cls;
    if (e == null)
    {
      cls = d("org.a.b.a");
      e = cls;
    }
    else
    {
      cls = e;
    }
    c = cls.getName();
  }
  
  a(Logger logger)
  {
    this.a = logger;
    this.b = logger.getName();
    this.d = b();
  }
  
  private boolean b()
  {
    try
    {
      this.a.isTraceEnabled();
      return true;
    }
    catch (NoSuchMethodError ex) {
      // method is missing in the loaded log4j version
    }
    return false;
  }
  
  private static Class d(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
  @Override
  public final void a(String message)
  {
    this.a.log(c, Level.DEBUG, message, null);
  }
  
  @Override
  public final void a(String message, Throwable t)
  {
    this.a.log(c, Level.WARN, message, t);
  }
  
  @Override
  public final void b(String message)
  {
    this.a.log(c, Level.WARN, message, null);
  }
  
  @Override
  public final void c(String message)
  {
    this.a.log(c, Level.ERROR, message, null);
  }
}
