/*
 * Shows an hourly ranking list in a pull-to-refresh RecyclerView, with a pinned head bar and foot
 * bar that repeat the tracked row while that row is scrolled out of view. requestData stores the
 * query parameters and requestListData fetches either the host ranking (mType 0) or the viewer's
 * own ranking (other types). onRefresh repeats that fetch with the stored values. On success the
 * items go to HourRankAdapter, and currentAnchorRank decides which bar shows and where the list
 * scrolls; for mType 0 a CountdownTimer also runs. setType must precede setRoomType, and
 * setOnCountDownTimerListener must precede a load for the countdown to start.
 */
package tv.panda.hudong.library.biz.hourrank;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.LevelInfo;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.CountdownTimer;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class HourRankListDetailLayout extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout head;
    private ImageView iv_hour_rank_icon_head;
    private TextView tv_hour_rank_nickname_head;
    private TextView tv_hour_rank_hot_value_head;
    private TextView tv_hour_rank_gap_head;
    /**
     * Ranking kind sent to the server; only "1" puts the loaded items into the list and fills the
     * head and foot bars.
     */
    String dataType;
    /**
     * 0 requests the host ranking by hostId. Any other value requests the viewer's ranking by rid,
     * hides the gap text and shows site levels.
     */
    int mType;
    private RelativeLayout foot;
    HostInfo mHostInfo;
    RoomInfo roomInfo;
    /**
     * mXid 主播的xid
     */
    String mXid;
    /**
     * Passed to the adapter with each data set.
     */
    boolean isAnchor;
    OnDataChangeListener mOnDataChangeListener;

    private TextView tv_hour_rank_rank_foot;
    private TextView tv_hour_rank_rank_head;
    private ImageView iv_hour_rank_icon_foot;
    private TextView tv_hour_rank_nickname_foot;
    private TextView tv_hour_rank_hot_value_foot;
    private TextView tv_hour_rank_gap_foot;
    private ImageView iv_hour_rank_level_head;
    private ImageView iv_hour_rank_level_foot;
    private CountdownTimer mCountdownTimer;
    String hostId;

    private CountdownTimer.CountdownTimerListener mTimerListener;
    String xType;
    RecyclerView rv_hour_rank;
    HourRankAdapter mListAdapter;

    /**
     * Replaced by the server's item list on each successful load; clearData empties whatever list
     * is held at that moment.
     */
    List<HourNewModel.ItemsBean> list = new ArrayList<>();
    SwipeRefreshLayout sfl_list;
    Context mContext;
    private RoomType mRoomType;
    /**
     * Rank of the tracked row. -1 hides both bars, 0 or above 99 counts as off the list, and 1 to
     * 99 equals the row index plus one.
     */
    int currentAnchorRank;

    public HourRankListDetailLayout(@NonNull Context context) {
        this(context, null);
    }

    public HourRankListDetailLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourRankListDetailLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * The constructors call this, so the adapter and every bar view are bound before any setter or
     * request runs.
     */
    void initView() {
        mListAdapter = new HourRankAdapter(mContext);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.xy_hour_rank_list_detail_layout, this, true);
        rv_hour_rank = (RecyclerView) view.findViewById(R.id.rv_hour_rank);
        rv_hour_rank.setLayoutManager(new LinearLayoutManager(mContext));
        rv_hour_rank.setAdapter(mListAdapter);
        head = (RelativeLayout) view.findViewById(R.id.rl_hour_rank_head);
        iv_hour_rank_icon_head = (ImageView) view.findViewById(R.id.iv_hour_rank_icon_head);
        tv_hour_rank_nickname_head = (TextView) view.findViewById(R.id.tv_hour_rank_nickname_head);
        tv_hour_rank_hot_value_head = (TextView) view.findViewById(R.id.tv_hour_rank_hot_value_head);
        tv_hour_rank_gap_head = (TextView) view.findViewById(R.id.tv_hour_rank_gap_head);
        foot = (RelativeLayout) view.findViewById(R.id.rl_hour_rank_foot);
        iv_hour_rank_level_head = view.findViewById(R.id.iv_hour_rank_level_head);
        iv_hour_rank_level_foot = view.findViewById(R.id.iv_hour_rank_level_foot);
        tv_hour_rank_rank_head = view.findViewById(R.id.tv_hour_rank_rank_head);
        tv_hour_rank_rank_foot = view.findViewById(R.id.tv_hour_rank_rank_foot);
        iv_hour_rank_icon_foot = view.findViewById(R.id.iv_hour_rank_icon_foot);
        tv_hour_rank_nickname_foot = view.findViewById(R.id.tv_hour_rank_nickname_foot);
        tv_hour_rank_hot_value_foot = view.findViewById(R.id.tv_hour_rank_hot_value_foot);
        tv_hour_rank_gap_foot = view.findViewById(R.id.tv_hour_rank_gap_foot);

        rv_hour_rank.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (list != null && list.size() > 0) {
                    // Which bar applies depends on the visible range, so it is checked again on
                    // each scroll step.
                    setHeadFootVisible(currentAnchorRank);
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Despite its name, this holds the first visible position.
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // When rank 1 sits at the very top, a drag that starts there hides both bars.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState && 0 == lastVisibleItem && currentAnchorRank == 1) {
                    head.setVisibility(GONE);
                    foot.setVisibility(GONE);
                }
            }
        });
        // Even an empty listener makes the bar clickable, so taps on it stop there and do not
        // reach the list underneath.
        head.setOnClickListener(v -> {
        });
        foot.setOnClickListener(v -> {
        });
        sfl_list = (SwipeRefreshLayout) view.findViewById(R.id.sfl_list);
        // A pull gesture calls onRefresh, which reloads with the last stored parameters.
        sfl_list.setOnRefreshListener(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown and empties the list once the view leaves the window.
        clearData();
    }

    /**
     * Also sets the adapter's type, and returns this so setters can be chained.
     */
    public HourRankListDetailLayout setType(int pType) {
        mType = pType;
        if (mListAdapter != null) {
            mListAdapter.setType(pType);
        }
        return this;
    }

    public HourRankListDetailLayout setRoomType(RoomType roomType) {
        mRoomType = roomType;
        if (mListAdapter != null) {
            mListAdapter.setRoomType(roomType);
        }
        int dip2px;
        // The level badge width depends on mType: 27dp for the host ranking and 42dp otherwise.
        // Call setType before this method.
        if (mType == 0) {
            dip2px = PxUtil.dip2px(mContext, 27);
        } else {
            dip2px = PxUtil.dip2px(mContext, 42);
        }
        iv_hour_rank_level_foot.getLayoutParams().width = dip2px;
        iv_hour_rank_level_head.getLayoutParams().width = dip2px;
        iv_hour_rank_level_foot.requestLayout();
        return this;
    }

    /**
     * Does nothing until a timer listener is set. Any earlier timer is cancelled, so only one
     * counts down at a time.
     */
    final void startCountDown(final long pMilliseconds) {
        if (mTimerListener != null) {
            if (mCountdownTimer != null) {
                mCountdownTimer.cancel();
            }
            mCountdownTimer = new CountdownTimer(pMilliseconds);
            CountdownTimer.CountdownTimerListener countdownTimerListener = new CountdownTimer.CountdownTimerListener() {
                @Override
                public void onTick(long remainingTime) {
                    if (mTimerListener != null) {
                        mTimerListener.onTick(remainingTime);
                    }
                }

                @Override
                public void onFinish() {
                    if (mTimerListener != null) {
                        mTimerListener.onFinish();
                    }
                    if (mOnDataChangeListener != null) {
                        // A finished period reports 100, the same value sent on request errors.
                        mOnDataChangeListener.onChanged(100);
                    }
                }
            };
            mCountdownTimer.setCountdownTimerListener(countdownTimerListener);
            mCountdownTimer.start();
        }
    }

    public HourRankListDetailLayout setOnCountDownTimerListener(CountdownTimer.CountdownTimerListener pTimerListener) {
        mTimerListener = pTimerListener;
        return this;
    }

    /**
     * 请求榜单数据
     *
     * @param hostId    主播id，为空时不请求
     * @param dataType  榜单类型
     * @param xType     xtype
     * @param mHostInfo 此次排行的目标对象
     * @param roomInfo  此次排行的目标对象
     * @param isAnchor  是否是主播
     */
    public void requestData(final String hostId, String dataType, String xType, HostInfo mHostInfo, RoomInfo roomInfo, boolean isAnchor) {
        // A null hostId makes the call a no-op and keeps the earlier parameters. The stored values
        // are reused by onRefresh.
        if (hostId != null) {
            mXid = mHostInfo.getXid();
            this.isAnchor = isAnchor;
            this.hostId = hostId;
            this.dataType = dataType;
            this.xType = xType;
            this.mHostInfo = mHostInfo;
            this.roomInfo = roomInfo;

            requestListData();
        }
    }

    private void requestListData() {
        // Both bars stay hidden until the response decides their visibility.
        head.setVisibility(GONE);
        foot.setVisibility(GONE);

        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        XYObservable<HourNewModel> observable;
        if (mType == 0) {
            observable = Api.getService(HourRankApi.class).getHourNew(hostId, dataType, xy_time, xy_token, xType);
        } else {
            MyInfo mineInfo = RoomInfoHelper.getInstance().getMineInfo();
            // The viewer's rid, or an empty string when no user info is held.
            String rid = "";
            if (mineInfo != null && mineInfo.getUser() != null) {
                rid = mineInfo.getUser().rid;
            }
            observable = Api.getService(HourRankApi.class).getUserNew(rid, dataType, xy_time, xy_token);
        }
        observable.startSub(new XYObserver<HourNewModel>() {
            @Override
            public void onSuccess(HourNewModel model) {
                sfl_list.setRefreshing(false);
                if (model != null) {
                    // clearData runs before startCountDown below, so its timer cancel cannot stop
                    // the new countdown.
                    clearData();
                    List<HourNewModel.ItemsBean> items = model.getItems();
                    if (items != null) {
                        list = items;
                        HourNewModel.InfoBean info = model.getInfo();
                        if (info == null) {
                            // With no info block there is no tracked row, and -1 hides both bars.
                            currentAnchorRank = -1;
                        } else {
                            currentAnchorRank = info.getRank();
                            if (mOnDataChangeListener != null) {
                                mOnDataChangeListener.onChanged(info.getRank());
                            }
                            if (mType == 0) {
                                // ltime is multiplied by 1000 into the milliseconds that
                                // startCountDown takes; only the host ranking counts down.
                                startCountDown(info.getLtime() * 1000);
                            }
                        }

                        //判断登录
                        PlayerService accountService = ((AppServices) mContext.getApplicationContext()).getAccountService();

                        // A viewer who is not logged in has no own row to pin on the user ranking.
                        if (mType == 1 && (accountService == null || !accountService.isLoggedIn())) {
                            currentAnchorRank = -1;
                        }

                        // Only dataType "1" hands the new items to the adapter and fills the bars.
                        // Other types leave the adapter with the data that clearData set.
                        if (dataType != null && "1".equals(dataType)) {
                            if (list.size() > 0) {
                                // The pinned row takes its score from the response info, or 0 when
                                // info is absent.
                                HourNewModel.ItemsBean itemsBean = hostInfoToItemBean(mHostInfo, roomInfo, xType, hostId, info != null ? info.getScore() : 0);
                                setHeadFootData(itemsBean);
                                mListAdapter.setData(list, currentAnchorRank, mXid, isAnchor);
                                setHeadFootVisible(currentAnchorRank);
                                // Posting delays the scroll until the RecyclerView has laid out
                                // the new data, so the visible positions are current.
                                rv_hour_rank.post(() -> {
                                    // Ranks 1 to 98 scroll toward their own row, -1 scrolls to the
                                    // top, and anything else (0, or 99 and up) goes to position
                                    // 100. For example, rank 12 calls moveToPosition(12, size).
                                    if (currentAnchorRank < 99 && currentAnchorRank > 0) {
                                        moveToPosition(currentAnchorRank, list.size());
                                    } else if (currentAnchorRank == -1) {
                                        moveToPosition(1, list.size());

                                    } else {
                                        moveToPosition(100, list.size());
                                    }
                                });

                            }
                        }
                    }

                }

            }

            @Override
            public void onApiError(int errorCode, String msg, String resp) {
                sfl_list.setRefreshing(false);
                // On an API error the list moves to the top and the listener gets 100.
                moveToPosition(1, list.size());
                if (mOnDataChangeListener != null) {
                    mOnDataChangeListener.onChanged(100);
                }
                // Code 801 posts a token refresh event; code 200 logs the account out when an
                // account service exists.
                switch (errorCode) {
                    case 801:
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    case 200:
                        PlayerService accountService = ((AppServices) mContext.getApplicationContext()).getAccountService();

                        if (accountService != null) {
                            accountService.logout();
                        }
                        break;
                }

            }

            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
                sfl_list.setRefreshing(false);
                // A network failure resets the list position the same way as an API error, then
                // shows a toast.
                moveToPosition(1, list.size());
                ToastUtil.show(mContext, "网络异常，请稍后重试");
                if (mOnDataChangeListener != null) {
                    mOnDataChangeListener.onChanged(100);
                }
            }
        });
    }

    /**
     * Builds the pinned row for the tracked host: avatar, nickname and xid come from hostInfo,
     * level and level icon from roomInfo, and the score is passed in.
     */
    final HourNewModel.ItemsBean hostInfoToItemBean(HostInfo hostInfo, RoomInfo roomInfo, String xType, String hostid, int score) {
        HourNewModel.ItemsBean itemsBean = new HourNewModel.ItemsBean();
        itemsBean.setAvatar(hostInfo.getAvatar());
        itemsBean.setXtype(xType);
        itemsBean.setHostid(hostid);
        itemsBean.setLevel(roomInfo.getLevel());
        itemsBean.setLevelicon(roomInfo.getLevelicon());
        itemsBean.setNickName(hostInfo.getNickName());
        itemsBean.setXid(hostInfo.getXid());
        itemsBean.setScore(score);
        return itemsBean;
    }


    /**
     * Also cancels any countdown from an earlier load. The adapter is reset with rank 0.
     */
    final void clearData() {
        list.clear();
        mListAdapter.setData(list, 0, mXid, isAnchor);
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
    }

    final void setHeadFootData(HourNewModel.ItemsBean data) {

        // Ranks 1 to 3 show badge drawables with no text, ranks 4 to 99 show the number, and -1, 0
        // or anything above 99 show "99+".
        if (currentAnchorRank == 1) {
            tv_hour_rank_rank_head.setText("");
            tv_hour_rank_rank_head.setBackgroundResource(R.drawable.hd_hour_rank_rank_one);
            tv_hour_rank_rank_foot.setText("");
            tv_hour_rank_rank_foot.setBackgroundResource(R.drawable.hd_hour_rank_rank_one);
        } else if (currentAnchorRank == 2) {
            tv_hour_rank_rank_head.setText("");
            tv_hour_rank_rank_head.setBackgroundResource(R.drawable.hd_hour_rank_rank_two);
            tv_hour_rank_rank_foot.setText("");
            tv_hour_rank_rank_foot.setBackgroundResource(R.drawable.hd_hour_rank_rank_two);
        } else if (currentAnchorRank == 3) {
            tv_hour_rank_rank_head.setText("");
            tv_hour_rank_rank_head.setBackgroundResource(R.drawable.hd_hour_rank_rank_three);
            tv_hour_rank_rank_foot.setText("");
            tv_hour_rank_rank_foot.setBackgroundResource(R.drawable.hd_hour_rank_rank_three);
        } else if (currentAnchorRank <= 99 && currentAnchorRank >= 1) {
            tv_hour_rank_rank_head.setText(String.valueOf(currentAnchorRank));
            tv_hour_rank_rank_head.setBackgroundResource(0);
            tv_hour_rank_rank_foot.setText(String.valueOf(currentAnchorRank));
            tv_hour_rank_rank_foot.setBackgroundResource(0);
        } else {
            tv_hour_rank_rank_head.setText("99+");
            tv_hour_rank_rank_head.setBackgroundResource(0);
            tv_hour_rank_rank_foot.setText("99+");
            tv_hour_rank_rank_foot.setBackgroundResource(0);
        }

        // A null xtype hides both level badges. Otherwise type 0 shows the host level from the
        // item, and other types show the viewer's site level when viewer info is held.
        if (data.getXtype() != null) {
            if (mType == 0) {
                UserLevelController.loadAnchorLevel(iv_hour_rank_level_head, data.getLevelicon(), data.getLevel());
                UserLevelController.loadAnchorLevel(iv_hour_rank_level_foot, data.getLevelicon(), data.getLevel());
            } else {
                MyInfo mineInfo = RoomInfoHelper.getInstance().getMineInfo();
                if(mineInfo!=null){
                    LevelInfo levelInfo = mineInfo.getLevel();
                    AppServices mapplicationContext = (AppServices) mContext.getApplicationContext();
                    UserLevelController.loadSiteLevel(mapplicationContext,iv_hour_rank_level_head, levelInfo.sitelevel);
                    UserLevelController.loadSiteLevel(mapplicationContext,iv_hour_rank_level_foot, levelInfo.sitelevel);
                }

            }
            iv_hour_rank_level_head.setVisibility(VISIBLE);
            iv_hour_rank_level_foot.setVisibility(VISIBLE);
        } else {
            iv_hour_rank_level_head.setVisibility(GONE);
            iv_hour_rank_level_foot.setVisibility(GONE);
        }

        if (mType == 0) {
            String gap = "";
            if (currentAnchorRank == 1) {
                if (list.size() > 1) {
                    // At rank 1 the lead over the next row is shown. For example, an own score of
                    // 900 against 700 at list[1] gives 200.
                    gap = "领先第2名" + (data.getScore() - list.get(1).getScore()) + "热值";
                } else {
                    gap = "领先第2名" + data.getScore() + "热值";
                }
            } else if (currentAnchorRank <= 99 && currentAnchorRank >= 1) {
                // Rank k compares list rows k-2 and k-1 and adds 1 to overtake. For example, rank
                // 3 with scores 500, 420 and 380 gives 420-380+1 = 41, and a result of 0 is shown
                // as 1.
                if (list.size() > currentAnchorRank - 1 && (currentAnchorRank - 2) >= 0) {
                    int i = (list.get((currentAnchorRank - 2)).getScore() - list.get((currentAnchorRank - 1)).getScore()) + 1;
                    if (i == 0) {
                        gap = "距上一名差1热值";
                    } else {
                        gap = "距上一名差" + i + "热值";
                    }

                }
            } else if (list.size() > 1) {
                // Off the list, the gap is the last row's score minus the own score, plus 1. For
                // example, 100 rows ending at 200 with an own score of 150 give 51; with fewer
                // than 99 rows the text always says 1.
                int score = (list.get((list.size() - 1)).getScore() - data.getScore()) + 1;
                if (list.size() < 99) {
                    gap = "距离进榜还差1热值";
                } else if (score == 0) {
                    gap = "距离进榜还差1热值";
                } else {
                    gap = "距离进榜还差" + score + "热值";
                }
            } else {
                gap = "距离进榜还差1热值";
            }
            tv_hour_rank_gap_head.setText(gap);
            tv_hour_rank_gap_foot.setText(gap);
            tv_hour_rank_gap_head.setVisibility(VISIBLE);
            tv_hour_rank_gap_foot.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the gap views still take up their space in the
            // layout.
            tv_hour_rank_gap_head.setVisibility(INVISIBLE);
            tv_hour_rank_gap_foot.setVisibility(INVISIBLE);
        }
        int score = data.getScore();
        String hot = "";
        // Above 10000 the score is cut to whole thousands and shown with one decimal in units of 万
        // (ten thousand): 123456 becomes 123, then 12.3万热值. Exactly 10000 stays as 10000热值.
        if (score > 10000) {
            int i = (score / 1000);
            hot = (i / 10F) + "万热值";
        } else {
            hot = score + "热值";
        }
        tv_hour_rank_hot_value_head.setText(hot);
        tv_hour_rank_hot_value_foot.setText(hot);

        String nickName = "";
        String avatar = "";
        // Nickname and avatar from the viewer's own info are used only for type 1. When that info
        // and its user are held, the user's fields are read.
        MyInfo mineInfo = RoomInfoHelper.getInstance().getMineInfo();
        if(mineInfo!=null && mineInfo.getUser()!=null){
            nickName = mineInfo.getUser().nickName;
            avatar = mineInfo.getUser().avatar;
        }

        // Type 0 shows the item's avatar and name, and other types show the viewer's own. The
        // default avatar drawable fills both resource arguments.
        ImageHelper.loadCircleImage(iv_hour_rank_icon_head, R.drawable.xy_user_info_user_default_avatar, R.drawable.xy_user_info_user_default_avatar, mType == 0 ? data.getAvatar() : avatar);
        tv_hour_rank_nickname_head.setText(getNickName(mType == 0 ? data.getNickName() : nickName));
        ImageHelper.loadCircleImage(iv_hour_rank_icon_foot, R.drawable.xy_user_info_user_default_avatar, R.drawable.xy_user_info_user_default_avatar, mType == 0 ? data.getAvatar() : avatar);
        tv_hour_rank_nickname_foot.setText(getNickName(mType == 0 ? data.getNickName() : nickName));

    }

    /**
     * Null or empty names become "". Names longer than 7 characters keep 7 and gain "...", so
     * "abcdefghij" becomes "abcdefg...".
     */
    private String getNickName(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return "";
        }
        if (nickName.length() > 7) {
            nickName = nickName.substring(0, 7) + "...";
        }
        return nickName;
    }

    /**
     * 当前位置大于99名或为0 显示置尾
     * 当前位置为-1 不显示
     *
     * @param currentAnchorRank 当前排名
     */
    public void setHeadFootVisible(int currentAnchorRank) {

        RecyclerView.LayoutManager layoutManager = rv_hour_rank.getLayoutManager();
        if (-1 == currentAnchorRank) {
            head.setVisibility(GONE);
            foot.setVisibility(GONE);
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager1 = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = layoutManager1.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager1.findLastVisibleItemPosition();
            // 0 or above 99 means the row is not in the list, so only the foot shows.
            if (currentAnchorRank > 99 || 0 == currentAnchorRank) {
                head.setVisibility(GONE);
                foot.setVisibility(VISIBLE);
            } else if ((currentAnchorRank - 1) <= firstVisibleItemPosition) {
                head.setVisibility(VISIBLE);
                foot.setVisibility(GONE);
            } else if ((currentAnchorRank - 1) >= lastVisibleItemPosition) {
                head.setVisibility(GONE);
                foot.setVisibility(VISIBLE);
            } else {
                head.setVisibility(GONE);
                foot.setVisibility(GONE);
            }
        }
    }


    public void moveToPosition(int n, int listSize) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv_hour_rank.getLayoutManager();
        //第一个可见的item
        int firstItem = layoutManager.findFirstVisibleItemPosition();

        //最后一个可见的item
        int lastItem = layoutManager.findLastVisibleItemPosition();
        // This is one less than the number of visible rows; rows 0 to 10 visible give 10.
        int itemCount = lastItem - firstItem;

        // 然后区分情况
        if (n >= 1 && n <= itemCount / 2) {

            layoutManager.scrollToPositionWithOffset(0, 0);

        } else if (n <= 99 && n >= 1) {
            // Places rank n near mid-screen. With itemCount 10 and n = 20, i is 15 and row 14 goes
            // to the top. Nothing scrolls when i is not positive or n exceeds listSize.
            int i = n - (itemCount / 2);

            if (i > 0 && n <= listSize) {
                layoutManager.scrollToPositionWithOffset(i - 1, 0);

            }
        } else {
            // Any other n (0, -1 or above 99) jumps to row 99.
            layoutManager.scrollToPositionWithOffset(99, 0);

        }

        layoutManager.setStackFromEnd(true);
    }


    @Override
    public void onRefresh() {
        // Reloads with the hostId, dataType, xType and host data last stored by requestData.
        requestListData();
    }

    public void setOnDataChangeListener(OnDataChangeListener pOnDataChangeListener) {
        mOnDataChangeListener = pOnDataChangeListener;
    }


    public interface OnDataChangeListener {
        /**
         * @param rank 当前排名；倒计时结束或请求失败时为100
         */
        void onChanged(int rank);
    }


}
