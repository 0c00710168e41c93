/*
 * Hosts the gift ranking fragment in this frame and shows or hides it through the activity's
 * support fragment manager. Showing puts one lazily created fragment in place of the container's
 * content and pushes a back-stack entry, so hiding is a back-stack pop. The fragment's close
 * callback and hideRankIfShowing both go through the same hide path in showRankFragment.
 */
package tv.panda.live.panda.stream.views.rank;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import tv.panda.live.panda.R;
import tv.panda.live.panda.giftrank.GiftRankFragmentH;
import tv.panda.live.util.FastClickUtil;
import tv.panda.stream.LiveStreamManager;

/**
 * 排行榜视图，打开直播间排行榜。
 */
public class RankView extends FrameLayout implements GiftRankFragmentH.Listener {

    private FragmentManager fragmentManager;
    private GiftRankFragmentH giftRankFragment;

    public RankView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public RankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RankView(@NonNull Context context, @Nullable AttributeSet attrs,
                    @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_view_rank_container, this, true);
        // The context must be a FragmentActivity, or this cast fails while the view is being
        // constructed.
        fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
    }

    public void showRankFragment(boolean show) {
        // Calls arriving too soon after a previous one are dropped, whether they show or hide.
        if (FastClickUtil.isFastClick()) {
            return;
        }

        if (show) {
            // Created once with the room id current at the first show and reused afterwards, so a
            // later room id change is not picked up.
            if (giftRankFragment == null) {
                String roomId = LiveStreamManager.getInstance().getRoomId();
                giftRankFragment = GiftRankFragmentH.newInstance(roomId);
                giftRankFragment.setListener(this);
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // commitAllowingStateLoss lets the transaction go through even after the activity's
            // state has been saved.
            transaction
                    .replace(R.id.rank_fragment_container, giftRankFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {
            // Popping only while the fragment is visible means a hide with the rank closed leaves
            // the back stack untouched.
            if (giftRankFragment != null && giftRankFragment.isVisible()) {
                fragmentManager.popBackStack();
            }
        }
    }

    @Override
    public void onClose() {
        showRankFragment(false);
    }

    /**
     * Returns true when the rank was visible and a hide was requested, so a back handler can treat
     * the event as consumed.
     */
    public boolean hideRankIfShowing() {
        if (giftRankFragment != null && giftRankFragment.isVisible()) {
            showRankFragment(false);
            return true;
        }

        return false;
    }

}
