/*
 * Data model for a list header: a list of banners plus one Tab that carries a host list and an AC
 * list. Host and AC override equals to compare their field values, so two separately parsed
 * entries with the same content count as equal.
 */
package tv.panda.hudong.xingyan.list.model;

import java.util.List;

public class ListHeaderModel {


    public List<Banner> banners;
    public Tab tabs;

    public static class Tab {

        public List<Host> hostlist;

        public List<AC> aclist;

        public static class Host {
            public String label;
            public String type;
            public int def;
            public String api;

            /**
             * Compares label, def, type and api; the other Host's label, type and api must be
             * non-null because equals is called on them.
             */
            @Override
            public boolean equals(Object o) {
                if (o instanceof Host) {
                    Host h = (Host) o;
                    return h.label.equals(this.label) && h.def == this.def && h.type.equals(this.type) && h.api.equals(this.api);
                }
                // For anything that is not a Host, including null, this is Object identity and
                // returns false.
                return super.equals(o);
            }
        }

        /**
         * A non-static inner class, so each AC instance belongs to an enclosing Tab.
         */
        public class AC {
            public String label;
            public String bgcolor;
            public String actiontype;
            public String actionvalue;

            @Override
            public boolean equals(Object o) {
                if (o instanceof AC) {
                    AC a = (AC) o;
                    // If any of the other AC's four strings is null, the code falls through to
                    // identity, so two distinct ACs with a null field are never equal.
                    if (a != null && a.label != null && a.actiontype != null && a.actionvalue != null && a.bgcolor != null) {
                        return a.label.equals(this.label) && a.actiontype.equals(this.actiontype)
                                && a.actionvalue.equals(this.actionvalue) && a.bgcolor.equals(this.bgcolor);
                    }
                }
                return super.equals(o);
            }
        }
    }

    /**
     * Also a non-static inner class, tied to an enclosing ListHeaderModel.
     */
    public class Banner {

        public String img;
        public String name;
        public String actionvalue;
        public String display_type;
        public String actiontype;
        public String style_type;


    }
}
