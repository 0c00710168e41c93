/*
 * Drives the gift-PK panel: a home layout with entries to four sub-pages (explanation, record,
 * random match and friend), where each show method hides the others before revealing one. The
 * sub-pages and the panel itself all report back through onRetry, which closes the panel from home
 * and otherwise returns home. The random page reports match state through onStateChanged, which
 * swaps the random button for a status text. The record page asks shouldApplyRecord whether the
 * friend page already knows a request. init builds and wires everything once, guarded by
 * initialized.
 */
package tv.panda.live.panda.giftPk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.panda.giftPk.base.GiftPkBaseView;
import tv.panda.live.panda.giftPk.callback.GiftPkRetryListener;
import tv.panda.live.panda.giftPk.callback.GiftPkStartListener;
import tv.panda.live.panda.giftPk.callback.RtcUserListener;
import tv.panda.live.panda.stream.PandaStreamActivity;
import tv.panda.live.util.FastClickUtil;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.wukong.WukongSocket;

/**
 * pk view
 *
 */
public class GiftPkView extends GiftPkBaseView implements View.OnClickListener, GiftPKRecord.RecordToApplyListener, GiftPkRandom.RandomStateListener, GiftPkRetryListener {

    private FrameLayout rootLayout;
    private GiftPKExplain explainView;
    private GiftPKRecord recordView;
    private GiftPkRandom randomView;
    private GiftPKFriend friendView;

    private Button randomButton;
    private TextView randomText;

    /**
     * Set at the start of init so repeat calls return early; the public entry points call init
     * while it is still false.
     */
    private boolean initialized = false;

    private RtcUserListener pkStateListener;
    /**
     * Package-private so ViewClickListener can notify it after hiding the panel on a tap outside
     * the home layout.
     */
    GiftPkStartListener pkViewListener;

    public GiftPkView(Context context) {
        super(context);
        init(context);
    }

    public GiftPkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftPkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (initialized) {
            return;
        }

        initialized = true;

