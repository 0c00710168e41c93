/*
 * Maps a category string to the small integer that HeroIconCache uses in its cache keys: null or
 * empty gives 0, the three listed strings give 1 to 3, and any other string gives 4.
 */
package tv.panda.live.panda.hero;

import android.text.TextUtils;

public class HeroCategory {
    public static int cateOf(String cate) {
        int cate_int = 0;
        if (!TextUtils.isEmpty(cate)) {
            switch (cate) {
                case "qishi":
                    cate_int = 1;
                    break;
                case "fashi":
                    cate_int = 2;
                    break;
                case "mushi":
                    cate_int = 3;
                    break;
                default:
                    // Unknown non-empty strings share category 4, which has no bundled drawables
                    // in HeroIconCache, so they fall through to the generic icon.
                    cate_int = 4;
                    break;
            }
        }
        return cate_int;
    }
}
