/*
 * Runs the PK panel: a root menu plus five sub-panels for explanation, records, ranking, random
 * match and friends, stacked in one layout. Each show method hides the other panels and the menu,
 * then shows one. This view is the back listener for itself and every sub-panel, so onDismiss
 * either returns to the menu or, if the menu is already showing, exits PK. The record panel asks
 * canApply before sending a request, and this view diverts it to the friend panel when the user
 * pair is found there. The random panel reports its matching state back so the menu can swap its
 * button for a status text.
 */
package tv.panda.live.panda.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.panda.pk.base.PkBaseView;
import tv.panda.live.panda.pk.callback.PkDismissListener;
import tv.panda.live.panda.pk.callback.PkUserListener;
import tv.panda.live.panda.pk.listener.PkViewListener;
import tv.panda.live.panda.stream.PandaStreamActivity;
import tv.panda.live.util.FastClickUtil;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.wukong.WukongSocket;

public class PKView extends PkBaseView implements View.OnClickListener, PkDismissListener, PKRecord.RecordToApplyListener, PkRandom.OnPkRandomStateListener {

    /**
     * Told when a tap outside the panel hides it.
     */
    PkViewListener viewListener;

    private FrameLayout rootLayout;
    private PKExplain explainView;
    private PKRecord recordView;
    private PKRankList rankView;
    private PkRandom randomView;
    private PKFriend friendView;
    private Button randomButton;
    private TextView randomText;
    /**
     * Guards init so the layout is inflated and wired only once; the public methods call init
     * first in case it has not run.
     */
    private boolean initialized = false;

    private PkUserListener stateListener;

    public PKView(Context context) {
        super(context);
        init(context);
    }

