/*
 * Keeps SimpleObjects in one SharedPreferences file whose name is given to the constructor. Each
 * object is written as the string form of its wrapBean() under its object id, so storing a second
 * object with the same id replaces the first. fetchAll takes every entry, skips values that are
 * not strings, and hands each string to the subclass's deserialize. Entries that fail to
 * deserialize are logged and dropped. The store write and the read of the entry map are each done
 * inside a lock on this instance.
 */
package com.pelrovo.agent.android.core.localstore;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrovo.agent.android.core.utils.PreferenceUtils;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PreferenceObjectStore implements LocalStore {

    private String cacheFileName = "_simpleCacheFileName";
    private Context context;

    public PreferenceObjectStore(Context context, String cacheFileName) {
        this.cacheFileName = cacheFileName;
        this.context = context;
    }

    @Override
    public void store(SimpleObject object) {

        synchronized (this) {
            // The key is the object id, so at most one entry per id exists in the file.
            PreferenceUtils.putString(context, cacheFileName,
                    object.getObjectId(), object.wrapBean().toString());
        }
    }

    @Override
    public void delete(SimpleObject object) {
        // do nothing
    }

    @Override
    public List<SimpleObject> fetchAll() {
        List<SimpleObject> results = new ArrayList<SimpleObject>();

        Map<?, ?> rawResults = null;
        synchronized (this) {
            SharedPreferences sp = PreferenceUtils.getSharedPreference(
                    context, cacheFileName);
            // Only the grab of the entry map is done under the lock; deserializing runs outside it
            // so subclass parsing does not block store().
            rawResults = sp.getAll();
        }

        if (rawResults != null) {
            for (Object o : rawResults.values()) {
                if (!(o instanceof String))
                    continue;

                try {
                    // A failure on one entry only logs it, so the list can hold fewer objects than
                    // count() reports.
                    results.add(deserialize((String) o));
                } catch (Exception e) {
                    AgentLogManager.getAgentLog().error("Exception encountered while deserializing localObject", e);
                }
            }
        }
        return results;
    }

    protected abstract SimpleObject deserialize(
            String jsonBean);

    @Override
    public int count() {
        // Counts every entry in the file, including values that fetchAll would skip or fail to
        // parse.
        return PreferenceUtils.getSharedPreference(context, cacheFileName).getAll().size();
    }

    @Override
    public void clear() {
        PreferenceUtils.clear(context, cacheFileName);
    }

}
