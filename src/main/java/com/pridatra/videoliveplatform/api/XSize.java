/*
 * Mutable float width and height pair, built only from inside the package.
 */
package com.pridatra.videoliveplatform.api;

public class XSize {
    public float width;
    public float height;

    XSize(float w, float h) {
        this.width = w;
        this.height = h;
    }
}
