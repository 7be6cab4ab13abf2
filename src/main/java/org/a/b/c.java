/*
 * Process-wide singleton, reached through a(), that owns one b instance returned by b() and
 * exposes that class's name through c(). Building the singleton touches Level.TRACE; if the loaded
 * log4j lacks that field, it prints a notice on standard error instead of failing.
 */
package org.a.b;

import org.a.a.e;
import org.a.a_2;
import org.apache.log4j.Level;

public final class c
{
  private static final c c = new c();
  public static String a = "1.5.11";
  static Class b;
  private static final String d;
  private final a_2 e_3 = new b();
  
  static
  {
    Class cls;
    if (b == null)
    {
      cls = a("org.a.b.b");
      b = cls;
    }
    else
    {
      cls = b;
    }
    // b is null at class initialization, so d always becomes "org.a.b.b".
    d = cls.getName();
  }
  
  private c()
  {
    try
    {
      // fails with NoSuchFieldError on older log4j versions
      Level level = Level.TRACE;
    }
    catch (NoSuchFieldError ex)
    {
      e.a("This version of SLF4J requires log4j version 1.2.12 or later. See also http://www.slf4j.org/codes.html#log4j_version");
    }
  }
  
  private static Class a(String className)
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
  
  public static final c a()
  {
    return c;
  }
  
  public static String c()
  {
    return d;
  }
  
  public final a_2 b()
  {
    return this.e_3;
  }
}
