package cn.com.norvarex.common.image;

/**
 * A view that the SDK's image loading fills; load results name the view through this type.
 */
public interface ImageViewLib {
}
