/*
 * Parses one page of comments for a topic, together with the topic, group and user details sent
 * alongside. read collects the "top" and "list" arrays from the "result" object, each element
 * through Comment.read, then after the outer object closes copies total into
 * topicdetail.comment_total and merges both arrays into the inherited items list. UserInfo and
 * GroupInfo each consume one nested object from the same reader.
 */
package com.pridatra.videoliveplatform.group.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.group.data.adapter.CommentItemsListAdapter;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ItemsList;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * Gson uses CommentItemsListAdapter for this type instead of reflection.
 */
@JsonAdapter(CommentItemsListAdapter.class)
public class CommentItemsList extends ItemsList<Comment> implements IDataInfo
{
    /**
     * Private holding area for ordinary comments; callers reach them through the inherited items
     * list once read has merged them.
     */
    private List<Comment> list;
    public List<Comment> top;
    public UserInfo userinfo;
    public GroupInfo groupinfo;
    public Topic topicdetail;

    /**
     * items and total are inherited from ItemsList, and items is replaced here with a fresh list;
     * the capacities 20, 1 and 21 are only starting sizes that grow as needed.
     */
    public CommentItemsList()
    {
        super();

        userinfo = new UserInfo();
        groupinfo = new GroupInfo();
        topicdetail = new Topic();

        list = new ArrayList<>(20);
        top = new ArrayList<>(1);
        items = new ArrayList<>(21);
    }

    /**
     * Expects the reader at the outer object; "result" is itself an object holding "top", "list"
     * and "total", while "topicdetail", "groupinfo" and "userinfo" sit beside it.
     */
    @Override
    public void read(JsonReader jsonReader) throws Exception
    {
        String strName;
        jsonReader.beginObject();
        while (jsonReader.hasNext())
        {
            strName = jsonReader.nextName();
            if ("result".equals(strName))
            {
                jsonReader.beginObject();
                while (jsonReader.hasNext())
                {
                    strName = jsonReader.nextName();
                    if ("top".equals(strName))
                    {
                        jsonReader.beginArray();
                        while (jsonReader.hasNext())
                        {
                            Comment cmt = new Comment();
                            cmt.top = true;
                            cmt.read(jsonReader);
                            top.add(cmt);
                        }
                        jsonReader.endArray();
                    }
                    else if ("list".equals(strName))
                    {
                        jsonReader.beginArray();
                        while (jsonReader.hasNext())
                        {
                            Comment cmt = new Comment();
                            cmt.read(jsonReader);
                            list.add(cmt);
                        }
                        jsonReader.endArray();
                    }
                    else if ("total".equals(strName))
                    {
                        // Any failure reading total, such as a non-numeric string, is caught and
                        // the value skipped, leaving total as it was.
                        try
                        {
                            total = jsonReader.nextInt();
                        }
                        catch (Exception e)
                        {
                            jsonReader.skipValue();
                        }
                    }
                    else
                    {
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endObject();
            }
            else if ("topicdetail".equals(strName))
            {
                topicdetail.read(jsonReader);
            }
            else if ("groupinfo".equals(strName))
            {
                groupinfo.read(jsonReader);
            }
            else if ("userinfo".equals(strName))
            {
                userinfo.read(jsonReader);
            }
            else
            {
                jsonReader.skipValue();
            }
        }

        jsonReader.endObject();

        // Done after the whole object is read, so comment_total gets the parsed total whatever
        // order "result" and "topicdetail" arrived in.
        topicdetail.comment_total = total;

        // Top comments go first, then ordinary ones: one top and 20 ordinary entries give 21 items
        // with the top one at index 0. Calling read again on the same instance appends to items
        // rather than replacing it.
        items.addAll(top);
        items.addAll(list);
    }

    /**
     * Reads the "userinfo" object; rid and role stay empty when their keys are absent.
     */
    public static class UserInfo implements IDataInfo
    {
        public String rid = "";
        public String role = "";

        @Override
        public void read(JsonReader jsonReader) throws Exception
        {
            String strName;
            jsonReader.beginObject();
            while (jsonReader.hasNext())
            {
                strName = jsonReader.nextName();
                // Keys are tested through JsonReaderHelper.isKeyMatchedNotNull instead of plain
                // equals; whenever it returns false the value falls through to skipValue.
                if (JsonReaderHelper.isKeyMatchedNotNull("rid", strName, jsonReader))
                {
                    rid = jsonReader.nextString();
                }
                else if (JsonReaderHelper.isKeyMatchedNotNull("role", strName, jsonReader))
                {
                    role = jsonReader.nextString();
                }
                else
                {
                    jsonReader.skipValue();
                }
            }

            jsonReader.endObject();
        }
    }

    /**
     * Reads the "groupinfo" object with exact, case-sensitive key matching; absent keys leave
     * groupid, name and sp_name empty.
     */
    public static class GroupInfo implements IDataInfo
    {
        public String groupid = "";
        public String name = "";
        public String sp_name = "";

        @Override
        public void read(JsonReader jsonReader) throws Exception
        {
            String strName;
            jsonReader.beginObject();
            while (jsonReader.hasNext())
            {
                strName = jsonReader.nextName();
                if ("groupid".equals(strName))
                {
                    groupid = jsonReader.nextString();
                }
                else if ("name".equals(strName))
                {
                    name = jsonReader.nextString();
                }
                else if ("sp_name".equals(strName))
                {
                    sp_name = jsonReader.nextString();
                }
                else
                {
                    jsonReader.skipValue();
                }
            }

            jsonReader.endObject();
        }
    }
}
