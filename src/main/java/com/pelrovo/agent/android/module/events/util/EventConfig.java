/*
 * Holds fixed settings for event sending: the event host, the upload URL, its destination copy and
 * a store-entry limit.
 */
package com.pelrovo.agent.android.module.events.util;

public class EventConfig
{
	  public static final boolean IS_PREMIUM_USER = true;
	  
	  public static final String EVENT_HOST = "mobile.acme.example";
	  
	  public static String URL = "https://mobile.acme.example/mobile/sd/data";
	  
	  /**
	   * DESTINATION copies URL once at class initialization, so later changes to URL do not reach
	   * it.
	   */
	  public static String DESTINATION = URL;
	  
	  public static final int MAX_STORE_ENTRIES = 25;
}
