package com.pridatra.videoliveplatform.chat;

/**
 * One built-in emoticon: its image (an asset path such as "face/Beauty.png") and the code that
 * stands for it in text (such as "[:喜欢]").
 */
public class Emoticon {
    private final String key;
    private final String text;

    public Emoticon(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return text;
    }
}
