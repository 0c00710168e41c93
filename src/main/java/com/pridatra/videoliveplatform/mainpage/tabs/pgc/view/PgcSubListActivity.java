/*
 * Activity that hosts a PgcSubListFragment for one card. start() puts the card id and name into
 * extras, and onCreate uses the name as the title and passes the id to the fragment it places in
 * fl_container.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pridatra.videoliveplatform.R;

import tv.panda.uikit.activity.BaseActivity;

public class PgcSubListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_live);
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        String cardid = getIntent().getStringExtra("cardid");
        setTitle(getIntent().getStringExtra("cardname"));
        // commitAllowingStateLoss lets the transaction go through even if the state has already
        // been saved, instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, PgcSubListFragment.newInstance(cardid)).commitAllowingStateLoss();
    }

    public static void start(Context context, String cardid, String cardname) {
        Intent intent = new Intent(context, PgcSubListActivity.class);
        intent.putExtra("cardid", cardid);
        intent.putExtra("cardname", cardname);
        context.startActivity(intent);
    }
}
