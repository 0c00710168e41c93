/*
 * Inflates a swipe-back layout in every onCreate and attaches it to the activity, unlike
 * BaseActivity, which does so only when its flag is set.
 */
package com.pridatra.videoliveplatform.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.pridatra.videolivecore.view.SwipeBackLayout;

public class BaseFragmentActivity extends FragmentActivity {
    /** Swipe back handler */
    protected SwipeBackLayout swipeBackLayout; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(2130903288, null);
        swipeBackLayout.attach(this);
    }
}
