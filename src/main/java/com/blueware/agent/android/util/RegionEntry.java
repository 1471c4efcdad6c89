/*
 * Holds one code and name pair, filled by Gson from JSON.
 */
package com.blueware.agent.android.util;

public class RegionEntry {
	public String code;
	public String name;
}
