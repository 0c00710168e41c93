package tv.panda.videoliveplatform.api;

/**
 * The image service under the name some layouts use; ImageService is one.
 */
public interface ImageLoader {

    /**
     * The same callback as ImageService.ImageLoadCallback.
     */
    interface ImageLoadCallback extends ImageService.ImageLoadCallback {
    }
}
