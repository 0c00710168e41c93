package com.pridatra.videoliveplatform.ufo.view.panel;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatRoomEventListener;
import com.pridatra.videoliveplatform.ufo.view.layout.UfoLiveRoomLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.panda.uikit.emoticon.EmoticonBean;
import com.blankj.utilcode.util.KeyboardUtils;

/**
 * The claw machine room's chat input: a text field, a send button and a row of emoticons, shown
 * at the bottom of the screen. Emoticon taps and the delete key go to the chat listener; a sent
 * line goes to the room as a chat message.
 */
public class UfoInputPanel {

    private final Dialog dialog;
    private final EditText editText;
    private final HorizontalScrollView emoticonRow;
    private ChatRoomEventListener chatListener;
    private UfoLiveRoomLayout.UfoLiveRoomEventListener liveRoomListener;

    public UfoInputPanel(Context context, Map<Integer, ArrayList<String>> faceData, List<EmoticonBean> emoticons) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout inputRow = new LinearLayout(context);
        editText = new EditText(context);
        inputRow.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button delete = new Button(context);
        delete.setText("⌫");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatListener != null) {
                    chatListener.onChatClosed();
                }
            }
        });
        inputRow.addView(delete);
        Button send = new Button(context);
        send.setText(R.string.ufo_dialog_ok);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        inputRow.addView(send);
        root.addView(inputRow);

        emoticonRow = new HorizontalScrollView(context);
        LinearLayout faces = new LinearLayout(context);
        if (emoticons != null) {
            for (final EmoticonBean bean : emoticons) {
                TextView face = new TextView(context);
                face.setText(bean.getValue());
                face.setPadding(16, 16, 16, 16);
                face.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chatListener != null) {
                            chatListener.onMessageReceived(bean.getKey());
                        }
                    }
                });
                faces.addView(face);
            }
        }
        emoticonRow.addView(faces);
        root.addView(emoticonRow);
        dialog.setContentView(root);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setChatInputListener(ChatRoomEventListener listener) {
        this.chatListener = listener;
    }

    public void setLiveRoomEventListener(UfoLiveRoomLayout.UfoLiveRoomEventListener listener) {
        this.liveRoomListener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    /** Shows the panel with its emoticons. */
    public void showPanel() {
        emoticonRow.setVisibility(View.VISIBLE);
        dialog.show();
    }

    /** Shows the text field with the keyboard. */
    public void showInput() {
        emoticonRow.setVisibility(View.GONE);
        dialog.show();
        KeyboardUtils.showSoftInput(editText);
    }

    public void hidePanel() {
        KeyboardUtils.hideSoftInput(editText);
        dialog.dismiss();
        if (chatListener != null) {
            chatListener.onChatCleared();
        }
    }

    /** The user signed in or out: the typed text is dropped. */
    public void refresh() {
        editText.setText("");
    }

    private void send() {
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text) || liveRoomListener == null) {
            return;
        }
        if (liveRoomListener.sendPaidBarrage(text, false, false, false)) {
            editText.setText("");
            hidePanel();
        }
    }
}
