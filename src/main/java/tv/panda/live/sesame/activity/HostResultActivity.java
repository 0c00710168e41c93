package tv.panda.live.sesame.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.biz.authentication.SesameBiz;
import tv.panda.live.sesame.R;
import tv.panda.live.sesame.bean.SubmitSesameParam;
import tv.panda.live.sesame.event.SesameEvent;

/**
 * The end of the host identification: submits what was collected ("SUBMIT_SESAME_PARAM") and
 * shows the outcome. An empty parameter (no name) is a cancelled or failed check. Done closes the
 * whole flow.
 */
public class HostResultActivity extends Activity {

    private static final String TAG = "HostResultActivity";

    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        messageView = new TextView(this);
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView);
        Button done = new Button(this);
        done.setText(R.string.sesame_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SesameEvent(SesameEvent.ACTION_FINISH));
                finish();
            }
        });
        root.addView(done);
        setContentView(root);

        SubmitSesameParam param = (SubmitSesameParam) getIntent().getSerializableExtra("SUBMIT_SESAME_PARAM");
        if (param == null || TextUtils.isEmpty(param.name)) {
            messageView.setText(R.string.sesame_failed);
            return;
        }
        messageView.setText(R.string.sesame_submitting);
        SesameBiz.getInstance().submitSesameInfo(getApplicationContext(), TAG, param.name, param.idcard,
                param.params, param.sign, param.msign, param.type, param.biz_no, new SesameBiz.SubmitCallback() {
                    @Override
                    public void onSubmitSuccess() {
                        messageView.setText(R.string.sesame_passed);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        messageView.setText(TextUtils.isEmpty(msg) ? getString(R.string.sesame_failed) : msg);
                    }
                });
    }
}
