/*
 * Groups page summaries by page name in a size-bounded LRU map owned by a lazily built singleton.
 * A new summary is skipped when one already in its page's list reports it via has. The whole map
 * is exported as nested JSON arrays, and clearing empties the map and resets the shared
 * PageSummary instance as well.
 */
package com.blueware.agent.android;

import java.util.ArrayList;
import java.util.Map;

import com.blueware.agent.android.util.LruCache;
import com.google.gson.JsonArray;

/**
 * 缓存PageSummary
 */
public class PageTimingCache {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built cache to other
     * threads.
     */
    private static volatile PageTimingCache instance;
    private LruCache<String, ArrayList<PageSummary>> pageTimingCache;
    /**
     * At most 15 page names are kept; eviction follows LruCache's own policy.
     */
    private int cacheCapacity = 15;

    private PageTimingCache() {
        super();
        pageTimingCache = new LruCache<String, ArrayList<PageSummary>>(cacheCapacity);
    }

    public static PageTimingCache getInstance() {
        if (instance == null) {
            synchronized (PageTimingCache.class) {
                if (instance == null)
                    instance = new PageTimingCache();// 实例化instance
            }
        }
        return instance;
    }

    public void addPageSummary(final PageSummary pageTimingModel) {
        // The page name is the map key, so a summary without one cannot be grouped and is dropped.
        if (pageTimingModel == null || null == pageTimingModel.pageName) {
            return;
        }
        ArrayList<PageSummary> list = pageTimingCache.get(pageTimingModel.pageName);
        // A page seen for the first time gets a new one-element list stored under its name.
        if (list == null) {
            list = new ArrayList<PageSummary>();
            list.add(pageTimingModel);
            pageTimingCache.put(pageTimingModel.pageName, list);
        } else {
            boolean hasTiming = false;
            for (PageSummary timingModel : list) {
                if (timingModel == null)
                    continue;
                if (timingModel.has(pageTimingModel)) {
                    hasTiming = true;
                    break;
                }
            }
            if (!hasTiming) {
                list.add(pageTimingModel);
            }

        }
    }

    public void clear() {
        if (pageTimingCache != null) {
            pageTimingCache.clear();
        }
        // Clearing also resets the shared PageSummary instance, not only this cache.
        if (PageSummary.getInstance() != null) {
            PageSummary.getInstance().clearAll();
        }
    }

    public JsonArray asJsonArray() {
        JsonArray pageTimingModelJsonArray = new JsonArray();
        for (Map.Entry<String, ArrayList<PageSummary>> entry : pageTimingCache.getAll()) {
            JsonArray pageTimingJsonArray = new JsonArray();
            for (PageSummary pageTimingModel : entry.getValue()) {
                // Output is one inner array per page name, each holding that page's summaries. For
                // example, two pages with three and one summaries yield [[a,b,c],[d]].
                pageTimingJsonArray.add(pageTimingModel.asJsonArray());
            }
            pageTimingModelJsonArray.add(pageTimingJsonArray);
        }
        return pageTimingModelJsonArray;
    }
}
