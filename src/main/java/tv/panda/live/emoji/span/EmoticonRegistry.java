/*
 * Lazily builds one shared list of EmoticonBeans from EmoticonTable and hands the same instance to
 * every caller.
 */
package tv.panda.live.emoji.span;

import java.util.ArrayList;

import tv.panda.live.emoji.model.EmoticonBean;
import tv.panda.live.emoji.model.EmoticonTable;

/**
 * EmoticonRegistry - builds and caches the emoticon list
 */
public final class EmoticonRegistry {

    private static ArrayList<EmoticonBean> beans;

    /**
     * Rebuilds only when the cache is null or empty. Each icon path gets the "face/" prefix, so
     * "cry.png" becomes "face/cry.png".
     */
    public static ArrayList<EmoticonBean> getEmoticonBeans() {
        if (beans != null && beans.size() > 0) {
            return beans;
        }

        beans = new ArrayList<EmoticonBean>();
        String face_root = "face/";

        for (int i = 0; i < EmoticonTable.emoticons.length; i++) {
            EmoticonBean bean = new EmoticonBean(face_root + EmoticonTable.emoticons[i][0], EmoticonTable.emoticons[i][1]);
            beans.add(bean);
        }

        return beans;
    }

}
