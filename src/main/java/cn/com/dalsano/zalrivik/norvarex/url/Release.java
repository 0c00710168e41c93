/*
 * Holds two fixed string constants: a business identifier and an SDK version label.
 */
package cn.com.dalsano.zalrivik.norvarex.url;

public class Release {
    public static final String BU_ID = "liveos";

    public static final String SDK_VERSION = "1.7.0.26";
}
