/*
 * Hosts one list fragment under a title taken from the launching intent: a non-empty "title" extra
 * becomes the screen title, and the "type" extra is passed unchanged to
 * UfoListFragment.newInstance, which builds the list.
 */
package com.pridatra.videoliveplatform.ufo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.ufo.view.fragment.UfoListFragment;

import tv.panda.uikit.activity.BaseActivity;

public class UfoListActivity extends BaseActivity {

    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            type = intent.getStringExtra("type");
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }
        setContentView(R.layout.activity_ufo_list);
        setTitleBackIcon(R.drawable.btn_title_back);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // This runs on every onCreate, so a recreated activity swaps in a fresh fragment.
        // Committing with state loss allowed avoids the exception a plain commit throws once state
        // has been saved.
        transaction.replace(R.id.fl_container, UfoListFragment.newInstance(type)).commitAllowingStateLoss();
    }
}
