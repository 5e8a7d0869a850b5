package com.evbedex.gjc2ax.win.event;

import android.view.View;

import com.evbedex.gjc2sx.Disposable;
import com.evbedex.gjc2sx.win.event.UpdEvent;

/**
 * An event class to be posted by View-based source adapters (Button,..).
 */
public class AUpdEvent extends UpdEvent implements Disposable {
	private static final long serialVersionUID = 1234678979811546L;

	/** id of the source view of the event */
	protected int sourceId = -1;
	
	/**
	 * Create the AUpdEvent.
	 * @param source view of the event
	 */
	public AUpdEvent(View source) {
		super(source);
		// The id is copied at construction so getSourceId still answers after dispose has cleared
		// the source.
		sourceId = source.getId();
	} // AUpdEvent
	
	/**
	 * Deallocates any allocated resources.
	 * @throws Exception if there is an internal error.
	 */
	public void dispose()
	throws Exception {
		// Drops the reference to the view; getSourceId keeps working, but getSource returns null
		// afterwards.
		source = null;
	} // dispose

	/**
	 * Return the sourceId of the event.
	 * @return sourceId of the event
	 */
	public int getSourceId() {
		return sourceId;
	} // getSourceId
} // AUpdEvent
