/*
 * Returns a HarvestConfiguration parsed from JSON stored under the key savestate in the app's
 * preference file. The cache is static, so all instances share it, and each constructor call
 * replaces it with a new default object.
 */
package com.pelrovo.agent.android.core;

import android.content.Context;
import android.text.TextUtils;

import com.pelrovo.agent.android.core.utils.AgentUtils;
import com.pelrovo.agent.android.core.utils.PreferenceUtils;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import org.json.JSONException;

/**
 * 保存配置模型
 */
public class SaveStateStore {


    private static HarvestConfiguration saveState;
    private Context context;
    public static final String SAVE_STATE = "savestate";

    public SaveStateStore(Context context) {
        saveState = new HarvestConfiguration();
        this.context = context;
    }

    /**
     * 获取配置缓存
     */
    public HarvestConfiguration getSaveState() {

        if (context == null) {
            return null;
        }
        String saveStateJson = PreferenceUtils.getString(context, AgentUtils.getPreferenceFileName(context.getPackageName()), SAVE_STATE, "");
        // An empty stored string returns null, even when the cached object still has a valid
        // token.
        if (TextUtils.isEmpty(saveStateJson)) {
            return null;
        }
        try {
            // A cached config with a valid data token is returned without parsing again. Otherwise
            // the stored JSON goes to ConfigParser along with the current object.
            if (saveState != null && saveState.getDataToken() != null && saveState.getDataToken().isValid()) {
                return saveState;
            } else {
                saveState = ConfigParser.toHarvestConfiguration(saveStateJson, saveState);
            }
        } catch (JSONException e) {
            // On a parse error the assignment is skipped and the cached object is returned as it
            // stands.
            AgentLogManager.getAgentLog().error("" + e.getMessage(), e);
        }
        return saveState;
    }

    /**
     * 清除配置缓存
     */
    public void clear() {
        // Once the string is empty, getSaveState returns null until something is written again. A
        // non-null context is required.
        PreferenceUtils.putString(context, AgentUtils.getPreferenceFileName(context.getPackageName()), SAVE_STATE, "");
        saveState.setDefaultValues();
    }


}
