/*
 * Lets an application context hand out its Stempelkarte2Ut; EASourceGrp casts its AppContext to
 * this type to get one.
 */
package com.evbedex.gjc2ac.stempelkarte2;

public interface HasStempelkarte2Ut {

	public abstract Stempelkarte2Ut getStempelkarte2Ut();
}
