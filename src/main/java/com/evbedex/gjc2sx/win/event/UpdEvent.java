package com.evbedex.gjc2sx.win.event;

/// A updated event.
public class UpdEvent extends java.util.EventObject
{

/**
 * The source is the object that was updated.
 */
public UpdEvent(Object source)
{
  super(source);
} // end of UpdEvent

} // end of UpdEvent
