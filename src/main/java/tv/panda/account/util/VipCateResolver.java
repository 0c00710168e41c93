/*
 * Maps a hero category name to a number: the four known names give 1 to 4, any other non-empty
 * name gives 5, and null or empty gives 0.
 */
package tv.panda.account.util;

import android.text.TextUtils;

public class VipCateResolver {
    public static int resolveCate( String heroCate )
    {
        int cate = 0;
        if (!TextUtils.isEmpty(heroCate))
        {
            // Matching is case-sensitive, so "Qishi" falls through to 5.
            switch( heroCate ) {
                case "qishi":
                    cate = 1;
                    break;
                case "fashi":
                    cate = 2;
                    break;
                case "mushi":
                    cate = 3;
                    break;
                case "jueshi":
                    cate = 4;
                    break;
                default:
                    cate = 5;
            }
        }
        return cate;
    }
}
