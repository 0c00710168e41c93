/*
 * Pairs a parent category in liveType with its children; list starts empty and is never
 * reassigned.
 */
package tv.panda.live.biz.bean.type;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveTypeInformation implements Serializable {

    public LiveType liveType;
    public final ArrayList<LiveType> list = new ArrayList<>();
}
