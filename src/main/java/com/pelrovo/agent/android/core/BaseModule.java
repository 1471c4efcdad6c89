/*
 * Base class for plugin modules that are created by reflection and then driven through a start,
 * pause and stop lifecycle. The constructor calls the abstract init() so that a subclass can fill
 * in its id and descriptive fields. valid() then decides whether the module may be registered.
 * Here start, pause and stop only write debug log lines, and status is a plain field read and
 * written through its accessors.
 */
package com.pelrovo.agent.android.core;

import android.text.TextUtils;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

/**
 * 插件模块的基类，所有要以插件形式注册的模块都需要继承此类；
 *
 */
public abstract class BaseModule {

    public String id; // Module id
    public String version; /* module version */
    public String name; /* Module name,human readable; */
    public String author; /* module author. */
    public String createTime; /* module creation time . */
    public String modifyTime; /* module latest modify time . */
    public String description; /* module description */
    public ModuleStatus status;

    /**
     * 默认构造方法
     */
    public BaseModule() {

        // init() runs from this constructor before the subclass's own field initializers and
        // constructor body, so a subclass field initializer can overwrite a value that init() has
        // just set.
        this.init();

    }

    /**
     * 利用构造方法自动调用，作为初始化工作
     */
    public abstract void init();

    public boolean valid() {
        // A null or empty id makes the module invalid, and the registry then refuses to register
        // it.
        return !TextUtils.isEmpty(id);

    }

    /*
     * 开启当前模块，并使模块进入运行状态；
     */
    public void start() {
        // Logs the full descriptive fields from toString() before the id-only start line.
        AgentLogManager.getAgentLog().debug("module info =>" + this.toString());
        AgentLogManager.getAgentLog().debug("module   " + this.id + " start");

    }

    /*
     * 关闭当前模块，并使模块进入暂停状态；
     */
    public void pause() {
        AgentLogManager.getAgentLog().debug("module " + this.id + " pause");
    }

    /*
     * 关闭当前模块，回收当前模块所占用的内存、循环、线程等资源，使模块进入停止状态；
     */
    public void stop() {
        AgentLogManager.getAgentLog().debug("module  " + this.id + " stop");
    }

    /* Get current module working status */
    public ModuleStatus getStatus() {
        return status;
    }

    /* 设置模块的状态 */
    public void setStatus(ModuleStatus status) {
        this.status = status;
    }

    /**
     * 返回当前的模块是否可用
     */
    public abstract boolean enable();

    /**
     * The result lists id, version, name, author, createTime, modifyTime and description, each in
     * brackets with a trailing comma, and leaves out status; for id "a" it begins "[module
     * id=a],".
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("[module id=" + id + "],");
        s.append("[module version=" + version + "],");
        s.append("[module name=" + name + "],");
        s.append("[module author=" + author + "],");
        s.append("[module createTime=" + createTime + "],");
        s.append("[module modifyTime=" + modifyTime + "],");
        s.append("[module description=" + description + "],");
        return s.toString();
    }

}
