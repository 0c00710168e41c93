package tv.panda.uikit.views.ratiolayout;

/**
 * 比例基准
 */
public enum RatioDatumMode {
    /**
     * 根据宽度计算高度
     */
    DATUM_WIDTH,
    /**
     * 根据高度计算宽度
     */
    DATUM_HEIGHT

}
