/*
 * Plain data holder for a bamboo task list response: an error code and message, plus a Data block
 * with a count and the task Items, each of which has a picture; it has no parsing code of its own.
 */
package com.pridatra.videoliveplatform.model.room;

import java.util.ArrayList;

public class HorizontalBambooModel {
    public int error = 0;
    public String errmsg = "";

    public Data data;

    /**
     * Item, Picture and Data are non-static inner classes, so creating one with new needs an
     * enclosing HorizontalBambooModel instance.
     */
    public class Item {
        public String id = "";
        public String name = "";
        public String done = "";
        public String my_task_id = "";
        public String bamboo = "";
        public String desc = "";
        public String type = "";
        public String priority = "";
        public Picture pictures;
        public int interval = 0;
    }

    public class Picture {
        public String img = "";
    }

    public class Data {
        public ArrayList<Item> items;
        public int count;
    }
}
