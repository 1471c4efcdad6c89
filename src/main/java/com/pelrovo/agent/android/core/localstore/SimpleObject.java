package com.pelrovo.agent.android.core.localstore;

import com.pelrovo.agent.android.core.bean.BeanWrapper;

import java.util.UUID;

/**
 * A bean a LocalStore keeps under its own unique id, written with wrapBean and read back with
 * objectFromString.
 */
public abstract class SimpleObject implements BeanWrapper {
    /**
     * Set once when the object is created, so every instance gets a fresh random id that never
     * changes afterwards.
     */
    private final String objectId = UUID.randomUUID().toString();

    public String getObjectId() {
        return objectId;
    }

    /**
     * Fills this object from what wrapBean wrote; null when the text can't be read.
     */
    public abstract SimpleObject objectFromString(String json);
}
