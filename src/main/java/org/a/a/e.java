/*
 * Static helpers that report problems on standard error, one with a fixed prefix and one followed
 * by a throwable's stack trace.
 */
package org.a.a;

import java.io.PrintStream;

public final class e
{
  public static final void a(String message)
  {
    PrintStream err = System.err;
    StringBuffer buffer = new StringBuffer("SLF4J: ");
    buffer.append(message);
    err.println(buffer.toString());
  }
  
  public static final void a(String message, Throwable t)
  {
    System.err.println(message);
    System.err.println("Reported exception:");
    t.printStackTrace();
  }
}
