package com.blueware.agent.android;

import java.util.ArrayList;
import java.util.Map;

import com.blueware.agent.android.util.BoundedCache;
import com.blueware.com.google.gson.JsonArray;

/**
 * 缓存PageTimingModel
 */
public class PageTimingCache {
    private static volatile PageTimingCache instance;
    private BoundedCache<String, ArrayList<PageTimingModel>> pageTimingCache;
    /**
     * At most 15 page names are kept; eviction follows BoundedCache's own policy.
     */
    private int cacheCapacity = 15;

    private PageTimingCache() {
        super();
        pageTimingCache = new BoundedCache<String, ArrayList<PageTimingModel>>(cacheCapacity);
    }

    public static PageTimingCache getInstance() {
        // Double-checked locking; the volatile field makes the fully constructed instance visible
        // to other threads.
        if (instance == null) {
            synchronized (PageTimingCache.class) {
                if (instance == null)
                    instance = new PageTimingCache();// 实例化instance
            }
        }
        return instance;
    }

    public void addPageTimingModel(final PageTimingModel pageTimingModel) {
        // Models without a pageName are dropped, since the name is the cache key.
        if (pageTimingModel == null || null == pageTimingModel.pageName) {
            return;
        }
        // Get, then put or append, is not synchronized, so concurrent adds for the same page can
        // lose or duplicate models.
        ArrayList<PageTimingModel> list = pageTimingCache.get(pageTimingModel.pageName);
        if (list == null) {
            list = new ArrayList<PageTimingModel>();
            list.add(pageTimingModel);
            pageTimingCache.put(pageTimingModel.pageName, list);
        } else {
            boolean hasTiming = false;
            for (PageTimingModel timingModel : list) {
                if (timingModel == null)
                    continue;
                // A model is appended only when no existing entry for the page reports has() for
                // it, so duplicates per page are skipped.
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
        // Clearing also resets the shared PageTimingModel instance, not only this cache.
        if (PageTimingModel.getInstance() != null) {
            PageTimingModel.getInstance().clearAll();
        }
    }

    public JsonArray asJsonArray() {
        JsonArray pageTimingModelJsonArray = new JsonArray();
        // Produces one inner array per cached page, each holding that page's models in insertion
        // order.
        for (Map.Entry<String, ArrayList<PageTimingModel>> entry : pageTimingCache.getAll()) {
            JsonArray pageTimingJsonArray = new JsonArray();
            for (PageTimingModel pageTimingModel : entry.getValue()) {
                pageTimingJsonArray.add(pageTimingModel.asJsonArray());
            }
            pageTimingModelJsonArray.add(pageTimingJsonArray);
        }
        return pageTimingModelJsonArray;
    }
}
