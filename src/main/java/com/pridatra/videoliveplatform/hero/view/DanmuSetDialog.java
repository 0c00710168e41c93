/*
 * Shows a bottom-anchored dialog where the user picks a danmu position, font size and color, then
 * sends the choice as a skill request. The static show() builds the dialog and sizes its window.
 * onCreate() inflates the layout and calls initViews(), which wires the views and then seeds the
 * selection from UserDanmuSetData through applyDanmuSetData(). Clicks on the position buttons,
 * size labels and color grid update the shared string fields positionValue, fontSizeValue,
 * colorValue and colorPosition. Pressing OK turns those fields into a JSON string through
 * buildSettingJson() and hands it to the room listener as a SkillUseRequest.
 */
package com.pridatra.videoliveplatform.hero.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.room.data.http.request.SkillUseRequest;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.extend.chat.danmuset.DanmuSetHelper;
import com.pridatra.videoliveplatform.room.view.extend.chat.danmuset.FontColorAdapter;

import org.json.JSONObject;

import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

/**
 * Acts as the click listener for its own buttons and as the color adapter's callback, so all
 * selection changes arrive through onClick() and onColorClick().
 */
public class DanmuSetDialog extends Dialog implements View.OnClickListener, FontColorAdapter.OnColorClickListener {
    private AppServices app;
    private UserDanmuSetData danmuSetData;
    private LiveRoomLayout.RoomEventListener eventListener;
    private String eventName;
    private TextView posFullButton;
    private TextView posReverseButton;
    private TextView fontSmallView;
    private TextView fontMiddleView;
    private TextView fontBigView;
    /**
     * The color item whose isSelect flag is currently 1; onColorClick() clears this item's flag
     * before flagging the new one, so at most one item set through this dialog stays selected.
     */
    private UserDanmuSetData.DanmuSetCommonItem selectedColorItem = null;
    private RecyclerView colorList;
    private FontColorAdapter colorAdapter;
    /**
     * These defaults are what buildSettingJson() sends when danmuSetData is null, because
     * applyDanmuSetData() then leaves them untouched.
     */
    private String fontSizeValue = "1";
    private String positionValue = "";
    private String colorValue = "1";
    /**
     * Adapter index of the highlighted color, kept as a string and parsed back to an int in
     * refreshColorItem().
     */
    private String colorPosition = "0";


    /**
     * Only stores the arguments; the views do not exist until onCreate() runs.
     */
    public DanmuSetDialog(@NonNull Context context, UserDanmuSetData danmuSetData, LiveRoomLayout.RoomEventListener listener, String eventName) {
        super(context, R.style.BottomSheetDialogWithoutDimEnabled);
        this.danmuSetData = danmuSetData;
        this.eventListener = listener;
        this.eventName = eventName;
    }

