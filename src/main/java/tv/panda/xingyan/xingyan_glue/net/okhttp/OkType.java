/*
 * Kinds of OkHttp client use: default, in-app download, and upload.
 */
package tv.panda.xingyan.xingyan_glue.net.okhttp;

public enum OkType {
    DEFAULT,  //通用的okhttp,不用处理就用这个
    DOWNLOAD, //用于app内下载使用
    UPLOAD
}
