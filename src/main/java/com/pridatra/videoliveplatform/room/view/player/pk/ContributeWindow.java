/*
 * Shows a popup where the user types a contribution text and picks two counts from 1 to 5, then
 * passes the text and both counts to the room callback. show() inflates one of two layouts based
 * on layoutType, wires it in bindViews and centres the popup on the activity's decor view. Two
 * TimeSelectAdapter instances drive the pickers. Each tap reports a count through
 * OnTimeSelectListener, which updates forwardTime or backwardTime and its label. Submitting reads
 * those fields, so they hold the last picked values, starting at 1.
 */
package com.pridatra.videoliveplatform.room.view.player.pk;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import java.util.ArrayList;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder;
import tv.panda.utils.ToastUtil;

public class ContributeWindow extends PopupWindow implements View.OnClickListener {
    private TextView forwardTimeView;
    private TextView backwardTimeView;
    /**
     * Starts at 1 to match the adapter, which marks index 0 selected when it is built and reports
     * pos + 1 on taps.
     */
    private int forwardTime = 1;
    private int backwardTime = 1;
    private EditText contributeInput;
    private Button submitButton;
    private Context context;
    private Activity activity;
    /**
     * A value of 1 picks dialog_contribute at full width with two tap-to-dismiss masks. Any other
     * value picks dialog_contribute_h at wrap size, and only 2 also adds the keyboard scroll
     * listener.
     */
    private int layoutType;
    private LiveRoomLayout.RoomEventListener callback;

    public ContributeWindow(Activity activity, Context context, LiveRoomLayout.RoomEventListener callback, int layoutType) {
        super(context);
        this.activity = activity;
        this.context = context;
        this.callback = callback;
        this.layoutType = layoutType;
    }

    public void show() {
        // Being focusable with a background drawable lets the EditText take keyboard input.
        // Outside touches do not dismiss, so only the cancel icon, the masks or a successful
        // submit close the popup.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setTouchable(true);
        setClippingEnabled(true);
        View view;
        if (layoutType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_contribute, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_contribute_h, null);
        }
        // Views are bound before setContentView, so every lookup runs on the freshly inflated
        // tree. Each show() inflates and binds a new tree, and the counts keep their last values.
        bindViews(view);
        setContentView(view);
        if (layoutType == 1) {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        update();
        // INPUT_METHOD_NEEDED with ADJUST_RESIZE makes the window shrink when the keyboard opens,
        // which fires the layout-change listener added for layoutType 2.
        setInputMethodMode(ContributeWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0,
                0);
    }

    private void bindViews(View view) {
        ImageView mIvCancel = (ImageView) view.findViewById(R.id.iv_cancel);
        submitButton = (Button) view.findViewById(R.id.btn_input);
        contributeInput = (EditText) view.findViewById(R.id.et_input_contribute);
        forwardTimeView = (TextView) view.findViewById(R.id.tv_forward_time);
        backwardTimeView = (TextView) view.findViewById(R.id.tv_backward_time);
        RecyclerView mRvSelectForWard = (RecyclerView) view.findViewById(R.id.rv_select_forward);
        RecyclerView mRvSelectBackWard = (RecyclerView) view.findViewById(R.id.rv_select_backward);
        LinearLayoutManager forwardManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager backwardManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRvSelectForWard.setLayoutManager(forwardManager);
        mRvSelectBackWard.setLayoutManager(backwardManager);
        TimeSelectAdapter forwardSelectAdapter = new TimeSelectAdapter();
        TimeSelectAdapter backwardSelectAdapter = new TimeSelectAdapter();
        mRvSelectForWard.setAdapter(forwardSelectAdapter);
        mRvSelectBackWard.setAdapter(backwardSelectAdapter);
        // Both pickers list "1" to "5", so the item at index i shows i + 1, the same value the
        // adapter reports when that item is tapped.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            list.add(String.valueOf(i + 1));
        }
        forwardSelectAdapter.setNewData(list);
        backwardSelectAdapter.setNewData(list);
        // Labels are built once here from the current field values and rebuilt after each pick, so
        // a label always matches its field.
        forwardTimeView.setText(buildTimeText(context.getString(R.string.contribute_forward_time, String.valueOf(forwardTime))));
        backwardTimeView.setText(buildTimeText(context.getString(R.string.contribute_backward_time, String.valueOf(backwardTime))));
        forwardSelectAdapter.setTimeClickListener(new TimeSelectAdapter.OnTimeSelectListener() {
            @Override
            public void onClick(int time) {
                forwardTime = time;
                forwardTimeView.setText(buildTimeText(context.getString(R.string.contribute_forward_time, String.valueOf(forwardTime))));
            }
        });

