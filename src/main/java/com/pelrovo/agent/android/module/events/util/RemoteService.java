package com.pelrovo.agent.android.module.events.util;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sends event data to a remote host.
 */
public interface RemoteService {

    boolean isOnline(Context context);

    /**
     * Returns true only when the request succeeded.
     */
    boolean performRequest(String url, List<NameValuePair> params);
}
