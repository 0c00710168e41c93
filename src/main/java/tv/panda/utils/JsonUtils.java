package tv.panda.utils;

/**
 * The same as {@link GsonUtils}.
 */
public class JsonUtils extends GsonUtils {
}
