package com.pelrovo.agent.android.module.analysis;

/**
 * 记录app切换的时间配置。 默认十秒为一个分割点
 * 如果从暂停状态恢复运行，时间差在允许范围内，就保持上个session。
 * 若超出范围则记作两个session。
 * 不同session里的事件不在一个队列里面，但是发送时是放到一个数组里面。
 */
public class HideTimeConfig {
    /**
     * Idle gap in seconds. It is public and not final, so changing it alters the session split at
     * once.
     */
    public static int defaultHideTimeSpan = 10;
}
