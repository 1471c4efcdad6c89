/*
 * Checks connectivity and sends event data over HTTP. isOnline reports whether the active network
 * is connected or connecting, and falls back to true when the permission check fails.
 * performRequest opens a connection, adds token, account and device headers, optionally posts
 * form-encoded params, and makes up to three attempts until it gets a 200 response. Missing
 * credentials or a null connection end the request at once with false.
 */
package com.pelrovo.agent.android.module.events.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blueware.agent.android.util.IoUtils;
import com.pelrovo.agent.android.core.AgentConfiguration;
import com.pelrovo.agent.android.core.utils.AgentUtils;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.pelrovo.agent.android.module.health.HealthCollector;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

public class EventHttpSender implements RemoteService
{
  @Override
  public boolean isOnline(Context context)
  {
    boolean online;
    try
    {
      // getActiveNetworkInfo returns null when no network is active, and that case counts as
      // offline.
      NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      online = networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
    catch (SecurityException e)
    {
      // When the connectivity check is refused, the sender assumes it is online so that sending
      // still goes ahead.
      online = true;
      HealthCollector.error(e,"");
      AgentLogManager.getAgentLog().error("AcmeEvent sender error: Don't have permission to check connectivity, will assume we are online");
    }
    return online;
  }
  
  @Override
  public boolean performRequest(String urlString, List<NameValuePair> params)
  {
	AgentLogManager.getAgentLog().debug("AcmeEvent sender debug: Attempting request to " + urlString);
    int tries = 0;
    boolean success = false;
    // There are at most three passes, because each non-200 status or thrown error adds one to
    // tries. For example, two exceptions followed by a 200 give success on the third pass.
    while (((tries < 3) && (!success)))
    {
      BufferedOutputStream outputStream = null;
      HttpURLConnection connection = null;
      BufferedReader reader = null;
      try
      {
    	URL url = new URL(urlString);
        connection = (HttpURLConnection)url.openConnection();
        if (connection != null)
        {  	
          connection.setConnectTimeout(2000);
          connection.setReadTimeout(10000);
          String token = AgentConfiguration.getDefaultToken();
          String accountId = AgentUtils.getAccountId();
          String deviceId = AgentUtils.getDeviceId();
          // The credentials are checked inside the loop, before any header is sent. Returning here
          // skips the remaining retries, but the finally block still disconnects.
          if ((null == token) || ("".equals(token)) || ("".equals(accountId)) || ("".equals(deviceId)))
          {
            AgentLogManager.getAgentLog().debug(" token or accountId or agentId is error in module event catching");
            return false;
          }
          connection.addRequestProperty("token", token);
          connection.addRequestProperty("accountId", accountId);
          connection.addRequestProperty("deviceId", deviceId);
          // With null params, no body is written and the connection keeps its default request
          // method.
          if (null != params){     
        	  connection.setDoOutput(true);   
        	  connection.setDoInput(true);
        	  UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
        	  AgentLogManager.getAgentLog().debug("AcmeEvent sender debug: " + entity.toString());
        	  connection.setRequestMethod("POST");
        	  // Fixed-length streaming needs the exact byte count of the encoded entity up front.
        	  connection.setFixedLengthStreamingMode((int)entity.getContentLength());
        	  outputStream = new BufferedOutputStream(connection.getOutputStream());
        	  entity.writeTo(outputStream);             
          }
          // Asking for the response code sends the request, including any body written above.
          int statusCode = connection.getResponseCode();
          if (statusCode == HttpURLConnection.HTTP_OK){
            success = true;
          }else{
        	// The response body of a non-200 status is read only for the debug log. If this read
        	// throws, the catch block counts the attempt instead of the line below.
        	reader = new BufferedReader(new InputStreamReader(connection.getInputStream())); 
        	StringBuilder sb = new StringBuilder();
        	String line;
        	while ((line = reader.readLine()) != null) {	 
        		sb.append(line);
        	}
            AgentLogManager.getAgentLog().debug("AcmeEvent sender debug: httpStatusCode: " + statusCode + "result:" + sb.toString());
            tries += 1;
          }
        }else{
        	return false;
        }
      }
      catch (Throwable t) {
    	tries += 1;
        HealthCollector.error(t,"");
      }finally {
        IoUtils.close(outputStream);
        IoUtils.close(reader);
        if (null != connection) {
          connection.disconnect();        
        }
      }
    }
    return success;
  }
}
