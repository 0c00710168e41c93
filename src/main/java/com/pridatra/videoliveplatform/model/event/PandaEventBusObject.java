package com.pridatra.videoliveplatform.model.event;

/**
 * An app-wide EventBus event: a type (one of the names below) and an optional payload.
 */
public class PandaEventBusObject {
    public static final String CLOSE_MINI_VIDEO_SERVICE = "CLOSE_MINI_VIDEO_SERVICE";
    public static final String CLOSE_INGKEE_ACTIVITY = "CLOSE_INGKEE_ACTIVITY";
    public static final String FINISH_ZXMY_RENZHENG_PAGE = "FINISH_ZXMY_RENZHENG_PAGE";
    public static final String FINISH_ZXMY_CATEGORY_PAGE = "FINISH_ZXMY_CATEGORY_PAGE";
    public static final String PANDA_UPDATAONLINENUM = "PANDA_UPDATAONLINENUM";
    public static final String LIVEGIFTANIMATIONMODEL_TYPE = "LIVEGIFTANIMATIONMODEL_TYPE";
    public static final String LIVEGIFTURLARRAYLIST_TYPE = "LIVEGIFTURLARRAYLIST_TYPE";
    public static final String SHOW_CONGSHOW_TOPIC_VIEW_BOTTOM_GAP = "SHOW_CONGSHOW_TOPIC_VIEW_BOTTOM_GAP";
    public static final String HIDE_CONGSHOW_TOPIC_VIEW_BOTTOM_GAP = "HIDE_CONGSHOW_TOPIC_VIEW_BOTTOM_GAP";
    public static final String UPDATE_FREE_GIFT_COUNT = "UPDATE_FREE_GIFT_COUNT";
    public static final String ONSHOWKEYBOARD = "ONSHOWKEYBOARD";
    public static final String ONHIDEKEYBOARD = "ONHIDEKEYBOARD";
    public static final String HOME_CLOSE_ALL_BANNER_VIEW = "HOME_CLOSE_ALL_BANNER_VIEW";
    public static final String VISIBLE_LIVEFRAMELAYOUT = "VISIBLE_LIVEFRAMELAYOUT";
    public static final String INVISIBLE_LIVEFRAMELAYOUT = "INVISIBLE_LIVEFRAMELAYOUT";
    public static final String SELF_ADD_FAVORLAYOUTSURFACEVIEW = "SELF_ADD_FAVORLAYOUTSURFACEVIEW";

    private final Object obj;
    private final String type;

    public PandaEventBusObject(String type) {
        this(null, type);
    }

    public PandaEventBusObject(Object obj, String type) {
        this.obj = obj;
        this.type = type;
    }

    public Object getObj() {
        return obj;
    }

    public String getType() {
        return type;
    }
}
