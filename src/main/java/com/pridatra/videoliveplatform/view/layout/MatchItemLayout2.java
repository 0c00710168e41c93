/*
 * Wraps a MatchItemLayout under an optional header and passes binding on to it. initView inflates
 * the wrapper layout, which must contain a header view and the inner card with id
 * layout_match_item. setData then sets the header by list position before handing the match to the
 * card.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MatchListAdapter;
import com.pridatra.videoliveplatform.model.match.MatchInfo;

public class MatchItemLayout2 extends LinearLayout {

    private MatchItemLayout matchItem;
    private View header;

    public MatchItemLayout2(Context context) {
        super(context);
        initView();
    }

    public MatchItemLayout2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchItemLayout2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public MatchItemLayout2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        inflate(this.getContext(), R.layout.layout_match_item_internal2, this);
        header = this.findViewById(R.id.header);
        matchItem = (MatchItemLayout)this.findViewById(R.id.layout_match_item);
    }


    public void setData(int pos,
                        Fragment fragment,
                        MatchInfo info,
                        boolean show_label,
                        MatchListAdapter.MatchItemListener listener,
                        String ename) {
        // Only position 1 shows the header and hides the card's label background. Position 0 or 2,
        // for example, hides the header and shows the background. The choice is made again on each
        // bind, so a recycled row moved to another position stays correct.
        if (pos == 1) {
            matchItem.setLabelBackgroundVisible(false);
            header.setVisibility(VISIBLE);
        } else {
            matchItem.setLabelBackgroundVisible(true);
            header.setVisibility(GONE);
        }
        matchItem.setMatchInfo(fragment, info, show_label, listener, ename);
    }
}
