/*
 * Response shape for the list header: banners plus a Tab holding host entries and AC entries. Host
 * and AC define field-by-field equals so that a new header can be compared entry by entry with the
 * one already shown, as TagView does.
 */
package tv.panda.xingyan.list.model;

import java.util.List;

public class ListHeaderModel {
    public class Banner {
        public String display_type;
        public String style_type;
        public String actiontype;
        public String actionvalue;
        public String name;
        public String img;
    }

    public class Tab {

        public List<Host> hostlist;

        public List<AC> aclist;

        public class AC {
            public String label;
            public String actiontype;
            public String actionvalue;

            @Override
            public boolean equals(Object o) {
                if (o instanceof AC) {
                    AC other = (AC) o;
                    // The strings are compared by calling equals on the argument's fields, so a
                    // null label, actiontype or actionvalue in the argument throws
                    // NullPointerException.
                    return other.label.equals(label) && other.actiontype.equals(actiontype) && other.actionvalue.equals(actionvalue);
                } else {
                    // Any non-AC argument falls back to Object identity, which is false for every
                    // object other than this one.
                    return super.equals(o);
                }
            }
        }

        public class Host {
            public String label;
            public String type;
            public String api;
            public int def;

            @Override
            public boolean equals(Object o) {
                if (o instanceof Host) {
                    Host other = (Host) o;
                    // def is compared as an int, and the three strings are compared through the
                    // other Host's fields in the same way as AC.
                    return other.label.equals(label) && other.def == def && other.type.equals(type) && other.api.equals(api);
                } else {
                    return super.equals(o);
                }
            }
        }
    }

    public Tab tabs;

    public List<Banner> banners;
}
