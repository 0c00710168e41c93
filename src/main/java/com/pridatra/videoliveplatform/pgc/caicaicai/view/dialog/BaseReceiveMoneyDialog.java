/*
 * Base for the cash-receiving dialogs. onCreate drops the title bar, sets the subclass's layout
 * from getLayoutResId, blocks outside-touch cancel and calls bindContent, which shows the prize
 * and hooks the close and receive buttons. Callers read getClickResult after dismissal: -1 if
 * neither a button nor back was used, 1 for close or back, 2 for receive.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiReceiveMoneyList.CaiReceiveMoneyItem;

import tv.panda.videoliveplatform.AppServices;

public abstract class BaseReceiveMoneyDialog extends Dialog implements View.OnClickListener {
    protected CaiReceiveMoneyItem data;
    protected int clickResult = -1;

    public AppServices app;
    public BaseReceiveMoneyDialog(Activity activity, CaiReceiveMoneyItem data) {
        super(activity, R.style.translparent_percent_dialog);
        this.data = data;
        app = (AppServices)getContext().getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置内容区域  使用inflate把布局转化成一个View对象,然后在设置到窗体上。
        int layoutId = getLayoutResId();
        // requestWindowFeature above must precede this call, because Android rejects window
        // features requested after content is set.
        setContentView(layoutId);
        this.setCanceledOnTouchOutside(false);
        bindContent();
    }

    abstract protected int getLayoutResId();

    /**
     * Every subclass layout must contain tv_money, tv_close and tv_receive, or findViewById
     * returns null here. When prizeFormat is empty the raw prize is divided by 100, so 250 shows
     * "2.5".
     */
    protected void bindContent(){
        TextView tvMoney = findViewById(R.id.tv_money);
        String prize = data.prizeFormat;
        if(TextUtils.isEmpty(prize)) {
            prize = String.valueOf(data.prize / 100.00);
        }
        tvMoney.setText(prize);
        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.tv_receive).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        clickResult = 1;
    }

    public int getClickResult() {
        return clickResult;
    }

    public boolean allowsDismiss(){
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_close:
                clickResult = 1;
                dismiss();
                break;
            case R.id.tv_receive:
                clickResult = 2;
                dismiss();
                break;
        }
    }
}
