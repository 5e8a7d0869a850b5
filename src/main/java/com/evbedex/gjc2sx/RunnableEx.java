package com.evbedex.gjc2sx;

/**
 * Interface for runnable classes with an extra argument and a return value.
 */
public interface RunnableEx {
	/**
	 * Runs with the given parameter.
	 * @param par the parameter
	 * @return the result of the run
	 */
	Object run(Object par);

} // RunnableEx
