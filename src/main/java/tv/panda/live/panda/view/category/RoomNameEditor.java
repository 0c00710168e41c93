/*
 * Manages the room-title EditText. It validates and submits a new title when the field loses
 * focus, scales the font size with the text length, and offers title suggestions fetched from the
 * server. The field starts disabled, non-focusable and showing a loading text until setName
 * supplies the current title and the caller enables editing. A successful rename updates name and
 * posts events on EventBus; while the request is in flight, the renaming flag blocks further focus
 * handling.
 */
package tv.panda.live.panda.view.category;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.biz.account.HostBiz;
import tv.panda.live.biz2.randomtitle.RandomTitleRepository;
import tv.panda.live.net2.BaseModel;
import tv.panda.live.net2.NormalModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.R;
import tv.panda.live.session.UserInfoStore;
import tv.panda.stream.LiveStreamManager;

public class RoomNameEditor {

    EditText editText;
    Context context;
    /**
     * The last accepted title. Typed text is compared against it, and it is restored when the
     * typed text is invalid.
     */
    CharSequence name;
    /**
     * Advances by one on every draw in applySuggestion and is taken modulo the list size, so it
     * keeps cycling through the suggestions across calls.
     */
    private int                     suggestionIndex = 0;
    private List<CharSequence>      suggestions     = new ArrayList<>();
   

    public RoomNameEditor(EditText editText) {
        this.editText = editText;
        // The application context is used for toasts, strings and the input method service.
        this.context = this.editText.getContext().getApplicationContext();
        setupEditText();
    }

    private void setupEditText() {
        // 修改编辑框样式--背景
        Drawable background = editText.getBackground();
        if (background != null) {
            // 255 * 0.3 = 76.5, which the cast truncates to 76, drawing the background at about
            // 30% opacity.
            background.setAlpha((int) (255f * 0.3));
        }

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While a rename request is pending, focus changes are ignored entirely, including
                // the cursor move below.
                if (!renaming) {
                    if (!hasFocus) {
                        editText.clearFocus();
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }

                        // Checks run in order: the trimmed text must not be empty, then it must be
                        // 4 to 16 characters long. Either failure shows a toast and restores the
                        // previous name; for example, "abc" is rejected.
                        String nameTemp = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(nameTemp)) {// 不能为空
                            Toast.makeText(context, R.string.pl_libpanda_room_name_not_empty, Toast.LENGTH_SHORT).show();
                            editText.setText(name);
                            return;
                        }
                        if (nameTemp.length() < 4 || nameTemp.length() > 16) {// 字数控制在4-16个
                            Toast.makeText(context, R.string.pl_libpanda_room_name_length_tip, Toast.LENGTH_SHORT).show();
                            editText.setText(name);
                            return;
                        }

                        // 和之前不同，认为需要修改，请求接口
                        if (!nameTemp.equals(name)) {
                            // An unchanged title sends no request. renaming is set before the call
                            // so that focus changes during the request are skipped.
                            renaming = true;
                            renameRoom(nameTemp);
                        }
                    }

