/*
 * Builds an Sdk bean from the SDK version constant, the OS and the token that AppUtils reads from
 * the context.
 */
package com.pelrovo.agent.android.core;

import android.content.Context;

import com.pelrovo.agent.android.core.bean.Sdk;
import com.pelrovo.agent.android.core.utils.AgentConstants;
import com.pelrovo.agent.android.core.utils.AppUtils;

public class SdkCollector {
    private final Context context;

    public SdkCollector(Context context) {
        this.context = context;
    }

    public Sdk collect() {
        return new Sdk(AgentConstants.SDK_VERSION, AppUtils.collectOs(), AppUtils.collectToken(context));
    }
}
