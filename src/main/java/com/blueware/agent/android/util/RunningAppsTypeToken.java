package com.blueware.agent.android.util;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Gson type of RunningAppsMap.
 */
class RunningAppsTypeToken extends TypeToken<HashMap<String, String>> {
}