    /**
     * The window is sized to full width and wrapped height and pinned to the bottom before show()
     * is called.
     */
    public static void show(Context context, UserDanmuSetData danmuSetData, LiveRoomLayout.RoomEventListener listener, String eventName) {
        DanmuSetDialog dialog = new DanmuSetDialog(context, danmuSetData, listener, eventName);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hero_skill_one_voice);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    /**
     * Must run after setContentView(), and applyDanmuSetData() goes last because it draws into the
     * buttons and needs colorAdapter to exist.
     */
    private void initViews() {
        app = (AppServices) getContext().getApplicationContext();

        posFullButton = (TextView) findViewById(R.id.view_button_danmu_pos_full);
        posReverseButton = (TextView) findViewById(R.id.view_button_danmu_pos_reverse);
        posFullButton.setOnClickListener(this);
        posReverseButton.setOnClickListener(this);

        fontSmallView = (TextView) findViewById(R.id.txt_danmu_set_font_small);
        fontSmallView.setOnClickListener(this);
        fontMiddleView = (TextView) findViewById(R.id.txt_danmu_set_font_middle);
        fontMiddleView.setOnClickListener(this);
        fontBigView = (TextView) findViewById(R.id.txt_danmu_set_font_big);
        fontBigView.setOnClickListener(this);

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        colorList = (RecyclerView) findViewById(R.id.danmu_set_color_view);
        colorList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        colorAdapter = new FontColorAdapter(app.getApplication().getApplicationContext(), this) ;
        // The color grid has eight cells per row.
        colorList.setLayoutManager(new GridLayoutManager(getContext(), 8));
        colorList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds only a 4dp bottom gap under each color cell, which spaces the rows apart.
                outRect.set(0, 0, 0, DisplayUtils.dpToPx(getContext(), 4.0F));
            }
        });
        colorList.setAdapter(colorAdapter);
        applyDanmuSetData();
    }

    /**
     * Copies the selected id of each list into the matching field and redraws the position and
     * size controls; for colors it also keeps the selected item and its index, so the first later
     * tap can clear that item's flag and redraw its row.
     */
    private void applyDanmuSetData() {
        if (danmuSetData != null) {
            positionValue = DanmuSetHelper.getSelectedId(danmuSetData.mPositionList);
            selectPosition(positionValue);
            fontSizeValue = DanmuSetHelper.getSelectedId(danmuSetData.mSizeList);
            selectFontSize(fontSizeValue);
            colorValue = DanmuSetHelper.getSelectedId(danmuSetData.mColorList);
            selectedColorItem = DanmuSetHelper.getSelectedItem(danmuSetData.mColorList);
            colorAdapter.setItems(danmuSetData.mColorList);
            colorPosition = DanmuSetHelper.getSelectedIndex(danmuSetData.mColorList);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The JSON is built even without a listener, and the dialog closes either way.
            case R.id.btn_ok:
                String setStr = buildSettingJson();
                if (eventListener != null) {
                    SkillUseRequest request = new SkillUseRequest(eventName, setStr);
                    eventListener.onUseSkill(request);
                }
                dismiss();
                break;
            case R.id.view_button_danmu_pos_full:
            case R.id.view_button_danmu_pos_reverse: {
                if (danmuSetData != null) {
                    UserDanmuSetData.DanmuSetCommonItem danmuSetItem = null;
                    // The full button maps to position "1" and the reverse button to "4"; the list
                    // index checked is one less, so reverse looks at index 3 of mPositionList.
                    int daunmuPos = 1;
                    if (R.id.view_button_danmu_pos_reverse == id) {
                        daunmuPos = 4;
                    }
                    // A non-null result marks that entry as disabled, and the click then changes
                    // nothing.
                    danmuSetItem = DanmuSetHelper.getDisabledItem(danmuSetData.mPositionList, daunmuPos - 1);
                    if (danmuSetItem == null) {
                        if (!String.valueOf(daunmuPos).equals(positionValue)) {
                            positionValue = String.valueOf(daunmuPos);
                        }
                        selectPosition(positionValue);
                    }
                }
                break;
            }
            case R.id.txt_danmu_set_font_small:
            case R.id.txt_danmu_set_font_middle:
            case R.id.txt_danmu_set_font_big: {
                if (danmuSetData != null) {
                    UserDanmuSetData.DanmuSetCommonItem danmuSetItem = null;
                    // Small, middle and big map to sizes "1", "2" and "3", which are checked at
                    // indices 0, 1 and 2 of mSizeList.
                    int fontSizePos = 1;
                    if (R.id.txt_danmu_set_font_middle == id) {
                        fontSizePos = 2;
                    } else if (R.id.txt_danmu_set_font_big == id) {
                        fontSizePos = 3;
                    }
                    danmuSetItem = DanmuSetHelper.getDisabledItem(danmuSetData.mSizeList, fontSizePos - 1);
                    if (danmuSetItem == null) {
                        if (!String.valueOf(fontSizePos).equals(fontSizeValue)) {
                            fontSizeValue = String.valueOf(fontSizePos);
                        }
                        selectFontSize(fontSizeValue);
                    }
                }
                break;
            }
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onColorClick(View view, int position, Object item) {
        if (item instanceof  UserDanmuSetData.DanmuSetCommonItem) {
            if (1 != ((UserDanmuSetData.DanmuSetCommonItem) item).isDisable) {
                UserDanmuSetData.DanmuSetCommonItem lastItemData = selectedColorItem;
                selectedColorItem = (UserDanmuSetData.DanmuSetCommonItem) item;
                if (lastItemData != null) {
                    lastItemData.isSelect = 0;
                }

                if (!colorValue.equals(selectedColorItem.id)) {
                    colorValue = selectedColorItem.id;
                }
                selectedColorItem.isSelect = 1;

                if (!"1".equals(colorValue)) {
                    String val = selectedColorItem.val;
                }
                refreshColorItem(position);
            }
        }
    }

    /**
     * Redraws the newly tapped row and the previously highlighted one; for example, with
     * colorPosition "2" a tap on cell 5 redraws rows 5 and 2. A stored -1 skips redrawing the old
     * row.
     */
    private void refreshColorItem(int position) {
        int lastPos = Integer.valueOf(colorPosition);
        colorPosition = String.valueOf(position);
        try {
            colorAdapter.notifyItemChanged(Integer.valueOf(colorPosition));
            if (lastPos != -1) {
                colorAdapter.notifyItemChanged(lastPos);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Clears both buttons first, then activates only the one matching "1" or "4"; any other value
     * leaves both buttons inactive.
     */
    private void selectPosition(String danmuPos) {
        positionValue = danmuPos;
        posFullButton.setActivated(false);
        posReverseButton.setActivated(false);
        posFullButton.setTextColor(Color.parseColor(""));
        posReverseButton.setTextColor(Color.parseColor(""));
        if ("1".equals(danmuPos)) {
            posFullButton.setActivated(true);
            posFullButton.setTextColor(Color.parseColor(""));
        } else if ("4".equals(danmuPos)) {
            posReverseButton.setActivated(true);
            posReverseButton.setTextColor(Color.parseColor(""));
        }
    }

    /**
     * Rebuilds all three size labels as colored spans, changing only the color string for the size
     * that matches fontSizePos.
     */
    private void selectFontSize(String fontSizePos) {
        fontSizeValue = fontSizePos;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String smallFontColor = "";
        String middleFontColor = "";
        String bigFontColor = "";

        if ("1".equals(fontSizePos)) {
            smallFontColor = "";
        } else if ("2".equals(fontSizePos)) {
            middleFontColor = "";
        } else if ("3".equals(fontSizePos)) {
            bigFontColor = "";
        }
        String small = getContext().getString(R.string.danmu_set_size_small);
        SpannableString smallSpan = new SpannableString(small);
        smallSpan.setSpan(new ForegroundColorSpan(Color.parseColor(smallFontColor)), 0, small.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(smallSpan);
        fontSmallView.setText(builder);
        // The builder is reused, so it is cleared before the next label is built to keep each
        // label to its own text.
        builder.clear();


        String middle = getContext().getString(R.string.danmu_set_size_middle);
        SpannableString middleSpan = new SpannableString(middle);
        middleSpan.setSpan(new ForegroundColorSpan(Color.parseColor(middleFontColor)), 0, middle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(middleSpan);
        fontMiddleView.setText(builder);
        builder.clear();


        String big = getContext().getString(R.string.danmu_set_size_big);
        SpannableString bigSpan = new SpannableString(big);
        bigSpan.setSpan(new ForegroundColorSpan(Color.parseColor(bigFontColor)), 0, big.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(bigSpan);
        fontBigView.setText(builder);
    }

    /**
     * Produces, for example, {"size":"2","color":"1","position":"4"}, and returns an empty string
     * if building the JSON throws.
     */
    private String buildSettingJson() {
        String setStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("size", String.valueOf(fontSizeValue));
            jsonObject.put("color", String.valueOf(colorValue));
            jsonObject.put("position", String.valueOf(positionValue));
            setStr = jsonObject.toString();
        } catch (Exception e) {

        }
        return setStr;
    }
}
