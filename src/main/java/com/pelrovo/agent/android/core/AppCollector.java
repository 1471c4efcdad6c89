/*
 * Describes the host app as an App bean, with its name, package, version name and channel, each
 * read from the context through AppUtils.
 */
package com.pelrovo.agent.android.core;

import android.content.Context;

import com.pelrovo.agent.android.core.bean.App;
import com.pelrovo.agent.android.core.utils.AppUtils;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

public class AppCollector {
    private final Context context;

    public AppCollector(Context context) {
        this.context = context;
    }

    public App collect() {
        String version = "";
        // A failed version lookup is logged and leaves the version empty, so the rest of the bean
        // is still built.
        try {
            version = AppUtils.getVersionName(context);
        } catch (Exception e) {
            AgentLogManager.getAgentLog().error("" + e.getMessage());
        }
        return new App(AppUtils.getAppName(context), AppUtils.getPackageName(context), version,
                AppUtils.collectChannel(context));
    }
}
