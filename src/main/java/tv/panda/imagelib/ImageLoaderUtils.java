package tv.panda.imagelib;

/**
 * The same as {@link ImageLoader}.
 */
public class ImageLoaderUtils extends ImageLoader {
}
