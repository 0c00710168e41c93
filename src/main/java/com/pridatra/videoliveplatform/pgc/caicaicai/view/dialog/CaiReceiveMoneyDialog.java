/*
 * Fills the receive-money dialog's layout with the item's title, description and expiry text, on
 * top of whatever BaseReceiveMoneyDialog binds. Tapping the expiry line hides it after the base
 * class has handled the click.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiReceiveMoneyList;

public class CaiReceiveMoneyDialog extends BaseReceiveMoneyDialog{

    public CaiReceiveMoneyDialog(Activity activity, CaiReceiveMoneyList.CaiReceiveMoneyItem data) {
        super(activity, data);
    }

    private TextView previewView;

    /**
     * Fallback title, used when the item has no title of its own.
     */
    public String getTitle() {
        return getContext().getString(R.string.cai_official_receive_money_title);
    }

    @Override
    protected void bindContent() {
        super.bindContent();
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(TextUtils.isEmpty(data.title) ? getTitle() : data.title);
        TextView descView = (TextView) findViewById(R.id.tv_desc);
        // A null or empty description is shown as an empty string.
        descView.setText(TextUtils.isEmpty(data.description) ? "" : data.description);
        // previewView is only set here, so bindContent must run before onClick can reach the
        // tv_preview case.
        previewView = (TextView) findViewById(R.id.tv_preview);
        previewView.setOnClickListener(this);
        // data.endtimeFormat is substituted into the expiry format string.
        previewView.setText(String.format(getContext().getString(R.string.cai_official_receive_money_expried_desc),data.endtimeFormat));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_cai_official_receive_money_dialog;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for its own views; only tv_preview is handled here, and
        // other ids fall through.
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_preview:
                previewView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
