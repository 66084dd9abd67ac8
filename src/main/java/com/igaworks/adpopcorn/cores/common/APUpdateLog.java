/*
 * Holds the SDK version label as a public, static, reassignable string.
 */
package com.igaworks.adpopcorn.cores.common;

public class APUpdateLog {
	public static String SDK_VERSION = "3.5.2a";
}
