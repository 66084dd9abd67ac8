package com.igaworks.adpopcorn.cores;

import com.igaworks.adpopcorn.cores.common.Logger;

/**
 * Records the user's actions on the ad module's screens in the log, and the last page of the
 * offer list as the server gave it.
 */
public class APTracker {
	private Logger logger = new Logger();
	private int lastPage = 1;

	public void trackEvent(String event, String value) {
		logger.log("[ADPOPCORN]", "track " + event + " : " + value, 2);
	}

	public int getLastPage() {
		return lastPage;
	}

	public void setLastPage(int lastPage) {
		this.lastPage = lastPage;
	}
}
