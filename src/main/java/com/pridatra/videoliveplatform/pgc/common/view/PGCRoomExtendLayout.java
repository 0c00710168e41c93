/*
 * Older PGC room extend layout with a chat tab and a gift rank tab, plus an optional web tab
 * inserted between them. updateRankTab switches the layout to three tabs and stores the page url.
 * Several methods then use whether rankUrl is empty to decide if the rank fragment sits at index 1
 * or 2. updateRoomState, onPageSelected and onLoginChanged look fragments up by index through the
 * pager adapter and swallow any exception. setup must run first, since it creates the adapter they
 * use.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.contract.ExtendContract;
import com.pridatra.videoliveplatform.room.contract.GiftRankContract;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatRoomFragment;
import com.pridatra.videoliveplatform.room.view.extend.rank.GiftRankFragment;

@Deprecated
public class PGCRoomExtendLayout extends RoomExtendLayout{

    /**
     * Empty until updateRankTab receives a non-empty title and url. Once it is non-empty, there
     * are three tabs and the rank fragment is at index 2.
     */
    private String rankUrl = "";
    private String rankTitle = "";

    public PGCRoomExtendLayout(Context context) {
        super(context);
    }

    public PGCRoomExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PGCRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PGCRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected String[] getDefaultTabsTitle() {
        // Two tabs by default, chat then rank, matching the two-title branch of createFragment.
        return new String[]{"聊天","排行"};
    }

    @Override
    public void setup(String[] strings) {
        // Casts the context to FragmentActivity, so this layout must live in one. Each call
        // replaces the adapter and adds the page listener again.
        pagerAdapter = new PGCMainPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), strings);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void updateRankTab(String tabTitle, String url) {
        // Both values must be non-empty, otherwise nothing changes. Example: a title Event with a
        // url gives the tabs chat, Event, rank, with the web tab at 1 and rank moved to 2. Calling
        // it again only swaps the title and url.
        if(!TextUtils.isEmpty(tabTitle) && !TextUtils.isEmpty(url)){
            rankUrl = url;
            rankTitle = tabTitle;
            pagerAdapter.setTabs(new String[]{"聊天", rankTitle, "排行"});
            pagerAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void updateRoomState(EnterRoomState roomState, boolean changed, boolean pk) {
        // Super runs first. The GiftRankFragment is at index 1 in the two-tab layout and at index 2
        // in the three-tab layout, and any exception from the lookup or call is ignored.
        super.updateRoomState(roomState, changed, pk);
        try {
            Fragment subFragment = pagerAdapter.getFragment(TextUtils.isEmpty(rankUrl) ? 1 : 2);
            if (subFragment != null && subFragment instanceof GiftRankFragment) {
                ((GiftRankContract.GiftRankPresenter) ((GiftRankFragment) subFragment).getPresenter()).updateRoomState(roomState, changed, pk);
            }
        }catch (Exception e){}
    }

    @Override
    public void onLoginChanged(boolean loggedIn) {
        super.onLoginChanged(loggedIn);
        try {
            // In the two-tab layout, index 1 is the rank fragment and the instanceof check skips
            // it, so only the three-tab web fragment is reloaded.
            Fragment subFragment = pagerAdapter.getFragment(1);
            if (subFragment != null && subFragment instanceof RoomWebViewFragment) {
                ((RoomWebViewFragment) subFragment).reload();
            }
        }catch(Exception e){}
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
    }


    @Override
    protected void onPageSelected(int position) {
        super.onPageSelected(position);
        try {
            // Acts only when the rank fragment's index is selected. A pending needReloadRank triggers one
            // full reload and is cleared; otherwise the current rank params are pushed.
            int rankIndex = TextUtils.isEmpty(rankUrl) ? 1 : 2;
            if(rankIndex == position){
                Fragment subFragment = pagerAdapter.getFragment(rankIndex);
                if (subFragment != null && subFragment instanceof GiftRankFragment){
                    if(needReloadRank){
                        ((GiftRankFragment)subFragment).reload();
                        needReloadRank = false;
                    }else {
                        ((GiftRankFragment)subFragment).updateRank(((ExtendContract.ExtendPresenter) getPresenter()).getRankParams());
                    }
                }
            }
        }catch(Exception e){}
    }

    /**
     * Creates a new rank fragment from the presenter's current rank params; createFragment uses it
     * in both tab layouts.
     */
    protected Fragment getRankFragment() {
        return GiftRankFragment.newInstance(((ExtendContract.ExtendPresenter) getPresenter()).getRankParams());
    }

    /**
     * An inner class, so that createFragment can read roomInfo and rankUrl from the outer layout
     * at the moment each fragment is made.
     */
    public class PGCMainPagerAdapter extends RoomExtendLayout.MainPagerAdapter{

        public PGCMainPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm, titles);
        }

        /**
         * Chooses fragments by tabs.length. With 2 titles, index 0 is chat and 1 is rank. With any
         * other count, 0 is chat, 1 is the web page and 2 is rank. Any other index gets an empty
         * Fragment.
         */
        @Override
        public Fragment createFragment(int position) {
            if(2 == tabs.length){
                return position == 0?
                        ChatRoomFragment.newInstance(roomInfo):
                        position == 1?
                                getRankFragment() :
                                new Fragment();

            }else{
                // rankUrl is passed in as it stands at creation, so a web fragment built earlier
                // does not see a later url.
                return position == 0?
                        ChatRoomFragment.newInstance(roomInfo):
                        position == 1?
                                RoomWebViewFragment.newInstance(rankUrl) :
                                position == 2?
                                        getRankFragment():
                                        new Fragment();

            }
        }
    }
}
