/*
 * Bundles search settings and state as a set of nested plain holder types: paging counters, sort
 * and mode codes, a price-range preset, keyed lookup maps and display data. Only groupsByKey,
 * counter, priceRange and header are non-null after construction. options, targetsByKey,
 * tipsByKey, itemsByKey, tags, detail and flag start null and must be assigned before use.
 */
package tv.panda.live.biz.bean.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchConfig {

    public boolean enabled;
    /**
     * limit and pageSize start at 1, not 0.
     */
    public int limit = 1;
    public int status = 0;
    public int pageSize = 1;
    public int pageIndex;
    public int selectedIndex = 0;
    public int totalCount;
    public long startTime;
    public long endTime;

    public int sortType = 0;
    public int sortOrder = 0;
    public int mode = 0;

    public Flag flag;

    public ArrayList<Option> options;
    public RangeConfig priceRange;
    public Map<String, Target> targetsByKey;
    public Map<String, Group> groupsByKey = new HashMap<>();
    public HashMap<String, Tip> tipsByKey;
    /**
     * Values are lists of Base, so Target and Tip instances can share one map.
     */
    public HashMap<String, List<Base>> itemsByKey;
    public List<Tag> tags;
    public Detail detail;

    public Count counter = new Count();

    public boolean hasMore = false;

    public SearchConfig() {
        priceRange = new RangeConfig();
        // header has no initializer of its own, so its later declaration does not overwrite this
        // assignment.
        header = new Extra();
    }

    public Extra header;

    public static class Flag {
        public int value = 0;
    }

    public static class Extra {
        public String key = "";
        public String value = "";
    }

    public static class Tag {
        public String name = "";
        public String code = "";
        public String label = "";
    }

    public static class Detail {
        public String title;
        public String subtitle;
        public String image;
        public String link;
        public String desc;
    }

    public static class Count {
        public int count;
    }

    public static class Option {
        public String label;
        public String value;
        public String hint;
    }

    public static class RangeConfig {

        public String title = "";
        public String subtitle = "";

        public RangeConfig() {
            // The default bands are strings, "0"–"99" and "100"–"500"; the final fields cannot be
            // reassigned, but their min and max can be changed.
            lowRange = new Bound("0", "99");
            highRange = new Bound("100", "500");
        }

        public static class Bound {

            public String min;
            public String max;

            public Bound(String min, String max) {
                this.min = min;
                this.max = max;
            }
        }

        public final Bound lowRange;
        public final Bound highRange;
    }

    public static class Group {
        public String name;
        public String icon;
        public String code;
    }

    public static class Base {
        public String key;
        public String text;
        /**
         * Defaults to 5000 ms for every Base, Target and Tip included.
         */
        public long timeoutMillis = 5000L;
    }

    public static class Target extends Base {
        public String url;
        public String name;
        /**
         * Unless set, every target holds the largest possible int as its priority.
         */
        public int priority = Integer.MAX_VALUE;
    }

    public static class Tip extends Base {
        public String label;
    }
}
