/*
 * Shows a room's operational activities as an image banner and routes taps on them. setData must
 * run first because it builds the AppStartMsgRequest with this view as listener; request() then
 * asks for the activity list, and onResponse passes a successful reply with the matching tag to
 * the parser, which fills the banner with each activity's icon. A tap looks up the activity at the
 * tapped position and, by its actiontype, opens a web dialog or web page or starts another live
 * room. While attached, the view follows room hide/show and finger visibility events whose xid
 * matches the one given to setData.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tv.panda.network.http.ResponseListener;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.xingyan.lib.utils.WebViewUtil;
import tv.panda.xingyan.xingyan_glue.XyResources;
import tv.panda.xingyan.xingyan_glue.dialog.WebViewDialog;
import tv.panda.xingyan.xingyan_glue.eventbus.FingerVisibleChangeEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomHideEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomShowEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.XYEventBus;
import tv.panda.xingyan.xingyan_glue.request.AppStartMsgRequest;
import tv.panda.xingyan.xingyan_glue.model.CommonActivityInfo;
import tv.panda.xingyan.xingyan_glue.model.ResultBase;
import tv.panda.xingyan.xingyan_glue.preference.RoomInfoHelper;
import tv.panda.xingyan.xingyan_glue.utils.JsonUtils2;

/**
 * 房间运营活动
 */

public class RoomActivityLayout extends LinearLayout implements ResponseListener {
    /**
     * Tag sent with the request and matched in onResponse, so only this reply reaches the activity
     * parser.
     */
    private static final String REQUEST_COMMON_ACTIVITY = "req_common_activity";
    private Context mContext;
    private AppStartMsgRequest mLiveRoomRequest;  //请求
    private boolean mIsAnchorClient;
    private WebViewDialog mWebViewDialog;
    private String mWebViewDialogUrl;
    private VideoLiveApplication mPandaApp;
    private String mXid;
    private String mHostId;

    //view
    private ConvenientBanner cbrActivityImg;
    /**
     * Banner turn period in milliseconds, taken from the response's interval in seconds; it keeps
     * its previous value (0 before any reply) when that interval does not parse.
     */
    private int mAutoTurnInterval;

    public RoomActivityLayout(Context context) {
        super(context);
        init(context);
    }

    public RoomActivityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoomActivityLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Must be called before request(), since the request object is only created here; the xid is
     * also the key every event handler compares against.
     */
    public void setData(VideoLiveApplication pandaApp, String xid, String hostId) {
        this.mPandaApp = pandaApp;
        this.mXid = xid;
        this.mHostId = hostId;
        mLiveRoomRequest = new AppStartMsgRequest(mPandaApp, this);
    }

    /**
     * Decides how an "appurl" tap opens: true shows a reusable WebViewDialog, false opens a
     * separate web page activity.
     */
    public void setAnchorClient(boolean isAnchor) {
        mIsAnchorClient = isAnchor;
    }

    private void init(Context context) {
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with this layout as root, so the banner is a child of this view and can be
        // found by id right after.
        LayoutInflater.from(mContext).inflate(XyResources.Layout2.xy_layout_room_activity, this);
        cbrActivityImg = (ConvenientBanner) findViewById(XyResources.Id.cbr_activity_img);
    }

    /**
     * Throws if setData has not been called, because mLiveRoomRequest is still null.
     */
    public void request() {
        mLiveRoomRequest.requestCommonActivity(mPandaApp, mXid, mHostId, REQUEST_COMMON_ACTIVITY);
    }



    /**
     * Failed replies and unknown tags are dropped with no change; the method returns true in every
     * case.
     */
    @Override
    public boolean onResponse(boolean success, String content, String tag) {
        if(success){
            switch (tag){
                case REQUEST_COMMON_ACTIVITY:
                    handleCommonActivityResponse(content);
                    break;
            }
        }

        return true;
    }

