package cn.com.norvarex.common.image.scanner.bean;

/**
 * A folder of images on the device: its media-store bucket id and its name.
 */
public class ImageFolderBean {

    public String bucketId;
    public String name;
}
