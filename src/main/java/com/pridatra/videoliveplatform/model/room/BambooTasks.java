/*
 * Parses a task list payload: three string settings plus an array of TaskInfo entries, each read
 * by TaskInfo.read, which uses readPictureImg for the nested pictures object. While reading items,
 * BambooTasks.read remembers the first task whose done is TASK_UNFINISHED or TASK_UNREWARDED, and
 * getCurrentTask returns it afterwards. The annotation directs Gson to BambooTasksAdapter for this
 * type.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.BambooTasksAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(BambooTasksAdapter.class)
public class BambooTasks {

    /**
     * CMS后台配置的显示处理模式
     * 0 显示，1不显示
     */
    public String mIgnoreVerify = "0";
    /**
     * APP端的控制登录模式
     * APP1:游客和会员登录可见，APP2:只有会员可见
     */
    public String mIdentify = "1";
    /**任务域说明*/
    public String mDesc = "";

    /**
     * Grows past the initial capacity of 5 as needed; entries keep the order of the JSON array.
     */
    public List<TaskInfo> items = new ArrayList<>(5);

    /**
     * Stays null until read sees a task with done "1" or "2", and stays null if every task has "3"
     * or any other value.
     */
    private TaskInfo mCurrentTask;

    /**
     * Keys are matched ignoring case; for the three settings an empty string or an unreadable
     * value keeps the default, e.g. "identify": "" leaves mIdentify as "1". Neither items nor
     * mCurrentTask is reset, so a second read appends tasks and keeps the current task chosen by
     * the first.
     */
    public void read(JsonReader reader) throws IOException {

        reader.beginObject();
        while (reader.hasNext()) {
            String name_in_data = reader.nextName();
            if (name_in_data.equalsIgnoreCase("ignore_verify")) {
                try {
                    String valueTemp = reader.nextString();
                    if (valueTemp != null && valueTemp.compareTo("") != 0) {
                        mIgnoreVerify = valueTemp;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } else if(name_in_data.equalsIgnoreCase("identify")){
                try {
                    String valueTemp = reader.nextString();
                    if (valueTemp != null && valueTemp.compareTo("") != 0) {
                        mIdentify = valueTemp;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } else if(name_in_data.equalsIgnoreCase("desc")){
                try {
                    String valueTemp = reader.nextString();
                    if (valueTemp != null && valueTemp.compareTo("") != 0) {
                        mDesc = valueTemp;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            }else if (name_in_data.equalsIgnoreCase("items")) {
                reader.beginArray();
                while (reader.hasNext()) {
                    TaskInfo item = new TaskInfo();
                    item.read(reader);
                    // The null check makes the first match win: with done values "3", "2", "1",
                    // the second task becomes current.
                    if (null == mCurrentTask && (TaskInfo.TASK_UNFINISHED.equals(item.done) || TaskInfo.TASK_UNREWARDED.equals(item.done))) {
                        mCurrentTask = item;
                    }
                    items.add(item);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public TaskInfo getCurrentTask() {
        return mCurrentTask;
    }

    public static class TaskInfo {

        /**
         * 做过该任务,但未领取中间任务的奖励
         */
        public static final String TASK_UNFINISHED = "1";
        /**
         * 做过该任务,领取中间任务的奖励
         */
        public static final String TASK_UNREWARDED = "2";
        /**
         * 完成了所有的任务并领取奖励
         */
        public static final String TASK_OVER = "3";

        public String id = "";
        public String pictures_img = "";  //图片
        public String name = "";
        public String done = "";
        public String my_task_id = "";
        public String bamboo = "";
        public String desc = "";
        public String type = "";
        public String priority = "";
        public int interval = 0;

        /**
         * Unlike the outer settings, these string fields have no guard, so a JSON null or an
         * object value makes nextString throw and ends the whole parse. interval is read as text
         * and passed through Integer.valueOf, so "30" or a bare 30 gives 30, while "" or "1.5"
         * throws NumberFormatException to the caller.
         */
        public void read(JsonReader reader) throws IOException, NumberFormatException {

            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("id".equalsIgnoreCase(strName)) {
                    id = reader.nextString();
                } else if ("pictures".equalsIgnoreCase(strName)) {
                    pictures_img = readPictureImg(reader);
                } else if ("name".equalsIgnoreCase(strName)) {
                    name = reader.nextString();
                } else if ("done".equalsIgnoreCase(strName)) {
                    done = reader.nextString();
                } else if ("my_task_id".equalsIgnoreCase(strName)) {
                    my_task_id = reader.nextString();
                } else if ("bamboo".equalsIgnoreCase(strName)) {
                    bamboo = reader.nextString();
                } else if ("desc".equalsIgnoreCase(strName)) {
                    desc = reader.nextString();
                } else if ("type".equalsIgnoreCase(strName)) {
                    type = reader.nextString();
                } else if ("priority".equalsIgnoreCase(strName)) {
                    priority = reader.nextString();
                } else if ("interval".equalsIgnoreCase(strName)) {
                    String intervalString = reader.nextString();
                    interval = Integer.valueOf(intervalString);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        /**
         * Expects pictures to be an object and returns its img value, or "" when the object has no
         * img key; every other member is skipped. A string or array in place of the object makes
         * beginObject throw IllegalStateException.
         */
        protected String readPictureImg(JsonReader reader) throws IOException {
            String img = "";
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("img".equalsIgnoreCase(strName)) {
                    img = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return img;
        }
    }


}
