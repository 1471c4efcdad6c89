package com.pelrovo.agent.android.module.anr;

public class AnrConstants {
	/** anr模块存储key **/
	public static String ANR_CACHE_STORE = "blueware_anr_cache";

	public static String ANR_SEND_URL = "";

	/** Folder the system writes ANR traces to; a run without that folder may point it at its own. **/
	public static String ANR_TRACE_PATH = "/data/anr/";

}
