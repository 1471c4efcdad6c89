package com.pelrovo.agent.android.core;

import android.text.TextUtils;

/**
 * 模块对象
 */
public abstract class AgentModule {
    protected String moduleId;
    protected String serviceName;
    protected String moduleVersion;
    protected String appToken;
    protected String displayName;
    protected String description;


    /**
     * init runs from this constructor, before subclass field initializers. It must set appToken,
     * or valid() fails and the module is not registered.
     */
    public AgentModule() {
        super();
        init();
    }

    /**
     * 是否有效
     */
    public boolean valid() {
        return !TextUtils.isEmpty(appToken);
    }

    public abstract void init();

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    @Override
    public String toString() {
        return (moduleId + ",");
    }

}
