/*
 * Rule dialog opened from HeadlinePrivilegeDialog. initView wires the back icon and submit button,
 * then requests the rule text from XingYanApi and, when the reply arrives, fills a RecyclerView
 * with one line per string. Xingyan live and anchor rooms show the xy list and every other room
 * type shows the xx list; both error paths show a single network-error line. The back icon reopens
 * the dialog that opened this one, and every click dismisses this dialog.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.HeadlineRule;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.view.adapter.BaseViewHolder;
import tv.panda.hudong.library.view.adapter.CommonAdapter;

/**
 * Description: 规则
 */
public class HeadlineRuleDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Dialog to reopen on back; cleared after it has been reopened once.
     */
    private BaseDialog mPreviousDialog;
    private final RoomType mRoomType;

    private ImageView mIvHeader;

    private View mBtnSubmit;
    private LinearLayout mLlContent;

    private RecyclerView mRecyclerView;

    /**
     * Package-private, so it is built from within this package, as HeadlinePrivilegeDialog does.
     */
    HeadlineRuleDialog(Context context, BaseDialog previousDialog, RoomType roomType) {
        super(context);
        mPreviousDialog = previousDialog;
        mRoomType = roomType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hd_dialog_headline_rule;
    }

    @Override
    protected void initView(View root) {
        mIvHeader = root.findViewById(R.id.iv_dialog_headline_rule_header);
        mBtnSubmit = root.findViewById(R.id.btn_dialog_headline_rule_submit);
        mBtnSubmit.setOnClickListener(this);
        View ivBack = root.findViewById(R.id.iv_dialog_headline_rule_back);
        ivBack.setOnClickListener(this);
        mLlContent = root.findViewById(R.id.ll_dialog_headline_rule_content);
        mRecyclerView = root.findViewById(R.id.recycler_dialog_headline_rule_content);

        // The request starts as soon as the view is initialized and fills the list asynchronously,
        // so the RecyclerView stays empty until a reply or error arrives.
        Api.getService(XingYanApi.class).requestHeadlineRule().startSub(new XYObserver<HeadlineRule>() {
            @Override
            public void onSuccess(HeadlineRule data) {
                // XINGYAN_LIVE_ROOM and XINGYAN_ANCHOR_ROOM pick getXyList; any other RoomType,
                // including null, picks getXxList.
                if ((mRoomType == RoomType.XINGYAN_LIVE_ROOM || mRoomType == RoomType.XINGYAN_ANCHOR_ROOM)) {
                    List<String> xyList = data.getXyList();
                    setList(xyList);
                } else {
                    List<String> xxList = data.getXxList();
                    setList(xxList);
                }
            }

            @Override
            public void onApiError(int code, String msg, String data) {
                // API errors and transport failures both show the same single-line message.
                setList(Collections.singletonList("网络错误，请稍后重试"));
            }

            @Override
            public void onFailure(Throwable e) {
                setList(Collections.singletonList("网络错误，请稍后重试"));
            }
        });
    }

    /**
     * Six or more lines give the list a fixed 270 dp height and put 18.7 dp margins around the
     * submit button; five or fewer keep the layout's sizes. For example, seven rules scroll inside
     * 270 dp.
     */
    private void setList(List<String> xyList) {
        if (xyList.size() > 5) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBtnSubmit.getLayoutParams();
            layoutParams.bottomMargin = PxUtil.dip2px(mContext, 18.7f);
            layoutParams.topMargin = PxUtil.dip2px(mContext, 18.7f);

            ViewGroup.LayoutParams recyclerLayoutParams = mRecyclerView.getLayoutParams();
            recyclerLayoutParams.height = PxUtil.dip2px(mContext, 270f);
            mRecyclerView.setLayoutParams(recyclerLayoutParams);
        }
        // Each call sets a new vertical layout manager and an adapter that shows the given list,
        // one text row per string.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(new CommonAdapter<String>(mContext, R.layout.hd_headline_rule_item, xyList) {

            @Override
            protected void convert(BaseViewHolder holder, String item, int position) {
                holder.setText(R.id.tv_item_headline_rule, item);
            }
        });
    }

    @Override
    protected void initDialogAttribute(DialogView dialog) {
        int screenWidth = CommonUtil.getScreenWidth(mContext);
        int screenHeight = CommonUtil.getScreenHeight(mContext);
        int measureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        mIvHeader.measure(measureSpec, measureSpec);
        // As in HeadlinePrivilegeDialog, the width is the header image's natural width capped at
        // the screen width.
        dialog.setWidth(mIvHeader.getMeasuredWidth());
        // Portrait wraps content through -2, WRAP_CONTENT; landscape fixes the height at 293.33 dp
        // and gives the list zero height with weight 1, so it fills the remaining space in its
        // LinearLayout.
        if (screenHeight > screenWidth) {
            dialog.setHeight(-2);
        } else {
            int heigth = PxUtil.dip2px(mContext, 293.33f);
            dialog.setHeight(heigth);

            mLlContent.getLayoutParams().height = heigth;

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBtnSubmit.getLayoutParams();
            layoutParams.bottomMargin = PxUtil.dip2px(mContext, 18.7f);
            layoutParams.topMargin = PxUtil.dip2px(mContext, 18.7f);

            LinearLayout.LayoutParams contentLayoutParameters = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            contentLayoutParameters.height = 0;
            contentLayoutParameters.weight = 1.0f;
            mRecyclerView.setLayoutParams(contentLayoutParameters);
        }
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back icon reopens the previous dialog, and nulling it makes a repeat back click
        // just dismiss; the submit button only dismisses.
        if (id == R.id.iv_dialog_headline_rule_back) {
            if (mPreviousDialog != null) {
                mPreviousDialog.show();
                mPreviousDialog = null;
            }
        }
        dismissDialog();
    }
}
