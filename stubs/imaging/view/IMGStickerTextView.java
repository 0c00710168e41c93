package imaging.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import imaging.core.d;

/**
 * Stand-in for the sticker editor's text sticker (imaging.view.IMGStickerTextView; the editor
 * library is not served): a sticker showing one text model. In background mode the color fills
 * the background and the text is black on white, white on any other color.
 */
public class IMGStickerTextView extends IMGStickerView {

    private final TextView textView;
    private d text;

    public IMGStickerTextView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(24);
        setContentView(textView);
    }

    public void setText(d text) {
        this.text = text;
        f();
    }

    public d getText() {
        return text;
    }

    /** Shows the current text model. */
    public void f() {
        if (text == null) {
            return;
        }
        textView.setText(text.f());
        if (text.a()) {
            textView.setTextColor(text.g() == Color.WHITE ? Color.BLACK : Color.WHITE);
            textView.setBackgroundColor(text.g());
        } else {
            textView.setTextColor(text.g());
            textView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
