package com.blueware.agent.android.util;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type of the region list RegionCodeLookup parses.
 */
class RegionListType extends TypeToken<ArrayList<RegionEntry>> {
}
