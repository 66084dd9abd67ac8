/*
 * Performs one HTTP GET on its own thread and hands the result to the activity's handler as a
 * Message, so it is processed on the handler's thread. On success what is the request code from
 * the constructor and obj is the body text. On any failure what is 0, arg1 carries the request
 * code and obj holds the exception. Connect and read timeouts are both 3000 ms.
 */
package com.igaworks.adpopcorn.activity;

import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class HttpGetThread extends Thread{
	

	final ApAbstractBridgeActivity activity;
	private String url= "";
	private int what = 0;
	private String response = "";
	private Message message;
	
	
	public HttpGetThread(ApAbstractBridgeActivity activity, String url, int what){
		super();
		
		this.activity = activity;
		
		this.url = url;
		this.what = what;
		
	}
	
	@Override
	public void run(){
		try{
			HttpClient client = new DefaultHttpClient();
			HttpGet getMethod = new HttpGet(url);
			
			HttpParams httpParameters = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpConnectionParams.setSoTimeout(httpParameters, 3000);
			
			
			// Blocks until the response arrives, so this must run via start(), not a direct run()
			// call on the UI thread.
			HttpResponse httpResponse = client.execute(getMethod);
			
			
			response = EntityUtils.toString(httpResponse.getEntity());
			
			activity.logger.logWithStackTrace("ADPOPCORNHTTP_TAG", new Throwable().getStackTrace(), "HTTP JSON Response = " + response, 3);
			
			message = new Message();
			message.what = what;
			message.obj = response;
			
			// A success sent with request code 0 has the same what as a failure; only obj's type
			// tells them apart.
			activity.handler.sendMessage(message);
			
		}catch(Exception e){
			
			activity.logger.logWithStackTrace("ADPOPCORNHTTP_TAG", new Throwable().getStackTrace(), e.toString(), 0);
			
			// what 0 marks a failure; the request code goes in arg1
			message = new Message();
			message.what = 0;
			message.arg1 = what;
			message.obj = e;
			
			activity.handler.sendMessage(message);
			
		}
		
	}
	
}
