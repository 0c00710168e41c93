package tv.panda.imagelib;

/**
 * The same as {@link ImageHelper}.
 */
public class ImageLoadHelper extends ImageHelper {
}
