/*
 * Edits a text sticker. The user types, picks a color on a horizontal board whose first entry
 * toggles background mode, and submits. Submitting runs the trimmed text through ContentCheckBiz,
 * and on success posts a built StickerModel on the EventBus. setEditModel switches to editing an
 * existing sticker of kind 2: it preloads text, colors and mode, and hides the back button.
 * Closing then posts a start-sticker-task event with the sticker's position instead of the
 * open-entry event. The shared state that the board, the editor and submission all read is bgMode,
 * editModel and submitting.
 */
package tv.panda.live.panda.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.biz.check.ContentCheckBiz;
import tv.panda.live.panda.R;
import tv.panda.live.panda.sticker.StickerAdapter;
import tv.panda.live.panda.sticker.StickerEditText;
import tv.panda.live.panda.sticker.StickerItem;
import tv.panda.live.panda.sticker.StickerModel;
import tv.panda.live.res.dialog.BaseDialog2;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.util.ViewUtil;

public class TextStickerDialog extends BaseDialog2 implements View.OnClickListener {

    private RecyclerView colorBoard;
    private StickerAdapter colorAdapter;
    private StickerEditText inputText;
    private View backButton;
    /**
     * When true, the chosen color fills the background and the text turns black on white or white
     * on any other color; when false, the chosen color is the text color.
     */
    private boolean bgMode = false;

    private StickerModel editModel;

    /**
     * Set while a content check is in flight, so repeated finish taps start only one check.
     */
    private boolean submitting = false;

    public TextStickerDialog(Context context) {
        super(context);
        setGravity(Gravity.RIGHT);
        setSize(ViewUtil.dip2px(this.context, 350.0F), ViewGroup.LayoutParams.MATCH_PARENT);
        initColorBoard();
    }

    @Override
    protected int getStyleRes() {
        return R.style.pl_libpanda_prepare_dialog_oritation_style;
    }

