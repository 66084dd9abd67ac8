/*
 * Runnable that calls makeAlertDialog on the held bridge activity each time it runs, so building
 * the alert dialog can be queued as a task.
 */
package com.igaworks.adpopcorn.activity;

class AlertDialogRunnable implements Runnable {
	final ApAbstractBridgeActivity bridgeActivity;
	AlertDialogRunnable(ApAbstractBridgeActivity activity){
		this.bridgeActivity = activity;
	}
	@Override
	public void run() {
		bridgeActivity.makeAlertDialog();
	}
}
