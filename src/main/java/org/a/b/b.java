package org.a.b;

import java.util.HashMap;
import java.util.Map;

import org.a.a_2;
import org.a.b_2;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class b
  implements a_2
{
  Map a = new HashMap();
  
  @Override
  public final b_2 a(String name)
  {
    // Locked so concurrent requests for one name get a single cached wrapper.
    synchronized (this)
    {
      b_2 logger = (b_2)this.a.get(name);
      if (logger == null)
      {
        // "ROOT" in any case, e.g. "root", goes to LogManager.getRootLogger() instead of a named
        // lookup. A null name that is not cached throws NullPointerException here.
        Logger log4jLogger = name.equalsIgnoreCase("ROOT") ? LogManager.getRootLogger() : LogManager.getLogger(name);
        logger = new a(log4jLogger);
        this.a.put(name, logger);
      }
      return logger;
    }
  }
}
