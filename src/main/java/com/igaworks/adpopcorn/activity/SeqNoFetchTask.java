/*
 * Fetches a sequence number from the server's /getseqno endpoint, then starts InquiryPostTask with
 * it and the held message and email. doInBackground runs fetchSeqNo, which posts an empty form and
 * returns the body, or null on any exception. onPostExecute hands that body to onSeqNoResult on
 * the UI thread. The number is stored on the activity, so a nonzero value makes later sends post
 * directly, and each failure path dismisses the progress dialog.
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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class SeqNoFetchTask extends AsyncTask{

	final ApCSActivity_NT activity;
	
    /**
     * The message and email are kept until the sequence number comes, then posted with it.
     */
    public SeqNoFetchTask(ApCSActivity_NT activity, String message, String email){
    	super();
    	this.activity = activity;
    	this.message = message;
    	this.email = email;
    }
    
    private String email, message;
    private String seqNoUrl = SdkConfig.serverUrl + "/getseqno";
    private String result = "";
    
    protected String fetchSeqNo(String... params) {
    	try{
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpConnectionParams.setSoTimeout(httpParameters, 3000);
		
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost post = new HttpPost(seqNoUrl);
			// The form has no fields; the request carries an empty UTF-8 body.
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParams, HTTP.UTF_8);
            post.setEntity(entity);
            HttpResponse responsePOST = client.execute(post);
            HttpEntity resEntity = responsePOST.getEntity();
            if(resEntity != null)
                result = EntityUtils.toString(resEntity);
    	} catch(Exception e) {
    		// Returning null makes onSeqNoResult show the request-failed toast.
    		activity.dismissProgress();
    		e.printStackTrace();
    		return null;
    	}
		return result;
	}
    
    protected void onSeqNoResult(String result) {
		super.onPostExecute(result);
		if(result == null) {
			activity.dismissProgress();
			Toast.makeText(activity.context, activity.texts.requestFailedText, Toast.LENGTH_LONG).show();
		} else {
			try {
				JSONObject resultJson = new JSONObject(result);
				// getInt throws if seqNo is missing; an empty body also fails parsing. For
				// example, {"seqNo":12} stores 12 and posts the inquiry with "12".
				activity.seqNo = resultJson.getInt("seqNo");
				// Zero or negative values are still stored, but they count as failure here and
				// nothing is posted.
				if(activity.seqNo > 0) {
					InquiryPostTask postTask = new InquiryPostTask(activity, activity.memberInfo.getMediaCode(), activity.memberInfo.getUsn(), message, email, Integer.toString(activity.seqNo), "");
					postTask.execute(new String[0]);
				} else {
					activity.dismissProgress();
					Toast.makeText(activity.context, activity.texts.requestFailedText, Toast.LENGTH_LONG).show();
				}
			} catch(JSONException e) {
				activity.dismissProgress();
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// The Object varargs are cast to String[]; callers pass new String[0], and fetchSeqNo
		// ignores them.
		return fetchSeqNo((String[])params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		onSeqNoResult((String)result);
	}
}
