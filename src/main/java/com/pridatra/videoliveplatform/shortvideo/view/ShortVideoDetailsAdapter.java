/*
 * Supplies one ShortVideoDetailsFragment per VideoItem to a fragment pager. It also remembers
 * whichever page the pager last made primary, so callers can reach the current video page through
 * getPrimaryFragment.
 */
package com.pridatra.videoliveplatform.shortvideo.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;

import java.util.List;

public class ShortVideoDetailsAdapter extends FragmentPagerAdapter {
	List<VideoItem> videoList;
	private ShortVideoDetailsFragment primaryFragment;

	private boolean visible = true;
	private String videoSource = "";

	public ShortVideoDetailsAdapter(FragmentManager fm, List<VideoItem> videoItemList, boolean visible, String videoSource) {
		super(fm);
		this.videoList = videoItemList;
		this.visible = visible;
		this.videoSource = videoSource;
	}

	@Override
	public Fragment getItem(int position) {
		// Every page gets the same visible flag and source; only the video and its index differ
		// between pages.
		return ShortVideoDetailsFragment.newInstance(videoList.get(position), visible, position, videoSource);
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The cast assumes every page object came from getItem; the field stays null until the
		// pager first calls this.
		primaryFragment = (ShortVideoDetailsFragment) object;
		super.setPrimaryItem(container, position, object);
	}

	public Fragment getPrimaryFragment() {
		return primaryFragment;
	}

}
