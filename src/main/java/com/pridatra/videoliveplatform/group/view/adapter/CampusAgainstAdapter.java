package com.pridatra.videoliveplatform.group.view.adapter;

import tv.panda.videoliveplatform.AppServices;

/** Rows of the schools that compete with ours, in the given row layout (a school rank row). */
public class CampusAgainstAdapter extends SchoolRankAdapter {
    public CampusAgainstAdapter(AppServices pandaApp, int layoutResId) {
        super(pandaApp, false, layoutResId);
    }
}