        backwardSelectAdapter.setTimeClickListener(new TimeSelectAdapter.OnTimeSelectListener() {
            @Override
            public void onClick(int time) {
                backwardTime = time;
                backwardTimeView.setText(buildTimeText(context.getString(R.string.contribute_backward_time, String.valueOf(backwardTime))));
            }
        });
        submitButton.setOnClickListener(this);
        mIvCancel.setOnClickListener(this);
        if (layoutType == 1) {
            View mShareMask = view.findViewById(R.id.share_mask);
            View mShareMask2 = view.findViewById(R.id.share_mask2);
            mShareMask.setOnClickListener(this);
            mShareMask2.setOnClickListener(this);
        }
        contributeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only changes the button's look, based on the raw text. Whitespace-only input
                // turns the button green but is still rejected on submit after trimming.
                if (s != null && s.length() > 0) {
                    submitButton.setBackgroundResource(R.drawable.bg_btn_contribute_green);
                } else {
                    submitButton.setBackgroundResource(R.drawable.bg_btn_contirbute_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (layoutType == 2) {
            final ScrollView svContribute = (ScrollView) view.findViewById(R.id.sv_contribute);
            svContribute.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // 软键盘弹出后滚动到底部并让输入框获取焦点
                    if (bottom - oldBottom < 0) {
                        svContribute.fullScroll(ScrollView.FOCUS_DOWN);
                        contributeInput.setFocusable(true);
                        contributeInput.setFocusableInTouchMode(true);
                        contributeInput.requestFocus();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_mask:
            case R.id.iv_cancel:
            case R.id.share_mask2:
                dismiss();
                break;
            case R.id.btn_input:
                // Empty or blank text shows a toast and leaves the popup open with the input kept.
                // Otherwise the callback, if set, gets the trimmed text and both counts, and the
                // popup closes.
                String contribute = contributeInput.getText().toString().trim();
                if (TextUtils.isEmpty(contribute)) {
                    ToastUtil.show(context, R.string.contribute_input_reason);
                    break;
                }
                if (callback != null) {
                    callback.onContributeSubmit(contribute, forwardTime, backwardTime);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Colours only the character at index 3, and only when the text is longer than 4 characters.
     * For example, in a 6-character string index 3 turns green and the rest keeps its default
     * colour. SPAN_EXCLUSIVE_INCLUSIVE means text inserted right after that character would also
     * take the colour.
     */
    public SpannableStringBuilder buildTimeText(String text) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        if (text.length() > 4) {
            style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green_1c)), 3, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置指定位置文字的颜色
        }
        return style;
    }

    /**
     * Renders a row of count options as a cumulative selection: tapping an item selects it and
     * every item before it. selectedStates holds five entries keyed by position, and at first only
     * position 0 is true.
     */
    static class TimeSelectAdapter extends BaseRecyclerAdapter<String, BaseViewHolder> {

        protected OnTimeSelectListener listener;

        private SparseBooleanArray selectedStates = new SparseBooleanArray();

        public TimeSelectAdapter() {
            super(R.layout.layout_video_select_time, null);
            for (int i = 0; i < 5; i++) {
                if (i == 0) {
                    selectedStates.put(i, true);
                } else {
                    selectedStates.put(i, false);
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // pos is captured when the row is bound and used by the click handler below.
            // notifyDataSetChanged rebinds every row, which refreshes these captured positions
            // after each tap.
            final int pos = helper.getAdapterPosition();
            helper.setText(R.id.tv_select, item);
            // The first item hides its connecting line. Later items show it, green when selected
            // and gray otherwise.
            if (pos == 0) {
                helper.getView(R.id.view_line).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
            }
            // SparseBooleanArray.get returns false for a missing key, so a position beyond the
            // five seeded entries renders as unselected.
            if (selectedStates.get(pos)) {
                helper.setTextColor(R.id.tv_select, ContextCompat.getColor(mContext, R.color.green_1c));
                helper.setBackgroundRes(R.id.tv_select, R.drawable.bg_select_contribute_time);
                helper.setBackgroundColor(R.id.view_line, ContextCompat.getColor(mContext, R.color.green_1c));
            } else {
                helper.setTextColor(R.id.tv_select, ContextCompat.getColor(mContext, R.color.drawer_textcolor_small));
                helper.setBackgroundRes(R.id.tv_select, R.drawable.bg_noselect_contribute_time);
                helper.setBackgroundColor(R.id.view_line, ContextCompat.getColor(mContext, R.color.gray_cc));
            }
            helper.getView(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 选中点击位置及其之前的所有项
                    for (int i = 0; i <= pos; i++) {

                            selectedStates.put(i, true);
                    }
                    // selectedStates.size() is 5 because the constructor seeded keys 0 to 4, so
                    // this loop clears every entry after pos.
                    for (int i = pos+1; i < selectedStates.size(); i++) {

                            selectedStates.put(i, false);
                    }
                    if (listener != null) {
                        listener.onClick(pos+1);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        public void setTimeClickListener(OnTimeSelectListener mOnItemClickListener) {
            listener = mOnItemClickListener;
        }

        public interface OnTimeSelectListener {
            void onClick(int time);
        }
    }
}
