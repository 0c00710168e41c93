/*
 * Shows a banner of room activities fetched for one room and host. initRequest creates the request
 * object and must run before requestActivity. The response, tagged "req_common_activity", is
 * parsed into a list of icons. The layout stays hidden unless the result has errno 0 and a
 * non-empty list. The banner turns at the server's interval, and a click runs the item's action.
 * While attached, the layout listens on the event bus for finger-game visibility changes.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.bean.CommonActivityInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.FingerVisibleChangeEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.ResultBase;
import tv.panda.hudong.library.net_old.LiveRoomRequest;
import tv.panda.hudong.library.ui.banner.CBNetworkImageHolderView;
import tv.panda.hudong.library.ui.banner.ConvenientBanner;
import tv.panda.hudong.library.ui.dialog.WebViewDialog;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.videoliveplatform.AppServices;

public class RoomActivityLayout extends LinearLayout implements HttpResponseListener {

    private Context context;
    private ConvenientBanner banner;
    /**
     * The interval in seconds from the response, multiplied by 1000. If the number fails to parse,
     * the previous value is kept, which starts at 0.
     */
    private int intervalMs;
    private String hostId;
    private String roomId;
    private WebViewDialog webDialog;
    private boolean anchorClient;
    private LiveRoomRequest request;
    private AppServices appServices;
    /**
     * True only while the latest parsed response produced a shown banner. The event handler reads
     * it so it never reveals an empty layout.
     */
    private boolean hasActivity;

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

    public void initRequest(AppServices appServices, String roomId, String hostId) {
        this.appServices = appServices;
        this.roomId = roomId;
        this.hostId = hostId;
        request = new LiveRoomRequest(this.appServices,this);
    }

    public void setAnchorClient(boolean anchor) {
        anchorClient = anchor;
    }

    private void init(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.xy_layout_room_activity, this);
        banner = (ConvenientBanner) findViewById(R.id.cbr_activity_img);
    }

    public void requestActivity() {
        // The tag passed here is what onResponse switches on to route the result.
        request.requestCommonActivity(appServices, roomId, hostId, "req_common_activity");
    }

    @Override
    public boolean onResponse(boolean success, String response,String tag) {
        // Failed requests and other tags are ignored, and the method returns true in every case.
        if (success) {
            switch (tag) {
                case "req_common_activity":
                    parseActivityResponse(response);
                    break;
            }
        }
        return true;
    }

    private void parseActivityResponse(String jsonData) {
        // The layout is hidden and the flag cleared first, so every early exit below (empty text,
        // null result, non-zero errno or an empty list) leaves it hidden.
        setVisibility(GONE);
        hasActivity = false;
        if (!TextUtils.isEmpty(jsonData)) {
            Type type = new TypeToken<ResultBase<CommonActivityInfo>>() {
            }.getType();
            ResultBase<CommonActivityInfo> result = (ResultBase<CommonActivityInfo>) GsonUtil.fromJson(jsonData, type);
            if (result != null && result.getErrno() == 0) {
                CommonActivityInfo activityInfo = result.getData();
                if (activityInfo != null) {
                    try {
                        // For example, an interval of "5" gives 5000 ms between banner turns.
                        intervalMs = Integer.parseInt(activityInfo.interval) * 1000;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    List<CommonActivityInfo.ListBean> dataList = activityInfo.activitylist;
                    if (dataList == null || dataList.size() == 0) {
                        return;
                    }
                    showBanner(dataList);
                }
            }
        }
    }

    private void showBanner(final List<CommonActivityInfo.ListBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        setVisibility(VISIBLE);
        hasActivity = true;
        // The sources list is built in the same order as list, so the banner position passed to
        // onItemClick indexes the matching bean.
        List<String> sources = new ArrayList<>();
        for (CommonActivityInfo.ListBean bean : list) {
            sources.add(bean.icon);
        }
        // Indicator dots and looping are enabled only when there is more than one icon.
        banner.setPages(
                new ConvenientBanner.CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new CBNetworkImageHolderView();
                    }
                }, sources)
                .setPageIndicator(new int[]{R.drawable.xy_shape_room_activity_pager_indicator_normal,
                        R.drawable.xy_shape_room_activity_pager_indicator_selected})
                .startTurning(intervalMs)
                .setOnItemClickListener(new ConvenientBanner.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        CommonActivityInfo.ListBean bean = list.get(position);
                        if (bean != null) {
                            handleActivityAction(bean);
                        }
                    }
                })
                .setPointViewVisible(sources.size() > 1)
                .setCanLoop(sources.size() > 1);
    }

    private void handleActivityAction(CommonActivityInfo.ListBean bean) {
        if (bean != null) {
            String actionType = bean.actiontype;
            String actionUrl = bean.actionvalue;
            // A null actiontype is treated as unknown, since a switch on a null String throws.
            // Unknown types do nothing.
            switch (actionType == null ? "" : actionType) {
                // On the anchor client one dialog is created lazily and reused, with its URL
                // replaced on each click. Other clients open a separate web page instead.
                case "appurl":
                    if (anchorClient) {
                        if (webDialog == null) {
                            webDialog = new WebViewDialog(context, appServices, actionUrl);
                        }
                        webDialog.setUrl(actionUrl);
                        webDialog.show();
                    } else {
                        WebViewUtil.openPandaWebViewActivity(context, actionUrl);
                    }
                    break;
                case "threeurl":
                    WebViewUtil.openSystemWebViewActivity(context, actionUrl);
                    break;
                case "intoroom":
                    gotoRoom(actionUrl);
                    break;
            }
        }
    }

    /**
     * When the context is an Activity, it is finished before the new room opens. An empty room id
     * does nothing.
     */
    private void gotoRoom(String roomId) {
        if (!TextUtils.isEmpty(roomId) && context != null) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            boolean isFromXingYanLiveList = RoomInfoHelper.getInstance().isToXingYanList();
            GotoUtil.goRoom(context, roomId, isFromXingYanLiveList);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with attach and detach, so events only arrive while the layout is
        // on screen.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    /**
     * The finger guessing game of this room (its xid is the roomId of initRequest) covers the banner while it shows
     * and gives it back when it ends; in clear mode the banner stays as it is.
     */
    public void onEventMainThread(FingerVisibleChangeEvent event) {
        if (event != null && !TextUtils.isEmpty(roomId) && roomId.equals(event.getXid())
                && !RoomInfoHelper.getInstance().isClearMode()) {
            // A finger game becoming VISIBLE hides the banner. When the game hides, the banner
            // returns only if hasActivity is true; otherwise it stays GONE.
            setVisibility(event.getVisible() == VISIBLE || !hasActivity ? GONE : VISIBLE);
        }
    }
}
