/*
 * Keeps runtime settings in memory in int-keyed SparseArrays, one per value type. Nothing is
 * written to disk, so the values last only as long as the instance. Only boolean accessors are
 * defined.
 */
package com.pridatra.videoliveplatform.api;

import android.util.SparseArray;

import tv.panda.videoliveplatform.api.RuntimeConfigService;

public class SparseSettingsStore implements RuntimeConfigService{

    private SparseArray<String> stringValues;
    private SparseArray<Integer> intValues;
    private SparseArray<Long> longValues;
    private SparseArray<Boolean> booleanValues;

    public SparseSettingsStore() {
        // Each of the four arrays starts with room for 3 entries and grows as needed.
        this(3);
    }

    public SparseSettingsStore(int initialCapacity) {
        stringValues= new SparseArray<>(initialCapacity);
        intValues= new SparseArray<>(initialCapacity);
        longValues= new SparseArray<>(initialCapacity);
        booleanValues= new SparseArray<>(initialCapacity);
    }

    @Override
    public boolean getBoolean(int what, boolean defVal) {
        // Returns defVal for any key never put. A key put with false returns false, not the
        // default.
        return booleanValues.get(what,defVal);
    }

    @Override
    public void putBoolean(int what, boolean val) {
        booleanValues.put(what,val);
    }
}
