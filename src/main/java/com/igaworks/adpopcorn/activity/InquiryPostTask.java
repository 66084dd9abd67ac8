/*
 * Sends a customer inquiry to the server's /request endpoint in the background and reports the
 * outcome with toasts on the inquiry activity. doInBackground calls postInquiry, which posts the
 * activity's campaign key plus the constructor's fields as a UTF-8 form. onPostExecute passes the
 * reply to onInquiryResult on the UI thread. Only a body equal to "add success" counts as sent and
 * closes the activity; the progress dialog is dismissed on every path.
 */
package com.igaworks.adpopcorn.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.SdkConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

 class InquiryPostTask extends AsyncTask{

	final ApCSActivity_NT activity;
    public InquiryPostTask(ApCSActivity_NT activity, String mediaCode, String usn, String message, String email, String seqNo, String log){
    	super();
    	this.activity = activity;
    	this.mediaCode = mediaCode;
    	this.usn = usn;
    	this.message = message;
    	this.email = email;
    	this.seqNo = seqNo;
    	this.log = log;
    }
    
    private String mediaCode, usn, message, email, seqNo, log;
    /**
     * Built once when the task is created, from SdkConfig.serverUrl at that moment.
     */
    private String requestUrl = SdkConfig.serverUrl + "/request";
    private String result = "";
    
    protected String postInquiry(String... params){
    	try{
    		HttpParams httpParameters = new BasicHttpParams();
    		HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
    		HttpConnectionParams.setSoTimeout(httpParameters, 3000);
    		
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost post = new HttpPost(requestUrl);
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			// The campaign key is read from the activity when the task runs, not when it is
			// constructed.
			postParams.add(new BasicNameValuePair("campaignKey", activity.campaignKey));
            postParams.add(new BasicNameValuePair("mediaCode", mediaCode));
            postParams.add(new BasicNameValuePair("usn", usn));
            postParams.add(new BasicNameValuePair("message", message));
            postParams.add(new BasicNameValuePair("email", email));
            postParams.add(new BasicNameValuePair("seqNo", seqNo));
            postParams.add(new BasicNameValuePair("log", log));
            
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParams, HTTP.UTF_8);
            post.setEntity(entity);
            HttpResponse responsePOST = client.execute(post);
            HttpEntity resEntity = responsePOST.getEntity();
            // With no entity the result stays "", which onInquiryResult treats as a failure.
            if(resEntity != null)
                result = EntityUtils.toString(resEntity);
    	} catch(Exception e) {
    		// Any exception returns null, which onInquiryResult turns into the request-failed
    		// toast.
    		activity.dismissProgress();
    		e.printStackTrace();
    		return null;
    	}
		return result;
    }
    
    protected void onInquiryResult(String result) {
		super.onPostExecute(result);
		// Three outcomes: null means the request failed, "add success" means sent, and any other
		// body, including "", means the server refused.
		if(result == null) {
			Toast.makeText(activity.context, activity.texts.requestFailedText, Toast.LENGTH_LONG).show();
			activity.dismissProgress();
		} else if(result.equals("add success")) {
			Toast.makeText(activity.context, activity.texts.inquirySentText, Toast.LENGTH_LONG).show();
			activity.dismissProgress();
			// The activity is closed only after a confirmed send, so on failure the user keeps the
			// typed text and can retry.
			activity.finish();
		} else {
			activity.dismissProgress();
			Toast.makeText(activity.context, activity.texts.requestFailedText, Toast.LENGTH_LONG).show();
		}
	}
    
    @Override
	protected Object doInBackground(Object... params) {
		// The Object varargs are cast to String[]; callers pass new String[0], and postInquiry
		// ignores them.
		return postInquiry((String[])params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		onInquiryResult((String)result);
	}
}
