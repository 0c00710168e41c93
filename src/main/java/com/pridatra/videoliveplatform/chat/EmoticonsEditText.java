package com.pridatra.videoliveplatform.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.uikit.emoticon.EmoticonBean;

/**
 * The chat input: emoticon codes ("[:xxx]") typed or inserted are shown as their images while the
 * text keeps the codes. The table comes as Emoticon, EmoticonBean or EmojiInfo items.
 */
public class EmoticonsEditText extends AppCompatEditText {
    private static final Pattern CODE = Pattern.compile(EmoticonSpanUtils.emoticonRegex);
    /** Code -> image path (an asset under face/ or a file). */
    private final Map<String, String> images = new HashMap<>();

    public EmoticonsEditText(Context context) {
        super(context);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEmoticons(List<?> emoticons) {
        images.clear();
        if (emoticons != null) {
            for (Object item : emoticons) {
                if (item instanceof Emoticon) {
                    images.put(((Emoticon) item).getText(), ((Emoticon) item).getKey());
                } else if (item instanceof EmoticonBean) {
                    images.put(((EmoticonBean) item).getValue(), ((EmoticonBean) item).getKey());
                } else if (item instanceof EmojiInfo) {
                    images.put(((EmojiInfo) item).getContentName(), ((EmojiInfo) item).getPngUri());
                }
            }
        }
        applySpans(getText());
    }

    public void setEmoticonList(List<?> emoticons) {
        setEmoticons(emoticons);
    }

    public void setEmojiList(List<?> emoticons) {
        setEmoticons(emoticons);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (lengthAfter > 0 && images != null) {
            applySpans(getText());
        }
    }

    private void applySpans(Editable text) {
        if (text == null || images.isEmpty()) {
            return;
        }
        int size = (int) (getTextSize() * 1.2f);
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            if (text.getSpans(matcher.start(), matcher.end(), ImageSpan.class).length > 0) {
                continue;
            }
            Bitmap bitmap = EmoticonSpanUtils.loadBitmap(getContext(), images.get(matcher.group()));
            if (bitmap != null) {
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                drawable.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
