/*
 * Sends HTTP POST requests with the Apache client bundled in Android and returns the response
 * body, either parsed as JSON or as plain text. Each call creates its own DefaultHttpClient and
 * shuts its connection manager down in finally. A non-200 status or any exception produces null
 * rather than a thrown exception.
 */
package com.welvotec.yzhd.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpClient {

	/**
	 * Form-encodes params as UTF-8 name/value pairs. A null map, key or value, a failed request,
	 * or a body that is not a JSON object all return null.
	 */
	public static JSONObject httpPost(String actionUrl, HashMap<String, String> params) {
		
		Log.d("yzzj", "httpPost");
		JSONObject body;
		List<BasicNameValuePair> data;
		DefaultHttpClient httpClient = null;
		HttpPost httpPost;
		HttpResponse response;
		InputStream input;
		String content;
		
		try {
			httpClient = new DefaultHttpClient();

			data = new ArrayList<BasicNameValuePair>();
			Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				BasicNameValuePair oValuePair =new BasicNameValuePair(key.toString(), val.toString());
				data.add(oValuePair);
				// Logs every parameter name and value at debug level.
				Log.d("yzzj", "key = "+ key +",val = "+ val);
			}
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(data, "UTF-8");

			httpPost = new HttpPost(actionUrl);
			httpPost.setEntity(entity);
			
			response = httpClient.execute(httpPost);
			
			Log.d("yzzj", "Code=" + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				input = response.getEntity().getContent();

				content = readString(input);
				Log.d("yzzj", content);
				// The JSONObject constructor throws on text that is not a JSON object, and the
				// catch turns that into a null result.
				body = new JSONObject(content.toString());
			} else {
				Log.d("yzzj", "POST提交失败");
				body = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = null;
		} finally {
			if (httpClient != null) httpClient.getConnectionManager().shutdown();
		}

		return body;
	}
	
	/**
	 * Sends a POST with no body and returns the raw response text, or null on a non-200 status or
	 * an error.
	 */
	public static String httpPost(String actionUrl){
		
		Log.d("yzzj", "httpPost");
	
		String body;
		DefaultHttpClient httpClient = null;
		HttpPost httpPost;
		HttpResponse response;
		InputStream input;
		
		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(actionUrl);
			response = httpClient.execute(httpPost);
			
			
			Log.d("yzzj", "Code=" + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				input = response.getEntity().getContent();
				body = readString(input);	
				Log.d("yzzj", body);
				
			} else {
				Log.d("yzzj", "POST提交失败");
				body = null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			body = null;
		} finally {
			if (httpClient != null) httpClient.getConnectionManager().shutdown();
		}
		
		return body;
	}
	
	
	
	/**
	 * Reads the whole stream before decoding, so a multi-byte UTF-8 character split across two
	 * 1024-byte reads still decodes correctly. The stream is not closed here.
	 */
	protected static String readString(InputStream input) throws Exception{
		byte[] data = new byte[1024];
		int length = -1;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		
		while((length = input.read(data)) != -1)
		{
			bout.write(data, 0, length);
		}
		
		return new String(bout.toByteArray(), "UTF-8");

	}
}
