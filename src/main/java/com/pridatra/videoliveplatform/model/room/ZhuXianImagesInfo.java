package com.pridatra.videoliveplatform.model.room;

import android.util.SparseArray;

/**
 * 主播马达屏保图片信息，使用SparseArray存储，其中，类型定义，0代表屏保，1代表马达
 *
 */

public class ZhuXianImagesInfo {
    /**
     * Type codes for addDownloadedImagePath. Only IMAGE_SP is tested there; every other value
     * counts as motor.
     */
    public static final int IMAGE_SP = 0;
    public static final int IMAGE_MD = 1;

    /*屏保图片网络连接地址*/
    public static SparseArray<String> spImageUrls = new SparseArray<>();
    /*马达图片网络连接地址*/
    public static SparseArray<String> mdImageUrls = new SparseArray<>();
    /*屏保图片下载后本地存储路径*/
    public static SparseArray<String> downloadedSpImages = new SparseArray<>();
    /*马达图片下载后本地存储路径*/
    public static SparseArray<String> downloadedMdImages = new SparseArray<>();

    /**
     * 添加屏保图片网络连接
     * @param key 区分key
     * @param url 连接
     */
    public static void addSpImageUrl(int key, String url){
        // All maps are static and shared process-wide. A second put with the same key replaces the
        // earlier url.
        spImageUrls.put(key, url);
    }

    /**
     * 添加马达图片网络连接
     * @param key 区分key
     * @param url 连接
     */
    public static void addMdImageUrl(int key, String url){
        mdImageUrls.put(key, url);
    }

    /**
     * 添加下载后图片本地存储路径
     * @param key 区分key
     * @param url 本地存储路径
     * @param type 0：屏保，其他：马达
     */
    public static void addDownloadedImagePath(int key, String url, int type){
        // Any type other than 0 goes to the motor map, not just IMAGE_MD.
        if(type == IMAGE_SP){
            downloadedSpImages.put(key, url);
        }else{
            downloadedMdImages.put(key, url);
        }
    }

    /**
     * 清空屏保图片网络连接
     */
    public static void clearSpImageUrl(){
        spImageUrls.clear();
    }

    /**
     * 清空马达图片网络连接
     */
    public static void clearMdImageUrl(){
        mdImageUrls.clear();
    }

    /**
     * 清空本地下载图片
     */
    public static void clearDownloadedImagePath(){
        // Clears both local-path maps together. The url maps have their own clear methods and are
        // left untouched here.
        downloadedSpImages.clear();
        downloadedMdImages.clear();
    }
}
