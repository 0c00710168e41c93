/*
 * Privilege dialog built on BaseDialog: initView looks up its views and hooks both the rule icon
 * and the submit button to onClick, and initDialogAttribute sizes the window to the header image.
 * Clicking the rule icon opens a HeadlineRuleDialog that receives this dialog, so its back button
 * can reopen it; every click then dismisses this dialog. isShow decides once per calendar day
 * whether to show it, using a stored day key.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Calendar;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.utils.PreferenceUtils2;

/**
 * Description: 获取待遇
 */
public class HeadlinePrivilegeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Preference key for the day key that isShow writes.
     */
    private static final String CURRENT_DAY = "CurrentDay";

    private ImageView mIvHeader;

    private ViewGroup mNsvContent;
    private View mBtnSubmit;
    private LinearLayout mLlContent;
    private FrameLayout mFlConatiner;

    private final RoomType mRoomType;
    private HeadlineRuleDialog mHeadlineRuleDialog;

    public HeadlinePrivilegeDialog(Context context, RoomType roomType) {
        super(context);
        mRoomType = roomType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hd_dialog_headline_privilege;
    }

    @Override
    protected void initView(View root) {
        mIvHeader = root.findViewById(R.id.iv_dialog_headline_privilege_header);
        mNsvContent = root.findViewById(R.id.nsv_dialog_headline_privilege_content);
        View ivRule = root.findViewById(R.id.iv_dialog_headline_privilege_rule);
        ivRule.setOnClickListener(this);
        mBtnSubmit = root.findViewById(R.id.btn_dialog_headline_privilege_submit);
        mBtnSubmit.setOnClickListener(this);
        mLlContent = root.findViewById(R.id.ll_dialog_headline_privilege_content);
        mFlConatiner = root.findViewById(R.id.fl_dialog_headline_privilege_container);
    }

    @Override
    protected void initDialogAttribute(DialogView dialog) {
        int screenWidth = CommonUtil.getScreenWidth(mContext);
        int screenHeight = CommonUtil.getScreenHeight(mContext);
        // AT_MOST with the screen width on both axes lets the header take its natural size, capped
        // at the screen width, and that measured width becomes the dialog width.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        mIvHeader.measure(measureSpec, measureSpec);
        dialog.setWidth(mIvHeader.getMeasuredWidth());
        // Portrait uses -2, the value of WRAP_CONTENT, so the dialog fits its content; landscape
        // fixes the height at 293.33 dp, about 880 px at density 3.
        if (screenHeight > screenWidth) {
            dialog.setHeight(-2);
        } else {
            int heigth = PxUtil.dip2px(mContext, 293.33f);
            dialog.setHeight(heigth);

            mLlContent.getLayoutParams().height = heigth;

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBtnSubmit.getLayoutParams();
            layoutParams.bottomMargin = 0;
            // This top margin is 10 raw pixels, not converted from dp.
            layoutParams.topMargin = 10;

            LinearLayout.LayoutParams contentLayoutParameters = (LinearLayout.LayoutParams) mNsvContent.getLayoutParams();
            // Zero height with weight 1 makes the scroll area fill the space its LinearLayout has
            // left within the fixed height.
            contentLayoutParameters.height = 0;
            contentLayoutParameters.weight = 1.0f;
            mNsvContent.setLayoutParams(contentLayoutParameters);
        }
        dialog.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // Any click, rule icon or submit, ends in dismissDialog; the rule icon first opens the
        // rule dialog.
        int id = v.getId();
        if (id == R.id.iv_dialog_headline_privilege_rule) {
            mHeadlineRuleDialog = new HeadlineRuleDialog(mContext, this, mRoomType);
            mHeadlineRuleDialog.show();
        }
        dismissDialog();
    }

    public static boolean isShow(Context context) {
        boolean isShow = false;
        Calendar calendar = Calendar.getInstance();
        // The day key is the year and the day of the year joined by an underscore, such as "Y_45",
        // so it changes at local midnight.
        String day = calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.DAY_OF_YEAR);
        String currentDay = PreferenceUtils2.getDefaultString(context, CURRENT_DAY, "");
        // When the stored key differs, including the empty default on first use, it stores today's
        // key and returns true.
        if (!day.equals(currentDay)) {
            isShow = true;
            PreferenceUtils2.putConfString(context, CURRENT_DAY, day);
        }
        return isShow;
    }

    /**
     * Closes this dialog and, if the rule icon has opened one, the rule dialog too.
     */
    public void dismissInnerDialog() {
        dismissDialog();
        if (mHeadlineRuleDialog != null) {
            mHeadlineRuleDialog.dismissDialog();
        }
    }
}
