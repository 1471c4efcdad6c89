package com.blueware.agent.android.harvest.type;

import com.google.gson.JsonArray;

/**
 * Data the performance harvest uploads, written as a positional JSON array.
 */
public abstract class Harvestable {

    /**
     * Values are identified by position, so the order of the elements is the format and changing
     * it changes their meaning.
     */
    public abstract JsonArray asJsonArray();

    /**
     * Throws for a required value that is null or empty.
     */
    protected void notEmpty(String value) {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException("Missing Harvestable field.");
        }
    }
}
