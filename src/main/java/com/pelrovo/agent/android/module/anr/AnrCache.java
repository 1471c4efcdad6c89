/*
 * Lets PreferenceObjectStore rebuild stored ANR entries by parsing each saved string as an
 * AnrBean.
 */
package com.pelrovo.agent.android.module.anr;

import android.content.Context;

import com.pelrovo.agent.android.core.localstore.PreferenceObjectStore;
import com.pelrovo.agent.android.core.localstore.SimpleObject;

/**
 * The ANRs a failed send left behind, kept as AnrBeans.
 */
public class AnrCache extends PreferenceObjectStore {

    public AnrCache(Context context, String prefName) {
        super(context, prefName);
    }

    @Override
    protected SimpleObject deserialize(String s) {
        // A new AnrBean parses the text, so the result is null for text it cannot read.
        return new AnrBean().objectFromString(s);
    }
}
