/*
 * Reads one time-task JSON object with Gson's streaming JsonReader into public fields. The outer
 * read walks the object key by key and hands the "hero" object, the "level_info" object and each
 * "gift_info" array element to the read method of a matching inner class, which consumes exactly
 * that nested value. Keys match regardless of case and unknown keys are skipped. A value of the
 * wrong kind is usually logged and skipped, so the rest of the object still loads. Fields start
 * with defaults, so an absent key leaves "no", 0, empty strings, a null hero or level info, or an
 * empty gift list.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.UserTimeTaskDataAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The annotation makes Gson handle this type through UserTimeTaskDataAdapter rather than by
 * reflecting over the public fields.
 */
@JsonAdapter(UserTimeTaskDataAdapter.class)
public class UserTimeTaskData {
    /**
     * The default "no" stays when the key is missing or its value can't be read as a string.
     */
    public String act = "no";
    public int status = 0;
    public String days = "";

    public String begin_time = "";
    /**
     * Stays null unless a "hero" key is present.
     */
    public UserTimeTaskHero userTimeTaskHero;

    public UserTimeTaskLevelInfo userTimeTaskLevelInfo;
    /**
     * The list is only appended to, so calling read twice on the same instance accumulates the
     * gifts from both calls.
     */
    public List<UserTimeTaskGiftInfo> timeTaskGiftInfos = new ArrayList<>();

