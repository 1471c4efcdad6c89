package com.pelrovo.agent.android.core.bean;

import org.json.JSONObject;

/**
 * A bean that writes itself as JSON for an upload.
 */
public interface BeanWrapper {
    /**
     * Each implementation shown here builds a new JSONObject on every call.
     */
    JSONObject wrapBean();
}
