/*
 * Makes threads named "pelrovo_<threadName>-N", where N counts up from 1 separately in each
 * factory. Each thread goes in the security manager's thread group when one is installed,
 * otherwise in the calling thread's group.
 */
package com.pelrovo.agent.android.core.service;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义ThreadFactory类
 */
public class NamedThreadFactory implements ThreadFactory {

    final ThreadGroup group;
    final String namePrefix;

    final AtomicInteger threadNumber = new AtomicInteger(1);

    public NamedThreadFactory(String threadName) {
        SecurityManager securityManager = System.getSecurityManager();
        group = (securityManager != null) ? securityManager.getThreadGroup()
                : Thread.currentThread().getThreadGroup();
        namePrefix = "pelrovo_" + threadName + "-";
    }

    @Override
    public Thread newThread(Runnable r) {
        // A stack size of 0 leaves the VM default. A new thread inherits daemon status and
        // priority from the thread that creates it, so both are reset so every pooled thread is
        // non-daemon at normal priority.
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        if (t.isDaemon()) t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY) t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }
}
