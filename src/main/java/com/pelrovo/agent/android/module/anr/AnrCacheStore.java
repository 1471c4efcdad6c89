/*
 * Keeps ANR records in a named preference store; deserialize rebuilds each saved string through a
 * fresh AnrData, so a malformed entry comes back as null.
 */
package com.pelrovo.agent.android.module.anr;

import android.content.Context;

import com.pelrovo.agent.android.core.localstore.PreferenceObjectStore;
import com.pelrovo.agent.android.core.localstore.SimpleObject;

/**
 * Anr数据缓存存储.
 * 
 */
public class AnrCacheStore extends PreferenceObjectStore {

	public AnrCacheStore(Context context, String prefName) {
		super(context, prefName);
	}

	@Override
	protected SimpleObject deserialize(String s) {
		AnrData anrData = new AnrData();
		return anrData.objectFromString(s);
	}
}
