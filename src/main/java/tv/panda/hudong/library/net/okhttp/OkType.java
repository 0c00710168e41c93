/*
 * Request kinds: default, download and upload.
 */
package tv.panda.hudong.library.net.okhttp;

/**
 * 请求类型
 */
public enum OkType {
    DEFAULT,
    DOWNLOAD,
    UPLOAD
}