    @Override
    protected View onCreateView() {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        View layout = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_dialog_text_sticker_layout, null, false);
        backButton = layout.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        layout.findViewById(R.id.btn_finish).setOnClickListener(this);
        colorBoard = (RecyclerView) layout.findViewById(R.id.text_color_board);
        inputText = ((StickerEditText) layout.findViewById(R.id.et_text_input));
        if (getDialog() != null) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                boolean consumed = false;
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        if (consumed == false) {
                            consumed = true;
                            // When editing a kind-2 sticker the entry event is skipped, because
                            // the dismiss listener posts the start-sticker-task event instead.
                            if (editModel == null || editModel.stickerKind != 2) {
                                postOpenEntryEvent();
                            }
                            dismiss();
                        } else {
                            consumed = false;
                        }
                    }
                    return false;
                }
            });
            // Runs on every dismissal, including after a successful submit, so any close while
            // editing a kind-2 sticker posts the start-sticker-task event.
            getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (editModel != null && editModel.stickerKind == 2) {
                        postStartStickerTask();
                    }
                }
            });
        }
        return layout;
    }

    private void initColorBoard() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        colorBoard.setLayoutManager(layoutManager);
        colorAdapter = new StickerAdapter();
        colorBoard.setAdapter(colorAdapter);
        List<StickerItem> items = new ArrayList<>();
        StickerItem sticker = new StickerItem();
        // Board position 0 is the background-mode toggle (kind 0), and the colors follow at
        // positions 1..n, so color index i sits at board position i+1.
        sticker.kind = 0;
        items.add(sticker);
        String[] colors = context.getResources().getStringArray(R.array.pl_libpanda_text_colors);
        // Text and background both start with the first color in the array.
        inputText.setTextColor(Color.parseColor(colors[0]));
        inputText.setBgColor(Color.parseColor(colors[0]));
        for(int i=0; i<colors.length; i++) {
            sticker = new StickerItem();
            sticker.kind = 1;
            sticker.color = Color.parseColor(colors[i]);
            items.add(sticker);
        }
        colorAdapter.addItems(items);
        colorAdapter.setListener(new StickerAdapter.OnStickerSelectListener() {
            @Override
            public void onPositionSelected(int selection) {
                // A color item restyles the text with the currently selected item; the toggle item
                // flips bgMode on the editor and the adapter, then reapplies the colors of
                // whatever item the adapter reports as selected.
                StickerItem item = colorAdapter.getItem(selection);
                if (item != null) {
                    if (item.kind == 1) {
                        applyBoardBgColor();
                    } else if (item.kind == 0) {
                        bgMode = !bgMode;
                        inputText.setBgMode(bgMode);
                        colorAdapter.setBgMode(bgMode);
                        applyBoardTextColor();
                    }
                }
            }
        });
    }

    /**
     * Loads an existing kind-2 sticker into the editor; the model's bold flag holds background
     * mode, mirroring how buildModel stores bgMode.
     */
    private void bindEditModel() {
        int selection;
        String[] colors = context.getResources().getStringArray(R.array.pl_libpanda_text_colors);
        if (editModel != null && editModel.stickerKind == 2) {
            bgMode = editModel.bold;
            colorAdapter.setBgMode(bgMode);
            inputText.setBgMode(bgMode);
            if (editModel.bold) {
                inputText.setBgColor(editModel.textColor);
                // In background mode the stored color fills the background and the text takes the
                // contrast color: white gives black text, and red, for example, gives white text.
                inputText.setTextColor(editModel.textColor == Color.WHITE ? Color.BLACK : Color.WHITE);
            } else {
                inputText.setTextColor(editModel.textColor);
            }
            // The +1 skips the toggle entry; a color missing from the array leaves the board
            // selection unchanged.
            selection = indexOfColor(colors, editModel.textColor);
            if (selection != -1) {
                colorAdapter.setSelectedPosition(selection+1);
            }
            inputText.setText(editModel.text);
            inputText.setFocusable(true);
            inputText.setFocusableInTouchMode(true);
            // Places the cursor at the end of the text, so editModel.text must not be null.
            inputText.setSelection(editModel.text.length());
            ViewUtil.showKeyboard(context, inputText);
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses each color string on every call and returns the first matching index, or -1 when none
     * matches.
     */
    private int indexOfColor(String[] colors, int color) {
        int index = -1;
        for (int i = 0; i<colors.length; i++) {
            if (Color.parseColor(colors[i]) == color) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void setEditModel(StickerModel model) {
        editModel = model;
        bindEditModel();
    }

    /**
     * Gives the same result as applyBoardTextColor: the background takes the item's color, and the
     * text gets the contrast color in background mode or the item's color otherwise.
     */
    private void applyBoardBgColor() {
        StickerItem item = colorAdapter.getItem(colorAdapter.getSelectedPosition());
        if (item != null) {
            inputText.setBgColor(item.color);
            int color = (bgMode && item.color == Color.WHITE) ? Color.BLACK : Color.WHITE;
            inputText.setTextColor(bgMode ? color : item.color);
        }
    }

    private void applyBoardTextColor() {
        StickerItem item = colorAdapter.getItem(colorAdapter.getSelectedPosition());
        if (item != null) {
            inputText.setBgColor(item.color);
            if (bgMode) {
                inputText.setTextColor(item.color == Color.WHITE ? Color.BLACK : Color.WHITE);
            } else {
                inputText.setTextColor(item.color);
            }
        }
    }

    /**
     * Returns null when the adapter has no selected item. Otherwise the text is stored as typed,
     * untrimmed, and textColor is always the selected item's color, even in background mode. The
     * position carries over only when editing a kind-2 sticker.
     */
    private StickerModel buildModel() {
        StickerItem item = colorAdapter.getItem(colorAdapter.getSelectedPosition());
        if (item == null) {
            return null;
        }
        StickerModel model = new StickerModel();
        model.text = inputText.getText().toString();
        model.bold = bgMode;
        model.type = 2;
        model.textColor = item.color;
        if (editModel != null && editModel.stickerKind == 2) {
            model.stickerKind = 2;
            model.position = editModel.position;
        }
        return model;
    }

    private void postOpenEntryEvent() {
        HashMap<String, String> intent = new HashMap<>();
        intent.put("action", "event_action_open_entry_dialog");
        EventBus.getDefault().post(intent);
    }

    private void postStartStickerTask() {
        HashMap<String, String> intent = new HashMap<>();
        intent.put("action", "event_start_sticke_task");
        // The position is sent as a decimal string.
        intent.put("position", editModel.position + "");
        EventBus.getDefault().post(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            postOpenEntryEvent();
            dismiss();
        } else if (view.getId() == R.id.btn_finish) {
            // The empty check runs on trimmed text, so whitespace-only input only shows the
            // empty-text toast.
            String content = inputText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToastRes(context, R.string.pl_libpanda_tv_dialog_sticker_text_empty_tip);
            } else{
                submit();
            }
        }
    }

    private void submit() {
        if (submitting) {
            return;
        }
        submitting = true;
        String content = inputText.getText().toString().trim();
        ContentCheckBiz.getInstance().checkContent(context, content, "verifystick", new ContentCheckBiz.ContentCheckCallback() {
            @Override
            public void onSuccess() {
                // The flag is cleared on both outcomes, so a failed check can be retried.
                submitting = false;
                StickerModel stickers = buildModel();
                if (stickers != null) {
                    // Nothing is posted if buildModel found no selection, but the dialog still
                    // dismisses.
                    EventBus.getDefault().post(stickers);
                }
                dismiss();
            }

            @Override
            public void onFailure(String code, String msg) {
                submitting = false;
                // The server message is toasted only when a context is still held.
                if (context != null) {
                    ToastUtil.showToast(context, msg);
                }
            }
        });
    }
}
