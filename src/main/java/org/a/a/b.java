/*
 * One shared instance named "NOP" whose four message-taking methods ignore their arguments and do
 * nothing.
 */
package org.a.a;

public final class b
  extends a
{
  public static final b a = new b();
  
  protected b() {}
  
  @Override
  public final String a()
  {
    return "NOP";
  }
  
  @Override
  public final void a(String message) {}
  
  @Override
  public final void a(String message, Throwable t) {}
  
  @Override
  public final void b(String message) {}
  
  @Override
  public final void c(String message) {}
}
