/*
 * Abstract ad description whose path and position id are fixed at construction. App name, click
 * URL, download URL and package name start null and can be filled only through package-private
 * setters. Public getters expose all of them, and setAdaptive and setProperty return the same
 * instance so calls can be chained.
 */
package com.tencent.xadlibrary;

public abstract class AD {
    public static final int INVISIBLE = 1;
    public static final int VISIBLE = 0;
    private String appName;
    private String curl;
    private String durl;
    private boolean isAdaptive;
    private String packageName;
    private final String path;
    private final String posId;
    protected String type;

    /**
     * type starts as "default"; it is protected, so subclasses may overwrite it.
     */
    public AD(String path, String posId) {
        this.path = path;
        this.posId = posId;
        this.type = "default";
    }

    public String getAppName() {
        return this.appName;
    }

    public String getClickUrl() {
        return this.curl;
    }

    public String getDownloadUrl() {
        return this.durl;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPath() {
        return this.path;
    }

    public String getPosId() {
        return this.posId;
    }

    public boolean isAdaptive() {
        return this.isAdaptive;
    }

    public AD setAdaptive(boolean isAdaptive) {
        this.isAdaptive = isAdaptive;
        return this;
    }

    void setAppName(String appName) {
        this.appName = appName;
    }

    void setClickUrl(String curl) {
        this.curl = curl;
    }

    void setDownloadUrl(String durl) {
        this.durl = durl;
    }

    void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Ignores its argument and changes nothing; it only returns this for chaining.
     */
    public AD setProperty(int property) {
        return this;
    }
}