    /**
     * The reader must be positioned at the start of a JSON object, and the method consumes it
     * through its closing brace. If the value is not an object, beginObject throws
     * IllegalStateException, which is not caught here.
     */
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name_in_data = reader.nextName();
            // Because of equalsIgnoreCase, "ACT" or "Act" land here too, and if a key appears
            // twice the later value overwrites the earlier one.
            if (name_in_data.equalsIgnoreCase("act")) {
                try {
                    // A bare number such as 1 comes back as the text "1". A null, boolean, object
                    // or array throws IllegalStateException without consuming the token, so
                    // skipValue in the catch removes it and keeps the reader at the next name.
                    act = reader.nextString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("status")) {
                try {
                    // nextInt also accepts a quoted integer such as "3". A value like "abc" or 1.5
                    // throws NumberFormatException, which is logged, and skipValue discards the
                    // buffered value, leaving status at 0.
                    status = reader.nextInt();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("days")) {
                try {
                    days = reader.nextString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("begin_time")) {
                try {
                    begin_time = reader.nextString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("hero")) {
                try {
                    // The object is created and stored before read runs, so the field is non-null
                    // whenever the key was present. For example, "hero": null makes beginObject
                    // throw, the catch skips the null, and the field keeps an instance holding
                    // only its defaults.
                    userTimeTaskHero = new UserTimeTaskHero();
                    userTimeTaskHero.read(reader);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("level_info")) {
                try {
                    // As with hero, a null "level_info" leaves an instance that holds only its
                    // defaults.
                    userTimeTaskLevelInfo = new UserTimeTaskLevelInfo();
                    userTimeTaskLevelInfo.read(reader);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("gift_info")) {
                try {
                    // Each element is read as an object by UserTimeTaskGiftInfo.read and appended
                    // in array order. A non-array value such as null makes beginArray throw before
                    // anything is consumed, so the catch skips it and the list stays unchanged.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        UserTimeTaskGiftInfo userTimeTaskGiftInfo = new UserTimeTaskGiftInfo();
                        userTimeTaskGiftInfo.read(reader);
                        timeTaskGiftInfos.add(userTimeTaskGiftInfo);
                    }
                    reader.endArray();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } else {
                // skipValue discards the whole value, including any nested objects or arrays, so
                // the loop resumes at the next name.
                reader.skipValue();
            }
        }
        // Runs only after hasNext reports no more names, and consumes the object's closing brace.
        reader.endObject();
    }

    /**
     * Reads the nested "hero" object with the same pattern as the outer read: case-insensitive
     * keys, and a try per key that logs and skips a bad value.
     */
    public class UserTimeTaskHero {
        public String name = "";
        public String task = "";
        /**
         * Read with nextInt, so both 7 and "7" give 7.
         */
        public int id =0;
        /**
         * beginObject and endObject sit outside the try blocks, so a value that is not an object
         * throws IllegalStateException to the caller.
         */
        public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
            reader.beginObject();
            while (reader.hasNext()) {
                String name_in_data = reader.nextName();
                if (name_in_data.equalsIgnoreCase("name")) {
                    try {
                        name = reader.nextString();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("task")) {
                    try {
                        task = reader.nextString();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("id")) {
                    try {
                        id = reader.nextInt();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * Amounts are kept as strings: a bare 12.5 arrives as the text "12.5" from nextString and must
     * be parsed by whoever uses it. Only is_max_level is read as an int.
     */
    public class UserTimeTaskLevelInfo {
        public String exp = "";
        public String money = "";
        public String price = "";
        public String extra_exp = "";
        public String discount = "";
        /**
         * Read with nextInt, so 1 and "1" both give 1.
         */
        public int is_max_level = 0;

        public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
            reader.beginObject();
            while (reader.hasNext()) {
                String name_in_data = reader.nextName();
                if (name_in_data.equalsIgnoreCase("exp")) {
                    try {
                        exp = reader.nextString();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("money")) {
                    try {
                        money = reader.nextString();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("price")) {
                    try {
                        price = reader.nextString();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("extra_exp")) {
                    try {
                        extra_exp = reader.nextString();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("discount")) {
                    try {
                        discount = reader.nextString();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("is_max_level")) {
                    try {
                        is_max_level = reader.nextInt();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * Holds one element of "gift_info". The item's flat fields are read directly, the nested "pic"
     * object is flattened into http, https and preview, and the "intro" string array is collected
     * into a list.
     */
    public class UserTimeTaskGiftInfo {
        public int price = 0;
        public int id = 0;
        public int cate = 0;
        /**
         * The list is only appended to, so two "intro" keys in one item concatenate their strings.
         */
        public List<String> intro = new ArrayList<>();
        public int pid = 0;
        public String http = "";
        public String https = "";
        public String preview = "";
        public String name = "";
        public int status = 0;

        public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
            reader.beginObject();
            while (reader.hasNext()) {
                String name_in_data = reader.nextName();
                if (name_in_data.equalsIgnoreCase("price")) {
                    try {
                        price = reader.nextInt();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("id")) {
                    try {
                        id = reader.nextInt();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("cate")) {
                    try {
                        cate = reader.nextInt();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("pid")) {
                    try {
                        pid = reader.nextInt();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("pic")
                        && reader.peek() != JsonToken.BEGIN_OBJECT) {
                    // A non-object "pic" or a non-array "intro" is skipped, and the other keys
                    // of this item are still read.
                    reader.skipValue();
                } else if (name_in_data.equalsIgnoreCase("pic")) {
                    // Reached only when "pic" holds an object. Its http, https and preview keys
                    // fill this item's fields, and any other key inside it is skipped.
                    reader.beginObject();
                    while (reader.hasNext()) {
                        name_in_data = reader.nextName();
                        if (name_in_data.equalsIgnoreCase("http")) {
                            try {
                                http = reader.nextString();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                reader.skipValue();
                            }
                        } else if (name_in_data.equalsIgnoreCase("https")) {
                            try {
                                https = reader.nextString();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                reader.skipValue();
                            }
                        } else if (name_in_data.equalsIgnoreCase("preview")) {
                            try {
                                preview = reader.nextString();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                reader.skipValue();
                            }
                        } else {
                            reader.skipValue();
                        }
                    }
                    // Closes the "pic" object so the outer loop continues with the item's
                    // remaining keys.
                    reader.endObject();
                } else if (name_in_data.equalsIgnoreCase("name")) {
                    try {
                        name = reader.nextString();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("status")) {
                    try {
                        status = reader.nextInt();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("intro")
                        && reader.peek() != JsonToken.BEGIN_ARRAY) {
                    reader.skipValue();
                } else if (name_in_data.equalsIgnoreCase("intro")) {
                    // Each array element is added as a string. A null or nested element makes
                    // nextString throw IllegalStateException, which is logged and the element
                    // skipped, so ["a", null, "b"] yields ["a", "b"].
                    reader.beginArray();
                    while (reader.hasNext()) {
                        try {
                            intro.add(reader.nextString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            reader.skipValue();
                        }
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            // Consumes the item's closing brace so the caller's array loop can move on to the next
            // element.
            reader.endObject();
        }
    }
}
