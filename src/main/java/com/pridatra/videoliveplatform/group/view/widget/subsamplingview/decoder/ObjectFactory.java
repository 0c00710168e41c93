package com.pridatra.videoliveplatform.group.view.widget.subsamplingview.decoder;

import android.support.annotation.NonNull;

/**
 * Creates instances of the given class through its no-argument constructor.
 */
public class ObjectFactory<T> implements Factory<T> {

    private Class<? extends T> clazz;

    public ObjectFactory(@NonNull Class<? extends T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T create() throws IllegalAccessException, InstantiationException {
        // The class needs an accessible no-argument constructor, or newInstance throws one of the
        // declared exceptions.
        return clazz.newInstance();
    }
}
