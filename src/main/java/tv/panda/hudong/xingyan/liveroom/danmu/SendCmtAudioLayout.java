package tv.panda.hudong.xingyan.liveroom.danmu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.panda.hudong.library.danmu.WcNum;
import tv.panda.hudong.xingyan.R;

/**
 * 语音输入: the danmu text comes from the system speech recognizer; the text can be sent as it is
 * or taken to the keyboard input (SendCmtNormalLayout) to be edited.
 */
public class SendCmtAudioLayout extends LinearLayout implements RecognitionListener {

    private OnSendCommentListener listener;
    private OnSendCommentListener.SendType sendType = OnSendCommentListener.SendType.NORMAL;
    private String roomId;
    private String hostId;
    private WcNum wcNum;
    private TextView textView;
    private SpeechRecognizer recognizer;

    public SendCmtAudioLayout(Context context) {
        this(context, null);
    }

    public SendCmtAudioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button keyboard = new Button(context);
        keyboard.setText(R.string.xy_send_cmt_keyboard);
        keyboard.setOnClickListener(v -> {
            if (listener != null) {
                listener.showNormalInput(getSendText(), sendType);
            }
        });
        addView(keyboard);
        textView = new TextView(context);
        textView.setHint(R.string.xy_send_cmt_speak);
        textView.setOnClickListener(v -> startListening());
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText(R.string.xy_send_cmt_send);
        send.setOnClickListener(v -> {
            if (listener != null) {
                listener.send(getSendText(), sendType);
            }
        });
        addView(send);
    }

    public void setOnSendCommentListener(OnSendCommentListener listener) {
        this.listener = listener;
    }

    public void setRoomInfo(String roomId, String hostId) {
        this.roomId = roomId;
        this.hostId = hostId;
    }

    public void setSendText(String text) {
        textView.setText(text);
    }

    public void setSendType(OnSendCommentListener.SendType sendType) {
        this.sendType = sendType;
    }

    public void clearSendText() {
        textView.setText("");
    }

    public void setWcNum(WcNum wcNum) {
        this.wcNum = wcNum;
    }

    private String getSendText() {
        return textView.getText().toString();
    }

    private void startListening() {
        if (!SpeechRecognizer.isRecognitionAvailable(getContext())) {
            return;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizer.startListening(intent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty()) {
            textView.append(texts.get(0));
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
