/*
 * Global debug switch: a public static boolean that starts as false.
 */
package com.igaworks.adpopcorn.cores.common;

public class DebugFlag {
	public static boolean enabled = false;
}
