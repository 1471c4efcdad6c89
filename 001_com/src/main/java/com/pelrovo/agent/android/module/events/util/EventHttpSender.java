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
  public boolean isOnline(Context paramContext)
  {
    boolean bool1;
    try
    {
      NetworkInfo localNetworkInfo = ((ConnectivityManager)paramContext.getSystemService("connectivity")).getActiveNetworkInfo();
      bool1 = localNetworkInfo != null && localNetworkInfo.isConnectedOrConnecting();
    }
    catch (SecurityException localSecurityException)
    {
      bool1 = true;
      HealthCollector.error(localSecurityException,"");
      AgentLogManager.getAgentLog().error("AcmeEvent sender error: Don't have permission to check connectivity, will assume we are online");
    }
    return bool1;
  }
  
  @Override
  public boolean performRequest(String paramString, List<NameValuePair> paramList)
  {
	AgentLogManager.getAgentLog().debug("AcmeEvent sender debug: Attempting request to " + paramString);
    int i = 0;
    boolean exceptionString = false;
    while (((i < 3) && (!exceptionString)))
    {
      BufferedOutputStream localOutputStream = null;
      HttpURLConnection localHttpURLConnection = null;
      BufferedReader localBufferedReader = null;
      try
      {
    	URL url = new URL(paramString);
        localHttpURLConnection = (HttpURLConnection)url.openConnection();
        if (localHttpURLConnection != null)
        {  	
          localHttpURLConnection.setConnectTimeout(2000);
          localHttpURLConnection.setReadTimeout(10000);
          String localObject2 = AgentConfiguration.getDefaultToken();
          String localObject3 = AgentUtils.getAccountId();
          String localObject4 = AgentUtils.getDeviceId();
          if ((null == localObject2) || ("".equals(localObject2)) || ("".equals(localObject3)) || ("".equals(localObject4)))
          {
            AgentLogManager.getAgentLog().debug(" token or accountId or agentId is error in module event catching");
            return false;
          }
          localHttpURLConnection.addRequestProperty("token", localObject2);
          localHttpURLConnection.addRequestProperty("accountId", localObject3);
          localHttpURLConnection.addRequestProperty("deviceId", localObject4);
          if (null != paramList){     
        	  localHttpURLConnection.setDoOutput(true);   
        	  localHttpURLConnection.setDoInput(true);
        	  UrlEncodedFormEntity localUrlEncodedFormEntity = new UrlEncodedFormEntity(paramList, "UTF-8");
        	  AgentLogManager.getAgentLog().debug("AcmeEvent sender debug: " + localUrlEncodedFormEntity.toString());
        	  localHttpURLConnection.setRequestMethod("POST");
        	  localHttpURLConnection.setFixedLengthStreamingMode((int)localUrlEncodedFormEntity.getContentLength());
        	  localOutputStream = new BufferedOutputStream(localHttpURLConnection.getOutputStream());
        	  localUrlEncodedFormEntity.writeTo(localOutputStream);             
          }
          int j = localHttpURLConnection.getResponseCode();
          if (j == 200){
            exceptionString = true;
          }else{
        	localBufferedReader = new BufferedReader(new InputStreamReader(localHttpURLConnection.getInputStream())); 
        	StringBuilder sb = new StringBuilder();
        	String line;
        	while ((line = localBufferedReader.readLine()) != null) {	 
        		sb.append(line);
        	}
            AgentLogManager.getAgentLog().debug("AcmeEvent sender debug: httpStatusCode: " + j + "result:" + sb.toString());
            i += 1;
          }
        }else{
        	return false;
        }
      }
      catch (Throwable localThrowable2) {
    	i += 1;
        HealthCollector.error(localThrowable2,"");
      }finally {
        IoUtils.close(localOutputStream);
        IoUtils.close(localBufferedReader);
        if (null != localHttpURLConnection) {
          localHttpURLConnection.disconnect();        
        }
      }
    }
    return exceptionString;
  }
}
