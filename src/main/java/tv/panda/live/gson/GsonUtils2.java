package tv.panda.live.gson;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class GsonUtils2 {

    private static final Pattern NUMERIC = Pattern.compile("^[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?$");

    private GsonUtils2() {
    }

    /**
     * Whether the text is a decimal number such as "12", "-3.5" or "1e3".
     */
    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && NUMERIC.matcher(text.trim()).matches();
    }
}
