package com.evbedex.gjc2ax.win.event;

import java.util.EventListener;

/**
 * The interface of listeners for AUpdEvents.
 */
public interface AUpdListener extends EventListener {
	/**
	 * The listener must provide this method to listen the AUpdEvent.
	 * @param e the AUpd event (an actual instance of AUpdEvent)
	 */
	void updPerformed(AUpdEvent e);
}
