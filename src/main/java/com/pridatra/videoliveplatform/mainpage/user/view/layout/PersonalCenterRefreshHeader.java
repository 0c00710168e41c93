/*
 * Pull-to-refresh header for the personal page. It overrides nothing, so all RefreshHeader
 * behaviour comes from the InternalAbstract base.
 */
package com.pridatra.videoliveplatform.mainpage.user.view.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * 名称：下拉刷新Header
 */
public class PersonalCenterRefreshHeader extends InternalAbstract implements RefreshHeader {

    public PersonalCenterRefreshHeader(Context context) {
        this(context, null);
    }

    /**
     * Layout inflation uses this form; it passes default style 0.
     */
    public PersonalCenterRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalCenterRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
