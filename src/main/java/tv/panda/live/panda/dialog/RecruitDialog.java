/*
 * Shows a recruit image where a tap anywhere except the close area counts as accepting. Both paths
 * dismiss, and the dismiss listener installed by setRecruitInfo decides what to save. Accepting
 * stores the URL, marks the offer shown and opens it in WebViewActivity; closing raises the shown
 * count and stores the URL and the time. setRecruitInfo must be called after the view is created,
 * since it loads the image into the inflated view.
 */
package tv.panda.live.panda.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.biz.bean.search.SearchConfig;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.activity.WebViewActivity;
import tv.panda.live.panda.prepare.LivePrepareActivity;
import tv.panda.live.res.dialog.BaseDialog2;
import tv.panda.live.util.SettingPrefs;

public class RecruitDialog extends BaseDialog2 implements View.OnClickListener{
    private SimpleDraweeView backgroundImage;
    private LinearLayout closeLayout;
    private SearchConfig.Extra recruitInfo;
    private boolean clickedRecruit = false;
    private LivePrepareActivity prepareActivity;

    public RecruitDialog(Context context) {
        super(context);
        // The context must be a LivePrepareActivity, otherwise this cast throws
        // ClassCastException.
        prepareActivity= (LivePrepareActivity) context;
    }

    @Override
    protected int getStyleRes() {
        return 0;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_recruit_dialog, null);
        backgroundImage = (SimpleDraweeView) view.findViewById(R.id.sdv_activity_bg);
        closeLayout = (LinearLayout) view.findViewById(R.id.ll_activity_close);
        closeLayout.setOnClickListener(this);
        // A click listener on the root makes the whole image area act as the accept button.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == closeLayout) {
            dismiss();
        }else{
            clickedRecruit = true;
            dismiss();
        }

    }

    public void setRecruitInfo(SearchConfig.Extra recruitInfo) {
        this.recruitInfo = recruitInfo;
        // value is the image address, drawn at 335 by 454; key is the page address used on
        // dismissal.
        ImageLoader.getInstance().loadImage(backgroundImage, 335.0F, 454.0F, this.recruitInfo.value);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (clickedRecruit) {
                    SettingPrefs.setRecruitUrl(RecruitDialog.this.recruitInfo.key);
                    SettingPrefs.setRecruitHasShow(true);
                    String url = RecruitDialog.this.recruitInfo.key;
                    Intent intent = new Intent(prepareActivity, WebViewActivity.class);
                    intent.putExtra("url_key", url);
                    prepareActivity.startActivity(intent);
                }else{
                    // A dismissal without the accept tap, including one from the close area,
                    // counts as one more showing and records when it happened.
                    SettingPrefs.setRecruitCount(SettingPrefs.getRecruitCount() + 1);
                    SettingPrefs.setRecruitUrl(RecruitDialog.this.recruitInfo.key);
                    SettingPrefs.setRecruitLastTime(System.currentTimeMillis());
                }
            }
        });
    }
}
