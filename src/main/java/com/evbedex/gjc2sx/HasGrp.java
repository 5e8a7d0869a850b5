package com.evbedex.gjc2sx;

/**
 * An interface providing access to the component's grp.
 */
public interface HasGrp {
	/**
	 * Returns the component's grp.
	 * @return grp object of the component
	 */
	Grp grp();
} // HasGrp
