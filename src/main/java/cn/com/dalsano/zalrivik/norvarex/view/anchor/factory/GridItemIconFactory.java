package cn.com.dalsano.zalrivik.norvarex.view.anchor.factory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The icon of each anchor tag type, shown on its grid item; the icons are served beside the
 * other anchor images.
 */
public class GridItemIconFactory {

    private static final String ICON_PREFIX = "http://cdn.example/images/android/live_anchor";
    private static final String ICON_SUFFIX = "icon.png";
    private final Map<String, String> mIcons = new HashMap<>();

    /**
     * Must run before getIconByType. Example: type "_txt_" gets ".../live_anchor_txt_icon.png".
     */
    public void initIconNames(List<String> types) {
        mIcons.clear();
        for (String type : types) {
            mIcons.put(type, ICON_PREFIX + type + ICON_SUFFIX);
        }
    }

    public String getIconByType(String type) {
        String icon = mIcons.get(type);
        return icon != null ? icon : ICON_PREFIX + type + ICON_SUFFIX;
    }
}