    private void handleCommonActivityResponse(String content) {
        if (!TextUtils.isEmpty(content)) {
            ResultBase<CommonActivityInfo> commonActivityResult = (ResultBase<CommonActivityInfo>) JsonUtils2.fromJson(content,
                    new TypeToken<ResultBase<CommonActivityInfo>>() {}.getType());
            // Only a parsed result with errno 0 is used; a null parse or any other errno leaves
            // the banner as it was.
            if(commonActivityResult != null && commonActivityResult.getErrno() == 0){
                CommonActivityInfo commonActivityInfo = commonActivityResult.getData();
                if(commonActivityInfo != null){
                    try {
                        // For example an interval of "5" gives 5000 ms; a null or non-numeric
                        // value throws NumberFormatException, which is printed and the old
                        // interval kept.
                        mAutoTurnInterval = Integer.parseInt(commonActivityInfo.interval) * 1000;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    List<CommonActivityInfo.ListBean> activitylist = commonActivityInfo.activitylist;
                    // An empty or missing list keeps whatever pages the banner already shows.
                    if(activitylist != null && activitylist.size() != 0){
                        fillCommonActivity(activitylist);
                    }
                }
            }
        }
    }

    private void fillCommonActivity(final List<CommonActivityInfo.ListBean> activitylist) {
        if(activitylist == null || activitylist.size() == 0){
            return ;
        }
        // Icons are added in list order, so a banner position is also the index into activitylist
        // used by the click listener.
        List<String> net = new ArrayList<>();
        for(CommonActivityInfo.ListBean listBean : activitylist){
            net.add(listBean.icon);
        }
        // One chain sets pages, indicator drawables, auto turning with mAutoTurnInterval, the
        // click listener, then dots and looping, which are both on only with more than one icon; a
        // single icon gives a still banner without dots.
        cbrActivityImg.setPages(new ConvenientBanner.CBViewHolderCreator(){
            @Override
            public CBNetworkImageHolderView createHolder() {
                return new CBNetworkImageHolderView();
            }
        }, net)
        .setPageIndicator(new int[]{
                XyResources.Drawable2.xy_shape_room_activity_pager_indicator_normal,
                XyResources.Drawable2.xy_shape_room_activity_pager_indicator_selected})
        .startTurning(mAutoTurnInterval)
            .setOnItemClickListener(new ConvenientBanner.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Uses the same list the pages were built from, so position maps straight to
                    // the tapped activity.
                    CommonActivityInfo.ListBean listBean = activitylist.get(position);
                    if(listBean != null){
                        handleConvenientBannerItemClick(listBean);
                    }
                }
            })
        .setPointViewVisible(net.size() > 1) //设置是否显示图片下小圆点
        .setCanLoop(net.size() > 1);
    }

    private void handleConvenientBannerItemClick(CommonActivityInfo.ListBean listBean) {
        if (listBean != null) {
            // Unrecognised or missing action types do nothing; a switch on a null String throws.
            switch (listBean.actiontype == null ? "" : listBean.actiontype) {
                case "appurl":
                    if (mIsAnchorClient){
                        // Built on an "appurl" click and reused while the actionvalue stays the
                        // same; a different actionvalue builds a new one.
                        if (mWebViewDialog == null || !TextUtils.equals(mWebViewDialogUrl, listBean.actionvalue)) {
                            mWebViewDialog = new WebViewDialog(mContext, mPandaApp, listBean.actionvalue);
                            mWebViewDialogUrl = listBean.actionvalue;
                        }
                        mWebViewDialog.show();
                    }else {
                        WebViewUtil.openPandaWebViewActivity(mContext, listBean.actionvalue);
                    }
                    break;
                case "threeurl":
                    WebViewUtil.openSystemWebViewActivity(mContext, listBean.actionvalue);
                    break;
                case "intoroom":
                    String roomId = listBean.actionvalue;
                    intoRoom(roomId);
                    break;
            }
        }
    }

    /**
     * Starts a live room by class name so this view needs no compile-time link to it: the first
     * name is tried, then the second; an empty room id, or neither class being found, does
     * nothing.
     */
    private void intoRoom(String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            Intent mIntent = null;
            Class activity = null;
            try {
                activity = Class.forName("com.pridatra.videoliveplatform.activity.LiveRoomActivity");// 利用反射拿到直播Activity
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                try {
                    activity = Class.forName("tv.panda.xingyan.xingyan_sdk.LiveActivity");
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                }
            }
            if (activity != null) {
                mIntent = new Intent(getContext(), activity);
                Bundle bundle = new Bundle();
                // The room id goes in the idRoom extra beside fixed display_type and style_type
                // values.
                bundle.putString("display_type", "2");
                bundle.putString("style_type", "301");
                bundle.putString("idRoom", roomId);
                mIntent.putExtras(bundle);
                mContext.startActivity(mIntent);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Passes this view to the XYEventBus instance on attach; onDetachedFromWindow passes it to
        // c, so the two calls bracket the time the view is in a window.
        XYEventBus.getEventBus().a(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        XYEventBus.getEventBus().c(this);
    }
    /**
     * 房间隐藏
     */
    public final void onEventMainThread(RoomHideEvent event) {
        // Only events for this view's own xid count; INVISIBLE keeps the view's space in the
        // layout.
        if(event != null && !TextUtils.isEmpty(event.xid)){
            if(event.xid.equals(mXid)){
                setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 房间显示
     */
    public final void onEventMainThread(RoomShowEvent event) {
        if(event != null && !TextUtils.isEmpty(event.xid)){
            if(event.xid.equals(mXid)){
                setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inverts the finger view's state: when it becomes VISIBLE this view is GONE, any other state
     * shows this view; in clear mode the event is ignored.
     */
    public void onEventMainThread(FingerVisibleChangeEvent event) {
        if(checkFingerVisibleChangeEvent(event)){
            boolean isClearMode = RoomInfoHelper.getInstance().isClearMode();
            if(!isClearMode){
                setVisibility(event.getVisibility() == View.VISIBLE ?  View.GONE : View.VISIBLE);
            }
        }
    }
    /**
     * True only when the event, this view's xid and the event's xid are all present and the two
     * xids are equal.
     */
    private boolean checkFingerVisibleChangeEvent(FingerVisibleChangeEvent event) {
        if(event != null){
            if(!TextUtils.isEmpty(mXid)){
                String xid = event.getXid();
                if(!TextUtils.isEmpty(xid)){
                    return mXid.equals(xid);
                }
            }
        }
        return false;
    }
}
