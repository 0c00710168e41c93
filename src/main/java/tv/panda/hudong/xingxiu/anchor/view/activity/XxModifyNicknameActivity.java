/*
 * Screen that shows the nickname-editing layout, sets its title text and makes the action view
 * visible with its label; it sets up views only, registering no listener and saving nothing.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import tv.panda.hudong.xingxiu.R;

/**
 * 主播昵称修改页面
 */
public class XxModifyNicknameActivity extends Activity {

    private TextView titleView, actionView;

    public static void start(Context context) {
        // A null context is ignored silently rather than throwing, unlike
        // StartSettingActivity.start.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, XxModifyNicknameActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // The layout must be set before the lookups below, or findViewById returns null and the
        // setText calls throw.
        setContentView(R.layout.xx_activity_modify_nickname);
        titleView = (TextView) findViewById(R.id.txt_title);
        actionView = (TextView) findViewById(R.id.txt_action);
        titleView.setText(R.string.xx_modify_nickname_title);
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(R.string.xx_modify_nickname_action);
    }
}
