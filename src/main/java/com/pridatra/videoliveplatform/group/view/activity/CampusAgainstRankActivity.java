/*
 * Screen that reads a group id from its launching intent and hands it to a
 * CampusAgainstRankLayout, which also gets this activity as its callback. onCreate parses the
 * intent before it inflates the layout, so initViews has the id ready to pass on. Both callback
 * methods ignore their arguments.
 */
package com.pridatra.videoliveplatform.group.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo;
import com.pridatra.videoliveplatform.group.view.layout.CampusAgainstRankLayout;
import com.pridatra.videoliveplatform.group.view.layout.CampusSchoolRankMemberLayout;

import tv.panda.uikit.activity.BaseNoFragmentActivity;

@Deprecated
public class CampusAgainstRankActivity extends BaseNoFragmentActivity implements CampusSchoolRankMemberLayout.Callback {

    private CampusAgainstRankLayout rankLayout;
    /**
     * Defaults to empty, but parseIntent overwrites it with getStringExtra, which yields null when
     * the extra is absent.
     */
    private String groupId="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        // Must run before initViews, which passes groupId to the layout.
        parseIntent();
        setContentView(R.layout.activity_campus_against_rank);
        initViews();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initViews() {
        setSwipeBackEnabled(true);
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        rankLayout = (CampusAgainstRankLayout) findViewById(R.id.rank_list);
        rankLayout.setGroupID(groupId);
        rankLayout.setCallBack(this);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if(intent!=null){
            groupId = intent.getStringExtra("key_group_id");
        }
    }

    @Deprecated
    public static void start(Context context,String groupID) {
        Intent intent = new Intent();
        intent.setClass(context, CampusAgainstRankActivity.class);
        // Uses the same extra key that parseIntent reads back, so the two strings must stay
        // matched.
        intent.putExtra("key_group_id",groupID);
        context.startActivity(intent);
    }



    @Override
    public void onSchoolInfoLoaded(CampusSchoolInfo campusSchoolInfo) {

    }

    @Override
    public void onStatReport(String location, String msgid, String source, String type) {

    }
}