    public PKView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PKView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        View root = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_pk_view, this, true);
        // 点击空白处隐藏面板并收起软键盘
        setOnClickListener(v -> {
            setVisibility(GONE);
            // Without a window token there is no keyboard to hide for this view, so the call is
            // skipped.
            if (getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            if (viewListener != null) {
                viewListener.onPkViewDismissed();
            }
        });
        rootLayout = (FrameLayout) root.findViewById(R.id.fl_pk_root);
        explainView = (PKExplain) root.findViewById(R.id.ll_pk_explain);
        recordView = (PKRecord) root.findViewById(R.id.ll_pk_record);
        rankView = (PKRankList) root.findViewById(R.id.ll_pk_rank_list);
        randomView = (PkRandom) root.findViewById(R.id.ll_pk_stranger);
        friendView = (PKFriend) root.findViewById(R.id.ll_pk_friend);
        recordView.setRecordToApplyListener(this);
        // The menu's own click listener consumes taps inside it, so only taps outside the menu
        // reach the hide-on-tap listener above.
        rootLayout.setOnClickListener(this);
        root.findViewById(R.id.tv_pk_explain).setOnClickListener(this);
        root.findViewById(R.id.tv_pk_record).setOnClickListener(this);
        root.findViewById(R.id.tv_pk_rank).setOnClickListener(this);
        root.findViewById(R.id.rl_pk_random).setOnClickListener(this);
        root.findViewById(R.id.rl_pk_friend).setOnClickListener(this);
        root.findViewById(R.id.btn_pk_friend).setOnClickListener(this);
        root.findViewById(R.id.iv_pk_view_back).setOnClickListener(this);
        randomButton = (Button) root.findViewById(R.id.btn_pk_random);
        randomButton.setOnClickListener(this);
        randomText = (TextView) root.findViewById(R.id.tv_pk_random);
        setOnViewBackListener(this);
        explainView.setOnViewBackListener(this);
        recordView.setOnViewBackListener(this);
        rankView.setOnViewBackListener(this);
        randomView.setOnViewBackListener(this);
        randomView.setOnPkRandomStateListener(this);
        randomView.setPkView(this);
        friendView.setOnViewBackListener(this);
        // stateListener is still null when a constructor runs init; setPkStateListener passes the
        // real one on later.
        friendView.setPkStateListener(stateListener);
    }


    @Override
    public void onClick(View v) {
        // Quick repeat taps are dropped, so a double tap opens a panel only once.
        if (v == null || FastClickUtil.isFastClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.fl_pk_root) {

        } else if (i == R.id.iv_pk_view_back) {
            exitPk();

        } else if (i == R.id.tv_pk_explain) {
            showExplain();

        } else if (i == R.id.tv_pk_record) {
            showRecord();

        } else if (i == R.id.tv_pk_rank) {
            showRank();

        } else if (i == R.id.rl_pk_random || i == R.id.btn_pk_random) {
            // Random matching needs the socket connection, so without it only a toast is shown.
            if (!WukongSocket.isConnected()) {
                ToastUtil.showToast(streamActivity.getApplicationContext(), "PK君开小差了,请稍后再试Orz");
                return;
            }
            showRandom();

        } else if (i == R.id.rl_pk_friend || i == R.id.btn_pk_friend) {
            showFriend();

        }
    }

    public void exitPk() {
        setVisibility(GONE);
        // Requires the view's context to be a PandaStreamActivity; the cast throws otherwise.
        PandaStreamActivity streamActivity = (PandaStreamActivity) getContext();
        if (streamActivity != null && !streamActivity.isFinishing()) {
            streamActivity.onPkViewExit();
        }
    }

    private void showExplain() {
        rootLayout.setVisibility(GONE);
        recordView.setVisibility(GONE);
        rankView.setVisibility(GONE);
        randomView.setVisibility(GONE);
        friendView.setVisibility(GONE);
        explainView.setVisibility(VISIBLE);
        explainView.loadPage();

    }

    private void showRecord() {
        rootLayout.setVisibility(GONE);
        rankView.setVisibility(GONE);
        randomView.setVisibility(GONE);
        friendView.setVisibility(GONE);
        explainView.setVisibility(GONE);
        // show makes the record panel visible, registers it for events and fetches the records.
        recordView.show();
    }

    private void showRank() {
        rootLayout.setVisibility(GONE);
        randomView.setVisibility(GONE);
        friendView.setVisibility(GONE);
        explainView.setVisibility(GONE);
        recordView.setVisibility(GONE);
        rankView.show();
    }

    private void showRandom() {
        rootLayout.setVisibility(GONE);
        friendView.setVisibility(GONE);
        explainView.setVisibility(GONE);
        recordView.setVisibility(GONE);
        rankView.setVisibility(GONE);
        randomView.showRandomView();
    }

    private void showFriend() {
        rootLayout.setVisibility(GONE);
        explainView.setVisibility(GONE);
        recordView.setVisibility(GONE);
        rankView.setVisibility(GONE);
        randomView.setVisibility(GONE);
        friendView.showPkView();
    }

    /**
     * Listener for the outside-tap dismissal; exitPk does not call it.
     */
    public void setPkViewListener(PkViewListener pkViewListener) {
        viewListener = pkViewListener;
    }

    public void show() {
        if (!initialized) {
            init(getContext());
        }
        showRoot();

    }

    private void showRoot() {
        setVisibility(VISIBLE);
        rootLayout.setVisibility(VISIBLE);
        explainView.setVisibility(GONE);
        recordView.setVisibility(GONE);
        rankView.setVisibility(GONE);
        randomView.setVisibility(GONE);
        friendView.setVisibility(GONE);
    }

    public void setPkStateListener(PkUserListener pkStateListener) {
        this.stateListener = pkStateListener;
        // Before init there is no friend panel; the stored listener is passed on when init runs.
        if (initialized) {
            friendView.setPkStateListener(pkStateListener);
        }
    }

    @Override
    public void onDismiss() {
        if (!initialized) {
            init(getContext());
        }
        // Example: back from the record panel finds the menu hidden and shows it again; a second
        // back, with the menu showing, calls exitPk.
        if (rootLayout.getVisibility() == VISIBLE) {
            exitPk();
        } else {
            showRoot();
        }
    }

    public PKFriend getPkFriendView() {
        if (!initialized) {
            init(getContext());
        }
        return friendView;
    }

    public void openFriendPanel() {
        if (!initialized) {
            init(getContext());
        }
        showFriend();
    }

    @Override
    public void onRandomPkStateChanged(boolean isRandom) {
        if (!initialized) {
            init(getContext());
        }
        if (isRandom) {
            randomButton.setVisibility(GONE);
            randomText.setVisibility(VISIBLE);

        } else {
            randomButton.setVisibility(VISIBLE);
            randomText.setVisibility(GONE);
        }
    }

    @Override
    public boolean canApply(String fromid, String toid) {
        if (!initialized) {
            init(getContext());
        }
        // The pair is looked up in both orders, so both (a, b) and (b, a) match a friend entry.
        if (friendView.findUser(fromid, toid) != null || friendView.findUser(toid, fromid) != null) {
            showFriend();
            // Returning true tells PKRecord not to send its own accept or apply request.
            return true;
        }
        return false;
    }

    public void reset() {
        if (!initialized) {
            init(getContext());
        }
        setVisibility(GONE);
        // Puts the random button back in place of the status text, then stops any running match.
        onRandomPkStateChanged(false);
        randomView.stopRandomPk();
    }

    public void refreshState() {
        // Does nothing before init, since there are no panels yet to reset.
        if (initialized) {
            getPkFriendView().onDisconnected();
            randomView.stopRandomPk();
            onRandomPkStateChanged(false);
        }
    }
}
