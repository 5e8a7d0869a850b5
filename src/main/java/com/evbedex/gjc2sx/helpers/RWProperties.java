/*
 * Stores client properties by key, keeping "type" and "scale" in their own fields and putting
 * every other key into a Hashtable that is created on the first such put, so reading an unknown
 * key before then returns null.
 */
package com.evbedex.gjc2sx.helpers;

import com.evbedex.gjc2sx.HasClientProperties;

import java.util.Hashtable;

public class RWProperties implements HasClientProperties
{
  private Object type = null;
  private Object scale = null;
  private Hashtable properties = null;

  public Object getClientProperty(Object key)
  {
    Object res = null;
    if ("type".equals(key))
    {
      res = type;
    }
    else if ("scale".equals(key))
    {
      res = scale;
    }
    else if (properties!=null)
    {
      res = properties.get(key);
    }
    return res;
  }

  public void putClientProperty(Object key, Object value)
  {
    if ("type".equals(key))
    {
      type = value;
    }
    else if ("scale".equals(key))
    {
      scale = value;
    }
    else
    {
      if (properties==null) { properties = new Hashtable(); }
      // Hashtable throws NullPointerException on a null key or value, so only the "type" and
      // "scale" entries can be set to null.
      properties.put(key,value);
    }
  }
}
