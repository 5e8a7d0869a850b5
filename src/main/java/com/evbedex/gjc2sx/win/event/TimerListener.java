package com.evbedex.gjc2sx.win.event;

/**
 * Receives an event from Timer at most once per wait period.
 */
public interface TimerListener extends java.util.EventListener
{
  
/*
  Notify that the timer was elapsed.
*/
public abstract void timerEvent(java.util.EventObject evt);

} // end of TimerListener
