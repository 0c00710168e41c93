/*
 * Holds one gesture option: a label, a SearchConfig.Target whose url and name drive the grid cell,
 * and a selected flag. GestureType maps each type string to a long config value and a badge
 * drawable. GestureSettingView matches a resource name against these type strings to pick the
 * badge.
 */
package tv.panda.live.panda.stream.views.gesturesetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.panda.live.biz.bean.search.SearchConfig;
import tv.panda.live.panda.R;

/**
 * 手势item bean
 */

public class GestureItem implements Cloneable {

    public String label;

    /**
     * url is loaded as the cell image. name is compared with the GestureType strings to choose the
     * badge.
     */
    public SearchConfig.Target resource;

    /**
     * 是否选中
     */
    public boolean selected;

    public enum GestureType {


        GOOD("dianzan", 0x0800, R.drawable.pl_libpanda_gesture_good),
        BAOQUAN("baoquan", 0x20000, R.drawable.pl_libpanda_gesture_baoquan),
        FINGERLOVE("danshoubixin", 0x040000, R.drawable.pl_libpanda_gesture_single_love),
        LOVE("bixin", 0x4000, R.drawable.pl_libpanda_gesture_double_love);

        private long mConfig;
        private String mType;
        private int mResId;

        GestureType(String type, long config, int resId) {
            this.mType = type;
            this.mConfig = config;
            this.mResId = resId;
        }

        public String getType() {
            return mType;
        }

        public long getConfig() {
            return mConfig;
        }

        public int getResId() {
            return mResId;
        }

        /**
         * Builds a new list on each call in the fixed order GOOD, BAOQUAN, FINGERLOVE, LOVE. It is
         * wrapped as unmodifiable, so callers cannot change the shared order.
         */
        public static List<GestureType> getAllType() {
            List<GestureType> result = new ArrayList<>(4);
            result.add(GOOD);
            result.add(BAOQUAN);
            result.add(FINGERLOVE);
            result.add(LOVE);
            return Collections.unmodifiableList(result);
        }
    }

}
