/*
 * Shows an hourly ranking panel: a title bar with the previous hour's leader, a countdown to the
 * end of the current hour, and a two-page pager holding an anchor list (page 0) and a user list
 * (page 1). setListType picks the title-bar layout and background scheme from the room type and
 * hands that type to both pages. requestData caches its arguments, loads page 0, and fetches the
 * previous hour's top entry. Later page switches reuse the cached arguments to load the selected
 * page. The countdown text is driven by callbacks from the page 0 list.
 */
package tv.panda.hudong.library.biz.hourrank;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.SlidingTabLayout;
import tv.panda.hudong.library.ui.dialog.HalfScreenWebViewDialog;
import tv.panda.hudong.library.ui.dialog.WebViewDialog;
import tv.panda.hudong.library.utils.CountdownTimer;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * 时榜列表(包含tab切换，主播列表&用户列表)
 */
public class HourRankListLayout extends RelativeLayout implements CountdownTimer.CountdownTimerListener {

    final Context mContext;

    RoomType        mRoomType;
    private boolean mIsAnchor;
    private HostInfo mHostInfo;
    private RoomInfo mRoomInfo;
    private String   mHostId;
    /**
     * Together with the other cached request fields, filled only by requestData and reused by
     * onPageSelected; before the first requestData they are null or false.
     */
    private String   mDataType;
    private String   mXType;

    private SimpleDateFormat            mSimpleDateFormat;
    private ViewPager                   mViewPager;
    private HourRankListDetailLayout    mListDetailLiveView;
    private TextView                    mTvCountDown;
    private SlidingTabLayout            mTabLayout;
    /**
     * Page order matters: index 0 must be the anchor list and index 1 the user list, matching
     * getPageTitle and the countdown wiring.
     */
    private List<HourRankListDetailLayout> mContentViewList = new ArrayList<>(2);
    private LinearLayout                mLlContentView;
    private ImageView                   mIvHelp;

    /**
     * 标题栏
     */
    View                                mLlClickContainer;
    TextView                            mTvTitleUserName;
    ImageView                           mIvTitleIcon;
    ImageView                           mIvTitleLevel;
    ImageView                           mIvTitleIconBg;
    private HourRankDialog mCurrentDialog;

    public HourRankListLayout(@NonNull Context context) {
        this(context, null);
    }

