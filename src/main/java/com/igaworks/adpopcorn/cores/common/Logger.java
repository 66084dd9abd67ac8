/*
 * Writes SDK messages to the Android log, with verbosity controlled by SdkConfig.debugMode, and
 * shows short toasts prefixed with [AP].
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.SdkConfig;

public class Logger {
	public boolean enabled;

	public Logger() {
		this.enabled = false;
	}
	
	public static void showToast(String message, Context context){
		Toast.makeText(context, "[AP]:"+message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * With debugMode on, levels 0 to 4 map to error, warn, debug, info and verbose; with it off,
	 * only level 0 is written. Any other level number is dropped.
	 */
	public void log(String tag, String message, int logLevel){
		
		try{
			if(SdkConfig.debugMode){
				switch (logLevel) {
					case 0:
						Log.e(tag, message);
						break;
					case 1:
						Log.w(tag, message);
						break;
					case 2:
						Log.d(tag, message);
						break;
					case 3:
						Log.i(tag, message);
						break;
					case 4:
						Log.v(tag, message);
						break;
				}
			}else{
				switch (logLevel) {
					case 0:
						Log.e(tag, message);
						break;
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * Logs nothing unless debugMode is on. The message is prefixed with the class, method and line
	 * of ste[1] when the array has more than one element, else of ste[0]. An empty array throws
	 * inside the try and ends in the fallback error log.
	 */
	public void logWithStackTrace(String tag, StackTraceElement[] ste, String message, int logLevel){
		
		try{
			if(SdkConfig.debugMode){
				String logMessage = "";
				int index = 0;

				if(ste!=null){
					if(ste.length>1){
						index = 1;
					}else{
						index = 0;
					}

					logMessage = "_CLASS_ = "+ste[index].getClassName() + "  _METHOD_ = " + ste[index].getMethodName() + 
							"  _LINE_ = " + ste[index].getLineNumber() + "  _MESSAGE_ = " + message;
				}else{
					logMessage = "  _MESSAGE_ = " + message;
				}
				
				switch (logLevel) {
					case 0:
						Log.e(tag, logMessage);
						break;
					case 1:
						Log.w(tag, logMessage);
						break;
					case 2:
						Log.d(tag, logMessage);
						break;
					case 3:
						Log.i(tag, logMessage);
						break;
					case 4:
						Log.v(tag, logMessage);
						break;
				}
			}

		}catch(Exception e){
			Log.e("AdPOPcornLog2", "AdPOPcornLog Logging Error : " + e.getStackTrace());
			e.printStackTrace();
		}		
	}
	
}
