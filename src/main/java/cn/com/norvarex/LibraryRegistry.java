/*
 * Holds process-wide, set-once class references for pluggable implementations (HTTP connection,
 * image view, image loader and the Marker-typed SVGA loader), so other code can look up which
 * class to use. Each setter stores its value only while its field is still null, so the first
 * registration wins and later calls are ignored. Getters return null until something is
 * registered.
 */
package cn.com.norvarex;

import cn.com.norvarex.common.interfaces.Marker;
import cn.com.norvarex.common.http.base.RequestConnect;
import cn.com.norvarex.common.image.ImageLoader;
import cn.com.norvarex.common.image.ImageViewLib;

/**
 * 对外提供配置项
 */

public class LibraryRegistry {

    private static Class<? extends RequestConnect> httpConnectClass;
    private static Class<? extends Marker> svgaLoaderClass;
    private static Class<? extends ImageViewLib> imageViewClass;
    private static Class<? extends ImageLoader> imageLoaderClass;

    public static void setHttpConnectClass(Class<? extends RequestConnect> httpConnectClass) {
        // A later call with a different class is silently dropped, while passing null leaves the
        // slot open for a later registration.
        if (LibraryRegistry.httpConnectClass == null) {
            LibraryRegistry.httpConnectClass = httpConnectClass;
        }
    }

    public static Class<? extends ImageLoader> getImageLoaderClass() {
        return imageLoaderClass;
    }

    public static void setImageViewClass(Class<? extends ImageViewLib> imageViewClass) {
        if (LibraryRegistry.imageViewClass == null) {
            LibraryRegistry.imageViewClass = imageViewClass;
        }
    }

    public static Class<? extends ImageViewLib> getImageViewClass() {
        return imageViewClass;
    }

    public static void setImageLoaderClass(Class<? extends ImageLoader> imageLoaderClass) {
        if (LibraryRegistry.imageLoaderClass == null) {
            LibraryRegistry.imageLoaderClass = imageLoaderClass;
        }
    }

    public static void setSvgaLoaderClass(Class<? extends Marker> svgaLoaderClass) {
        if (LibraryRegistry.svgaLoaderClass == null) {
            LibraryRegistry.svgaLoaderClass = svgaLoaderClass;
        }
    }
    public static Class<? extends Marker> getSvgaLoaderClass() {
        return svgaLoaderClass;
    }
}
