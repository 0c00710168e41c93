/*
 * Hosts the full-screen gift ranking in one frame of its layout. It reads the room id (rid) from
 * LiveStreamManager's current stream info and places a GiftRankFullScreenFragment created with it.
 */
package tv.panda.live.panda.giftrank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import tv.panda.live.panda.R;
import tv.panda.live.view.BaseFragmentActivity;
import tv.panda.stream.LiveStreamManager;

/**
 * 礼物榜单
 */
public class GiftListBoardActivity extends BaseFragmentActivity {
    private String mRid;
    private GiftRankFullScreenFragment mGiftRankFragment;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libpanda_gift_list_board_activity_layout);
        mRid = getUserRid();
        mFragmentManager = getSupportFragmentManager();
        // The field is null on each new instance of the activity, so every onCreate builds a fresh
        // fragment for the current rid.
        if (mGiftRankFragment == null) {
            mGiftRankFragment = GiftRankFullScreenFragment.newInstance(mRid);
        }
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // replace removes any fragment already in the frame, including one restored after
        // recreation. commitAllowingStateLoss commits even after state has been saved, at the cost
        // of the change being lost if that state is later restored.
        fragmentTransaction.replace(R.id.fl_gift_board_list_layout, mGiftRankFragment).commitAllowingStateLoss();
    }

    private String getUserRid() {
        return LiveStreamManager.getInstance().getStreamInfo().rid;
    }
}