        View mRootLayout = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_gift_pk_view, this, true);
        // A tap on the panel itself, outside any child that handles clicks, hides the panel
        // through ViewClickListener.
        setOnClickListener(ViewClickListener.create(this));

        rootLayout = mRootLayout.findViewById(R.id.fl_pk_root);

        explainView = mRootLayout.findViewById(R.id.ll_pk_explain);
        recordView = mRootLayout.findViewById(R.id.ll_pk_record);
        randomView = mRootLayout.findViewById(R.id.ll_pk_stranger);
        friendView = mRootLayout.findViewById(R.id.ll_pk_friend);
        recordView.setRecordToApplyListener(this);

        // Giving rootLayout a click handler makes it consume taps, so touches on the home card do
        // not reach the panel's outside-tap listener. onClick does nothing for this id.
        rootLayout.setOnClickListener(this);
        mRootLayout.findViewById(R.id.tv_pk_explain).setOnClickListener(this);
        mRootLayout.findViewById(R.id.tv_pk_record).setOnClickListener(this);
        mRootLayout.findViewById(R.id.rl_pk_random).setOnClickListener(this);
        mRootLayout.findViewById(R.id.rl_pk_friend).setOnClickListener(this);
        mRootLayout.findViewById(R.id.btn_pk_friend).setOnClickListener(this);
        mRootLayout.findViewById(R.id.iv_gift_pk_view_back).setOnClickListener(this);
        randomButton = mRootLayout.findViewById(R.id.btn_pk_random);
        randomButton.setOnClickListener(this);
        randomText = mRootLayout.findViewById(R.id.tv_pk_random);

        setOnViewBackListener(this);
        explainView.setOnViewBackListener(this);
        recordView.setOnViewBackListener(this);
        randomView.setOnViewBackListener(this);
        randomView.setOnPkRandomStateListener(this);
        randomView.setPkView(this);
        friendView.setOnViewBackListener(this);
        // pkStateListener is still null here during construction; setPkStateListener passes the
        // real listener on once it is set.
        friendView.setPkStateListener(pkStateListener);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (FastClickUtil.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.fl_pk_root) {  //解决点击弹窗会关闭的Bug！
        } else if (id == R.id.iv_gift_pk_view_back) {
            exit();
        } else if (id == R.id.tv_pk_explain) {
            showExplain();
        } else if (id == R.id.tv_pk_record) {
            showRecord();
        } else if (id == R.id.rl_pk_random || id == R.id.btn_pk_random) {
            // The random page opens only while the WukongSocket connection is up. Otherwise a
            // toast is shown and the panel stays on home.
            if (!WukongSocket.isConnected()) {
                ToastUtil.showToast(activity.getApplicationContext(), "PK君开小差了,请稍后再试Orz");
            } else {
                showRandom();
            }
        } else if (id == R.id.rl_pk_friend || id == R.id.btn_pk_friend) {
            showFriend();
        }
    }

    private void exit() {
        this.setVisibility(GONE);
        // Assumes the context is a PandaStreamActivity; any other context makes this cast throw.
        // The activity is told only if it is not finishing.
        PandaStreamActivity pl_omActivity = (PandaStreamActivity) getContext();
        if (pl_omActivity != null && !pl_omActivity.isFinishing()) {
            pl_omActivity.onGiftPkViewHidden();
        }
    }

    private void showExplain() {
        rootLayout.setVisibility(GONE);
        recordView.setVisibility(GONE);
        randomView.setVisibility(GONE);
        friendView.setVisibility(GONE);

        explainView.setVisibility(VISIBLE);
        explainView.loadExplainPage();
    }

    private void showRecord() {
        rootLayout.setVisibility(GONE);
        randomView.setVisibility(GONE);
        friendView.setVisibility(GONE);
        explainView.setVisibility(GONE);

        recordView.register();
    }

    private void showRandom() {
        rootLayout.setVisibility(GONE);
        friendView.setVisibility(GONE);
        explainView.setVisibility(GONE);
        recordView.setVisibility(GONE);
        // randomView.show makes the page visible and starts a match unless one is already pending.
        randomView.show();
    }

    private void showFriend() {
        rootLayout.setVisibility(GONE);
        explainView.setVisibility(GONE);
        recordView.setVisibility(GONE);
        randomView.setVisibility(GONE);
        friendView.resetView();
    }

    /**
     * 设置点击面板外部关闭面板时的监听
     */
    public void setPkViewListener(GiftPkStartListener listener) {
        this.pkViewListener = listener;
    }


    public void show() {
        if(!initialized){
            init(getContext());
        }
        showHome();
    }

    private void showHome() {
        setVisibility(VISIBLE);
        rootLayout.setVisibility(VISIBLE);

        explainView.setVisibility(GONE);
        recordView.setVisibility(GONE);
        randomView.setVisibility(GONE);
        friendView.setVisibility(GONE);
    }

    /**
     * 注册pk状态监听
     */
    public void setPkStateListener(RtcUserListener listener) {
        pkStateListener = listener;
        if (initialized) {
            friendView.setPkStateListener(pkStateListener);
        }
    }

    /**
     * 返回：在首页时关闭面板，否则回到首页
     */
    @Override
    public void onRetry() {
        if (!initialized) {
            init(getContext());
        }

        // Every sub-page show method hides rootLayout, so its visibility tells whether the panel
        // is on its home screen.
        if (rootLayout.getVisibility() == VISIBLE) {
            exit();
        } else {
            showHome();
        }
    }

    public GiftPKFriend getPkFriendView() {
        if (!initialized) {
            init(getContext());
        }
        return friendView;
    }

    public void openFriendPage() {
        if (!initialized) {
            init(getContext());
        }
        showFriend();
    }

    /**
     * 随机PK状态更改回调
     */
    @Override
    public void onStateChanged(boolean randomPkIng) {
        if (!initialized) {
            init(getContext());
        }

        if (randomPkIng) {
            randomButton.setVisibility(GONE);
            randomText.setVisibility(VISIBLE);
        } else {
            randomButton.setVisibility(VISIBLE);
            randomText.setVisibility(GONE);
        }
    }

    /**
     * 判断记录是否存在  收到邀请的去处理
     */
    @Override
    public boolean shouldApplyRecord(String reqRid, String toRid) {
        if (!initialized) {
            init(getContext());
        }

        // A request counts in either direction, reqRid to toRid or toRid to reqRid. A hit opens
        // the friend page and returns true.
        if (friendView.findRequest(reqRid, toRid) != null || friendView.findRequest(toRid, reqRid) != null) {
            showFriend();
            return true;
        }
        return false;
    }

    public void resetPk() {
        if (initialized) {
            // Stops the friend page, clears any pending random match locally and restores the
            // random button. Does nothing before init.
            getPkFriendView().onStop();
            randomView.stopRandomPk();
            onStateChanged(false);
        }
    }

    public void stopRandom() {
        randomView.stopRandomPk();
    }

    public void hide() {
        this.setVisibility(GONE);
    }
}
