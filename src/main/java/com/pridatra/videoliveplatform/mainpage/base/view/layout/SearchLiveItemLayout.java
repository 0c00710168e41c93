/*
 * Binds a search result row by reusing BaseLiveItemLayout's normal item binding, then swapping the
 * title and nickname for versions with the search keyword highlighted. It also shows a live-status
 * badge only for items whose status is "2".
 */
package com.pridatra.videoliveplatform.mainpage.base.view.layout;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.util.StringFormatter;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageItem;

public class SearchLiveItemLayout extends BaseLiveItemLayout {

    public SearchLiveItemLayout(@NonNull Context context) {
        super(context);
    }

    public SearchLiveItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchLiveItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchLiveItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(Category mCategory, MainPageItem item, String selectedKey) {
        // Runs the base binding first with no fragment, so the highlighted text set below
        // overwrites the plain text it wrote.
        super.bindItem(mCategory, item, (Fragment) null);
        titleView.setText(StringFormatter.highlightKeyword(item.name, selectedKey));
        // item.userinfo must be non-null.
        nameView.setText(StringFormatter.highlightKeyword(item.userinfo.nickName, selectedKey));
        // Comparing against the constant first means a null status falls through to hiding the
        // badge.
        if ("2".equals(item.status)) {
            liveStatusLayout.setVisibility(View.VISIBLE);
        } else {
            liveStatusLayout.setVisibility(View.GONE);
        }
    }

}
