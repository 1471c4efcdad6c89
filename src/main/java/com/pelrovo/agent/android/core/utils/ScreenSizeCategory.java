/*
 * Screen size buckets from SMALL to XLARGE, plus UNKNOWN.
 */
package com.pelrovo.agent.android.core.utils;

public enum ScreenSizeCategory {
    UNKNOWN, SMALL, NORMAL, LARGE, XLARGE
}
