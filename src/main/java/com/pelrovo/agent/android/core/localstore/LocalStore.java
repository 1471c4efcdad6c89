/*
 * Contract for a store of SimpleObjects: add, remove, list all, count, empty.
 */
package com.pelrovo.agent.android.core.localstore;

import java.util.List;

public interface LocalStore {

    void store(SimpleObject object);

    void delete(SimpleObject object);

    List<SimpleObject> fetchAll();

    int count();

    void clear();
}