    public HourRankListLayout(@NonNull Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourRankListLayout(@NonNull Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initView();
    }

    private void initView() {
        LayoutInflater layoutinflater = LayoutInflater.from(mContext);
        View rootView = layoutinflater.inflate(R.layout.xy_hour_rank_list_layout, this, true);
        mTitleBar = (FrameLayout) rootView.findViewById(R.id.fl_hour_rank_title_bar);
        mTvCountDown = (TextView) rootView.findViewById(R.id.tv_hour_rank_count_down);
        mTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tab_hour_rank);
        mViewPager = (ViewPager) rootView.findViewById(R.id.pager_hour_rank);
        mLlContentView = (LinearLayout) rootView.findViewById(R.id.ll_hour_rank_content);
        mIvHelp = (ImageView) rootView.findViewById(R.id.iv_hour_rank_help);
        mIvHelp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                startWebView();
            }
        });

        // Formatting the remaining milliseconds as a Date in UTC keeps the local time-zone offset
        // out of the minutes, e.g. 125000 ms shows "02:05"; hours are dropped, so 3725000 ms also
        // shows "02:05".
        mSimpleDateFormat = new SimpleDateFormat("mm:ss");
        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The adapter reads pages from mContentViewList on demand, so both pages must be in the
        // list before the pager instantiates them.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Fixed at two and must match the size of mContentViewList, or instantiateItem
                // would index past the list.
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
                HourRankListDetailLayout listView = mContentViewList.get(position);
                container.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return listView;
            }

            @Override
            public void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(final int position) {
                return position == 0 ? "主播榜" : "用户榜";
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                mTabLayout.redrawIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(final int position) {
                // Loads the newly selected page with the values last passed to requestData, which
                // is how the user list gets its first data.
                mContentViewList.get(position).requestData(mHostId, mDataType, mXType, mHostInfo, mRoomInfo, mIsAnchor);
            }
        });
        mTabLayout.setTabVisibleCount(2);
        mTabLayout.setSlideIcon(R.drawable.hd_hour_rank_tab_indicator);
        mTabLayout.setupWithViewPager(mViewPager);

        //默认为主播榜
        mListDetailLiveView = new HourRankListDetailLayout(mContext).setType(0).setOnCountDownTimerListener(this);
        mContentViewList.add(mListDetailLiveView);
        mContentViewList.add(new HourRankListDetailLayout(mContext).setType(1));

    }

    /**
     * Chooses how to show the help page by room type: a half-screen dialog for anchor rooms, after
     * closing any registered dialog, a web activity for live rooms, and otherwise a WebViewDialog.
     */
    private void startWebView() {
        if (mRoomType == RoomType.XINGXIU_LIVE_ANCHOR_ROOM) {
            dismissCurrentDialog();
        }

        //半屏WebView弹窗
        if (mRoomType == RoomType.XINGXIU_LIVE_ANCHOR_ROOM) {
            HalfScreenWebViewDialog webViewDialog = new HalfScreenWebViewDialog(mContext, 5);
            webViewDialog.showLoadWebView("https://m.hourrank.example/hourRank.html");
        } else if (mRoomType == RoomType.XINGXIU_LIVE_ROOM || mRoomType == RoomType.XINGYAN_LIVE_ROOM) {
            WebViewUtil.openPandaWebViewActivity(mContext, "https://m.hourrank.example/hourRank.html");
        } else {
            // The cast requires the application object to implement AppServices, or it throws
            // ClassCastException.
            AppServices appServices = (AppServices) mContext.getApplicationContext();
            WebViewDialog dialog = new WebViewDialog(mContext, appServices, "https://m.hourrank.example/hourRank.html",
                    "星光盛典");
            dialog.show();
        }
    }

    private void dismissCurrentDialog() {
        if (mCurrentDialog != null) {
            mCurrentDialog.dismissDialog();
        }
    }

    private FrameLayout mTitleBar;

    /**
     * Must run before requestData, because requestTopData writes to the title views that are
     * looked up here; until then those fields are null.
     */
    public void setListType(RoomType roomType) {
        this.mRoomType = roomType;
        if (this.mRoomType == RoomType.XINGYAN_ANCHOR_ROOM
                || this.mRoomType == RoomType.XINGYAN_LIVE_ROOM) {
            LayoutInflater.from(mContext)
                    .inflate(
                    R.layout.xy_hour_list_title_bar_layout,
                    mTitleBar,
                    true);
            // The two branches swap backgrounds: here the root is transparent and the content
            // white; the other branch does the reverse.
            this.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
            mLlContentView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

            // Tapping this container closes the dialog registered through setCurrentDialog, if
            // any.
            findViewById(R.id.fl_hour_rank_title_bar_xy_container).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCurrentDialog();
                }
            });
        }
        //其他
        else {
            LayoutInflater.from(mContext).inflate(R.layout.xx_hour_list_title_bar_layout, mTitleBar, true);
            this.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            mLlContentView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        }

        mTvTitleUserName = (TextView) findViewById(R.id.tv_hour_rank_title_bar_username);
        mIvTitleIcon = (ImageView) findViewById(R.id.iv_hour_rank_title_bar_icon);
        mIvTitleIconBg = (ImageView) findViewById(R.id.iv_hour_rank_title_bar_icon_bg);
        //拦截点击，不做处理
        mIvTitleIconBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

            }
        });
        mIvTitleLevel = (ImageView) findViewById(R.id.iv_hour_rank_title_bar_level);
        mLlClickContainer = findViewById(R.id.ll_hour_rank_title_bar_click_container);
        // A placeholder that consumes taps; requestTopData replaces it with a jump listener in
        // live rooms only.
        mLlClickContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

            }
        });

        // Both pages receive the room type, including the user page that is only loaded later.
        for (HourRankListDetailLayout detailLayout : mContentViewList) {
            detailLayout.setRoomType(mRoomType);
        }
    }

    /**
     * @param hostId    直播主播的id
     * @param dataType  数据类型
     * @param xType     类型
     * @param hostInfo  主播信息
     * @param roomInfo  直播间信息
     * @param isAnchor  是否是主播
     */
    public void requestData(String hostId, String dataType, String xType, HostInfo hostInfo, RoomInfo roomInfo, boolean isAnchor) {
        // Caching these values lets onPageSelected load either page later without the caller
        // passing them again.
        this.mHostId = hostId;
        this.mDataType = dataType;
        this.mXType = xType;
        this.mHostInfo = hostInfo;
        this.mRoomInfo = roomInfo;
        this.mIsAnchor = isAnchor;
        // Only page 0 loads now. If the pager was on page 1, the next line switches to page 0 and
        // onPageSelected asks page 0 for data a second time; if it was already on page 0, no
        // page-selected callback fires.
        mContentViewList.get(0).requestData(hostId, dataType, xType, hostInfo, roomInfo, isAnchor);
        mViewPager.setCurrentItem(0);
        requestTopData();
    }

    /**
     * 获取上一时段第一名的信息
     */
    private void requestTopData() {
        // Builds the key for the previous hour as year, month, day and hour digits. Calendar
        // carries across day boundaries, so at 00:30 the key holds hour 23 of the previous day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, -1);
        String date = sdf.format(calendar.getTime());
        Api.getService(HourRankApi.class).getTop(date).startSub(new XYObserver<HourNewModel>() {
            @Override
            public void onSuccess(HourNewModel data) {
                // A null response leaves the title bar as it was.
                if (data != null) {
                    List<HourNewModel.ItemsBean> items = data.getItems();
                    boolean hasItems = items != null && !items.isEmpty();
                    if (hasItems) {
                        //第一名
                        final HourNewModel.ItemsBean itemsBean = items.get(0);
                        mTvTitleUserName.setText(itemsBean.getNickName());
                        ImageHelper.loadCircleImage(mIvTitleIcon,
                                R.drawable.xy_user_info_host_default_avatar,
                                R.drawable.xy_user_info_host_default_avatar,
                                itemsBean.getAvatar());

                        //直播间内可点击跳转
                        if (mRoomType == RoomType.XINGYAN_LIVE_ROOM || mRoomType == RoomType.XINGXIU_LIVE_ROOM) {
                            OnClickListener clickListener = new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoRoom(mContext, itemsBean.getXid(), itemsBean.getXtype());
                                }
                            };
                            mIvTitleIcon.setOnClickListener(clickListener);
                            mIvTitleIconBg.setOnClickListener(clickListener);
                            mLlClickContainer.setOnClickListener(clickListener);
                        }

                    } else {
                        // With no items, the avatar falls back to the default image, and the name
                        // is hidden with INVISIBLE so its space stays in the layout.
                        mIvTitleIcon.setImageResource(R.drawable.xy_user_info_host_default_avatar);
                    }
                    mTvTitleUserName.setVisibility(hasItems ? View.VISIBLE : View.INVISIBLE);
                    mIvTitleIcon.setClickable(hasItems);
                    HourNewModel.InfoBean infoBean = data.getInfo();
                    if (infoBean != null) {
                        // Any rank other than 1 or 2, including 0 or negative values, shows the
                        // third-place badge.
                        int rank = infoBean.getRank();
                        if (rank == 1) {
                            mIvTitleLevel.setImageResource(R.drawable.hd_hour_rank_list_title_bar_icon_top1);
                        } else if (rank == 2) {
                            mIvTitleLevel.setImageResource(R.drawable.hd_hour_rank_list_title_bar_icon_top2);
                        } else {
                            mIvTitleLevel.setImageResource(R.drawable.hd_hour_rank_list_title_bar_icon_top3);
                        }
                    }
                }
            }

            @Override
            public void onApiError(int code, String message, String detail) {
                // Shows the server-supplied message as a toast; the title bar is left unchanged.
                ToastUtil.show(mContext, message);
            }

            @Override
            public void onFailure(Throwable e) {
                // For transport failures, shows a generic network-error toast instead.
                ToastUtil.show(mContext, "网络异常，请稍后重试");
            }
        });
    }


    @Override
    public void onTick(long millis) {
        mTvCountDown.setText("距本时段结束：" + mSimpleDateFormat.format(new Date(millis)));
    }

    @Override
    public void onFinish() {
        // Writes a literal zero rather than formatting 0 ms, though both give "00:00".
        mTvCountDown.setText("距本时段结束：" + "00:00");
    }

    /**
     * The listener reaches only the anchor page; the user page never gets one from here.
     */
    public void setOnDataChangeListener(HourRankListDetailLayout.OnDataChangeListener listener) {
        if (mListDetailLiveView != null) {
            this.mListDetailLiveView.setOnDataChangeListener(listener);
        }
    }


    /**
     * Does nothing when the id is null or equals the current host's id, so tapping the current
     * host's own entry stays in the room. It reads mHostInfo, so requestData must have been called
     * with a non-null HostInfo first.
     */
    final void gotoRoom(final Context context, String xid, String xtype) {
        if (xid == null || xid.equals(mHostInfo.getXid())) {
            return;
        }
        boolean isToXYRoom = RoomInfoHelper.getInstance().isToXingYanList();
        // xtype "1" goes to GotoUtil.goXingxiuRoom, "2" to GotoUtil.goRoom with the RoomInfoHelper
        // flag; any other value does nothing.
        if ("1".equals(xtype)) {
            GotoUtil.goXingxiuRoom(context, xid);
        } else if ("2".equals(xtype)) {
            GotoUtil.goRoom(context, xid, isToXYRoom);
        }
    }

    /**
     * 设置当前展示的列表页
     *
     * @param position 0 主播榜，1 用户榜
     */
    public void setCurrentPage(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    /**
     * The stored dialog is what startWebView and the title-bar container tap dismiss; a null value
     * makes those dismiss steps no-ops.
     */
    public void setCurrentDialog(HourRankDialog dialog) {
        this.mCurrentDialog = dialog;
    }
}
