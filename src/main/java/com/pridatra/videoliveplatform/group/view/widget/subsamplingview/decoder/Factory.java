package com.pridatra.videoliveplatform.group.view.widget.subsamplingview.decoder;

/**
 * Produces a T on demand. Callers must handle the reflection exceptions.
 */
public interface Factory<T> {

    public T create() throws IllegalAccessException, InstantiationException;
}
