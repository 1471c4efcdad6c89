/*
 * Plain holder for an address with its longitude and latitude as strings.
 */
package com.blueware.agent.android.util;

public class GeoAddress {
	public String address;
	public String lng;
	public String lat;	
}
