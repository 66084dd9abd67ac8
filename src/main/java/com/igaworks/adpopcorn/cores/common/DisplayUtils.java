package com.igaworks.adpopcorn.cores.common;

import android.content.Context;

public class DisplayUtils {

	/**
	 * The display's density against the 160 dpi baseline, e.g. 1.5 on a 240 dpi screen.
	 */
	public static double getDensityRatio(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
