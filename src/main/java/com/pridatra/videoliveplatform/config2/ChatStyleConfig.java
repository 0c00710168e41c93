/*
 * Holds the current chat style choices (color, size id, position id, bubble id) in static fields
 * with built-in defaults. Nothing is persisted, so every value returns to its default each time
 * the process starts.
 */
package com.pridatra.videoliveplatform.config2;

/**
 *
 * 聊天样式配置
 */
public class ChatStyleConfig {

    /**
     * Kept without a leading '#', unlike the fixed highlight color, so callers must handle both
     * forms.
     */
    private static String chatColor = "2b2b2b"; // 默认的聊天框字体颜色
    private static String sizeId = "1"; //默认字体大小
    private static String positionId = "1"; //默认弹幕区域
    private static String bubbleId = ""; //气泡id

    public static void setChatColor(String color) {
        chatColor = color;
    }

    public static String getChatColor() {
        return chatColor;
    }

    /**
     * 获取高亮色，使用固定值
     */
    public static String getHighlightColor() {
        return "#F5D2C7";
    }

    public static String getSizeId() {
        return sizeId;
    }

    public static void setSizeId(String sizeID) {
        sizeId = sizeID;
    }

    public static String getPositionId() {
        return positionId;
    }

    public static void setPositionId(String positionID) {
        positionId = positionID;
    }

    public static String getBubbleId() {
        return bubbleId;
    }

    public static void setBubbleId(String bubbleID) {
        bubbleId = bubbleID;
    }
}
