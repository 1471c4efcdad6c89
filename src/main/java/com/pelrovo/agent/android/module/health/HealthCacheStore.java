/*
 * Lets PreferenceObjectStore rebuild stored health records by parsing each saved string as an
 * AgentHealthBean.
 */
package com.pelrovo.agent.android.module.health;

import android.content.Context;

import com.pelrovo.agent.android.core.localstore.PreferenceObjectStore;
import com.pelrovo.agent.android.core.localstore.SimpleObject;

/**
 * The health records waiting to be sent, kept in preferences.
 */
public class HealthCacheStore extends PreferenceObjectStore {

    public HealthCacheStore(Context context, String prefName) {
        super(context, prefName);
    }

    @Override
    protected SimpleObject deserialize(String s) {
        // A new AgentHealthBean is made for each string, so no parsed record shares state with
        // another.
        return new AgentHealthBean().objectFromString(s);
    }
}