                    // 光标移到末尾
                    try {
                        // Reached both when the field gains focus and after a valid focus loss; a
                        // rejected title returns before getting here.
                        if (editText != null && !TextUtils.isEmpty(editText.getText().toString())) {
                            editText.setSelection(editText.getText().toString().length());
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            final float maxTextSize = 25f;
            final float minTextSize = 18f;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (TextUtils.isEmpty(content)) {
                    editText.setHint(R.string.pl_libpanda_prepare_hint_room_name_text);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSize);// 设置默认字体大小
                } else {
                    // 长度小于等于8，大小为25
                    // 长度在8至16，字体大小最高为25，最低为18，等比例递减
                    // 长度大于16，字体大小为18
                    editText.setHint("");
                    if (content.length() <= 8) {
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSize);// 设置默认字体大小
                    } else if (content.length() <= 16) {
                        // Shrinks linearly from 25sp at 8 characters to 18sp at 16. For 12
                        // characters: 25 - 7 * 4 / 8 = 21.5sp.
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSize - (maxTextSize - minTextSize) * (content.length() - 8) / 8);
                    } else {
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize);// 设置默认字体大小
                    }
                }
            }
        });
        // Input stays off until the caller turns it on with setEditable, setFocusableFlag,
        // setClickableFlag or requestEditFocus.
        editText.setClickable(false);
        editText.setEnabled(false);
        editText.setFocusable(false);
        editText.setText(R.string.pl_libpanda_get_room_tile);
        // Suggestions are requested once, at construction. If the request fails, the list stays
        // empty and applySuggestion returns false.
        loadSuggestions();
    }

    public void setName(CharSequence name) {
        // Null or empty input is stored as "", so name is non-null after this call.
        this.name = TextUtils.isEmpty(name) ? "" : name;
        editText.setText(this.name);
    }

    public CharSequence getName() {
        return name;
    }

    public void setEditable(boolean editable) {
        editText.setEnabled(editable);
    }

    public void setFocusableFlag(boolean isFocus) {
        editText.setFocusable(isFocus);
    }


    public void setClickableFlag(boolean flag) {
        editText.setClickable(flag);
    }

    public void clearEditFocus() {
        // Making the field non-focusable again lets a later requestEditFocus pass its check and
        // show the keyboard.
        editText.clearFocus();
        editText.setFocusable(false);
    }


    public void requestEditFocus() {
        // Does nothing when the field is already focusable, so it neither refocuses nor shows the
        // keyboard a second time.
        if (!editText.isFocusable()) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    boolean renaming = false;

    /**
     * Both callbacks clear renaming, but name changes only on success. On failure, the toast shows
     * the server message, or a default text if it is empty, together with the error code.
     */
    public void renameRoom(final String roomName) {
        HostBiz.getInstance().modifyHostInfo(context, "modifyLiveRoomName", roomName, new HostBiz.AccountCallback() {
            @Override
            public void onSuccess() {
                renaming = false;
                name = roomName;
                EventBus.getDefault().post("EVENT_CAHNGE_TYPE_RENAME_ROOM_NAME");
                EventBus.getDefault().post(new UserInfoStore(roomName, 2));
            }

            @Override
            public void onFailure(String code, String msg) {
                renaming = false;
                msg = TextUtils.isEmpty(msg) ? context.getString(R.string.pl_libpanda_modify_room_name_failure) : msg;
                String info = context.getString(R.string.pl_libres_error_,msg,code);
                Toast.makeText(context,info,Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void loadSuggestions() {
        Context context = editText.getContext();
        // The Context is passed as a LifecycleOwner only when it is one; otherwise null is passed.
        RandomTitleRepository.getInstance().fetchRandomTitles(context instanceof LifecycleOwner ? (LifecycleOwner) context : null,
                LiveStreamManager.getInstance().getRoomId(),
                new RequestListener() {
                    @Override
                    public void onSuccess(String resultId, BaseModel data) {
                        handleTitles(resultId, (NormalModel<ArrayList<String>>) data);
                    }

                    @Override
                    public void onFailure(String resultId, String errCode, String detail) {

                    }

                    void handleTitles(String resultId, NormalModel<ArrayList<String>> titleData) {
                        // A null payload keeps the existing suggestions, while a non-null one
                        // replaces them entirely.
                        if (titleData != null && titleData.rootDataSeg != null) {
                            suggestions.clear();
                            suggestions.addAll(titleData.rootDataSeg);
                        }
                    }
                });
    }

    public boolean applySuggestion() {
        if (suggestions.size() > 0) {
            CharSequence newName = null;
            int tries = 3;
            // Draws at most three suggestions, skipping any that equal the current text. With [A,
            // B], text A and index 0, it draws A, then B, and sets B. If all three draws match the
            // text, that same text is set anyway.
            while (tries-- > 0 && (newName == null || newName.equals(editText.getText().toString()))) {
                newName = suggestions.get((suggestionIndex++) % suggestions.size());
            }

            if (newName != null) {
                editText.setText(newName);
                // Makes the field focusable and moves the cursor to the end, so the user can edit
                // the suggestion immediately.
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                editText.setSelection(editText.getText().length());
                return true;
            }
        }

        return false;
    }
    
    public EditText getEditText(){
        return this.editText;
    }

}
