/*
 * Extends column entries with a type, a default flag, a switch, a url and a color. It picks the
 * starting page as the index of the first entry flagged default.
 */
package com.pridatra.videoliveplatform.model.list;

import java.io.Serializable;
import java.util.List;

public class ColumnLiveItemInfoNew extends ColumnLiveItemInfo {

    /**
     * Returns the index of the first column marked as default, or the given position if none is.
     */
    public static int getDefaultPage(List<Data> list, int position) {
        // A null or empty list, or one with no default entry, returns position unchanged. For
        // example, flags ["0","1","1"] return 1, because the loop stops at the first match.
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                Data dst = list.get(i);
                if (dst != null && dst.isDefault()) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * This Data hides the parent's nested Data, and getDefaultPage takes this subtype rather than
     * the parent one.
     */
    public static class Data extends ColumnLiveItemInfo.Data implements Serializable {
        public String ctype = "";
        public String is_default = "";
        public String liveswitch = "0";
        public String url = "";
        public String color = "";

        public boolean isValid() {
            // ctype is compared, ignoring case, against a fixed set of nine names; any other
            // value, empty or null included, makes the entry invalid.
            if ("follow".equalsIgnoreCase(ctype) || "hotcardlist".equalsIgnoreCase(ctype)
                    || "allvideo".equalsIgnoreCase(ctype)|| "gamecate".equalsIgnoreCase(ctype)
                    || "gameothercate".equalsIgnoreCase(ctype)|| "xingyan".equalsIgnoreCase(ctype)
                    || "xingxiu".equalsIgnoreCase(ctype)|| "funothercate".equalsIgnoreCase(ctype) || "H5".equalsIgnoreCase(ctype)) {
                return true;
            }
            return false;
        }

        public boolean isDefault() {
            // Only "1" counts as default; the empty-string initial value means not default.
            return "1".equalsIgnoreCase(is_default);
        }
    }
}
