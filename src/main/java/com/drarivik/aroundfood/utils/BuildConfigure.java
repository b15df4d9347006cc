/*
 * Global debug switch; printInputStream logs stream contents only when true.
 */
package com.drarivik.aroundfood.utils;

public class BuildConfigure {

	public static boolean DEBUG = false;
	
}
