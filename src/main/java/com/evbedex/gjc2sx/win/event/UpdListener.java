package com.evbedex.gjc2sx.win.event;

/**
 * A listener for update events
 */
public interface UpdListener extends java.util.EventListener
{
  
/**Will bee called if something was updated.
*/
public abstract void updPerformed(UpdEvent event);

} // end of UpdListener
