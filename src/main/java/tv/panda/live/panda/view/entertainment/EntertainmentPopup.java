/*
 * Fills a popup window with a match's score, remaining time, group, rank and previous and next
 * scores from an EntertainmentInfo. It also picks which background layers are visible from the
 * match stage. The constructor inflates the layout at wrap-content size with no background and
 * binds the child views once. updateInfo can then be called any number of times to refresh the
 * texts, and the close button dismisses the popup.
 */
package tv.panda.live.panda.view.entertainment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.panda.live.biz.bean.EntertainmentInfo;
import tv.panda.live.panda.R;

/**
 * 赛程popup
 */
public class EntertainmentPopup extends PopupWindow {
    public EntertainmentPopup(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so layout params are set by hand before the view becomes the
        // content view.
        contentView = inflater.inflate(R.layout.pl_libpanda_popupwindow_entertainment,null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT

        ));
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With neither focus nor outside touch, touches outside pass through to the screen below
        // and do not close the popup; only the close button or a caller's dismiss does.
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(null);

        bindViews(contentView);
    }

    /**
     * Each view found here is used later by updateInfo and the close listener without null checks,
     * so every id must exist in the layout.
     */
    private void bindViews(View rootview){

        closeButton = rootview.findViewById(R.id.pop_close);
        scoreText = (TextView)rootview.findViewById(R.id.panda_pop_score);
        timeText = (TextView)rootview.findViewById(R.id.entertainment_time);
        groupText = (TextView)rootview.findViewById(R.id.entertainment_group);
        rankText = (TextView)rootview.findViewById((R.id.entertainment_rank_text));
        ticketText = (TextView)rootview.findViewById((R.id.entertainment_ticket));
        popUpText = (TextView)rootview.findViewById((R.id.pop_up_text));
        popDownText = (TextView)rootview.findViewById((R.id.pop_down_text));
        titleText = (TextView)rootview.findViewById((R.id.entertainment_title));
        openBg = rootview.findViewById(R.id.entertainment_open_bg);
        scrollBg = rootview.findViewById(R.id.entertainment_scroll_bg);
        stBg = rootview.findViewById(R.id.entertainment_st);
        stopBg = rootview.findViewById(R.id.entertainment_stop);
        stopTimeText = (TextView)rootview.findViewById((R.id.entertainment_stoptime));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void updateInfo(@NonNull EntertainmentInfo info){
        if(info != null){
            // The stop stage shows the scroll and stop layers plus the next start time. Every
            // other stage shows the st layer and chooses the scroll layer only for st1 with a
            // score under 100; otherwise it uses the open layer.
            if ("stop".equals(info.getMatchStage())) {
                setViewVisible(openBg, View.INVISIBLE);
                setViewVisible(scrollBg, View.VISIBLE);
                setViewVisible(stBg, View.INVISIBLE);
                setViewVisible(stopBg, View.VISIBLE);
                try {
                    // getNextStime is in seconds and is scaled by 1000 for Date, so 1500000000
                    // becomes 1500000000000 ms; a value of zero or below leaves the earlier text
                    // in place.
                    if(info.getNextStime() > 0){
                        Date time = new Date(info.getNextStime()*1000L);
                        SimpleDateFormat format = new SimpleDateFormat("MM月dd日HH时", Locale.CHINA);
                        stopTimeText.setText(format.format(time));

                    }
                } catch (Exception e) {
                    // Any exception while formatting clears the time text rather than leaving an
                    // earlier value.
                    stopTimeText.setText("");
                }
            } else {
                if (info.getScore() < 100 && "st1".equals(info.getMatchStage())) {
                    setViewVisible(openBg, View.INVISIBLE);
                    setViewVisible(scrollBg, View.VISIBLE);
                } else {
                    setViewVisible(openBg, View.VISIBLE);
                    setViewVisible(scrollBg, View.INVISIBLE);
                }
                setViewVisible(stBg, View.VISIBLE);
                setViewVisible(stopBg, View.INVISIBLE);
            }
            scoreText.setText(info.getScoreText());
            timeText.setText(info.getLeftTimeShort());
            if (!TextUtils.isEmpty(info.getRankName())) {
                groupText.setText(info.getRankName());
            } else {
                // A null or empty rank name shows a fixed placeholder label.
                groupText.setText("未分组");
            }
            // Appending an empty string turns the numbers into text, because setText with an int
            // would be read as a string resource id.
            rankText.setText(info.getRank() + "");
            ticketText.setText("票数：" + info.getScoreText());
            popUpText.setText(info.getPreScore()+"");
            popDownText.setText(info.getNextScore()+"");
            titleText.setText(info.getMatchName() + " 剩余时间");
        }
    }


    View contentView;
    View closeButton;
    TextView scoreText;
    TextView timeText;
    TextView groupText;
    TextView rankText;
    TextView ticketText;
    TextView popUpText;
    TextView popDownText;
    TextView titleText;
    View openBg;
    View scrollBg;
    View stBg;
    View stopBg;
    TextView stopTimeText;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Calls setVisibility only when the view's visibility differs from the requested value.
     */
    private void setViewVisible(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
