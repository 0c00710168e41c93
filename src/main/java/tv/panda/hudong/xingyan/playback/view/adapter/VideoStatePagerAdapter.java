/*
 * A pager adapter that pages through playback videos endlessly, each page being a PlayFragment for
 * one video. getCount reports a very large number, and every pager position maps back to a list
 * index by modulo. Because the base class reuses removed fragments, instantiateItem writes the
 * current video into each fragment's arguments whether it is new or reused. The primary page is
 * tracked so callers can reach the PlayFragment on screen.
 */
package tv.panda.hudong.xingyan.playback.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.library.model.PlaybackListVideoList;
import tv.panda.hudong.xingyan.playback.view.fragment.PlayFragment;

public class VideoStatePagerAdapter extends FragmentPagerAdapter {
    private List<PlaybackListVideoList.VideoItem> videoItems;
    /**
     * Updated on every setPrimaryItem call; it stays null until a page becomes primary.
     */
    private PlayFragment currentFragment;

    public VideoStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * The list is held as given and no notify call is made; the adapter needs a non-empty list
     * before the pager asks for pages, because position is taken modulo its size.
     */
    public void setVideoItems(List<PlaybackListVideoList.VideoItem> videoItems){
        this.videoItems = videoItems;
    }

    public PlayFragment getCurrentFragment(){
        return currentFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager position wraps onto the list; with 3 videos, position 7 gives index 7 % 3 = 1.
        int getPosition = position % videoItems.size();
        PlaybackListVideoList.VideoItem videoInfo = videoItems.get(getPosition);
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The video is written after super returns because the fragment may be a reused one
        // created for another position. getArguments must already be non-null, which holds for
        // fragments made by getItem only if PlayFragment.newInstance sets arguments.
        fragment.getArguments().putSerializable("videoInfo", videoInfo);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // The same wrap-around as instantiateItem, so a new fragment and the later argument
        // overwrite name the same video.
        int getPosition = position % videoItems.size();
        PlaybackListVideoList.VideoItem videoInfo = videoItems.get(getPosition);
        PlayFragment fragment = PlayFragment.newInstance(videoInfo);
        return fragment;
    }

    @Override
    public int getCount() {
        // A large count lets the pager cycle through the list
        return videoItems != null && videoItems.size() > 0 ? 2147483 : 0;
    }

    @Override
    public void setPrimaryItem (ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast needs every page object to be a PlayFragment, which holds while getItem is the
        // only source of fragments.
        currentFragment = (PlayFragment) object;
    }
}
