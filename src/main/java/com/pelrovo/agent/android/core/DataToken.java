package com.pelrovo.agent.android.core;

import android.text.TextUtils;

/**
 * The account the collector assigned on connect; the data uploads carry it.
 */
public class DataToken {
    private String accountId;

    public DataToken() {
    }

    public DataToken(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Null from the no-arg constructor and empty from a reply both count as invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(accountId);
    }
}
