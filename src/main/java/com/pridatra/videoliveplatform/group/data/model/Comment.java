/*
 * Holds one comment and fills itself from a Gson JsonReader through the IDataInfo read method.
 * read consumes exactly one JSON object, copying known keys into string fields and the numeric
 * create_time, update_time and level, and skips the rest, so absent keys keep the initializer
 * defaults. The top flag is not set by read.
 */
package com.pridatra.videoliveplatform.group.data.model;

import com.google.gson.stream.JsonReader;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * Implements Serializable; every field is a String, a boolean or a primitive number, so default
 * Java serialization covers them all.
 */
public class Comment implements Serializable, IDataInfo
{
    /**
     * CommentItemsList sets this to true for entries built from the "top" array before calling
     * read; all other comments keep false.
     */
    public boolean top = false;

    public String biz = "";
    public String groupid = "";
    public String topicid = "";
    public String commentid = "";
    public String rid = "";
    public String cate = "";
    public String floor = "";
    public String status = "";
    /**
     * create_time and update_time stay 0 when their key is absent or cannot be read as a long.
     */
    public long create_time;

    public String content = "";
    public long update_time;
    public String nick = "";
    public String avatar = "";
    public String src_nick = "";
    public String src_commentid = "";
    public String src_rid = "";
    public String src_content = "";
    public String role = "";
    public int level = 0;

    /**
     * Keys match exactly, case included, so "Content" would be skipped; known string keys use
     * nextString, which also returns a bare number as its text, so 42 becomes "42".
     */
    @Override
    public void read(JsonReader jsonReader) throws Exception
    {
        String strName;
        jsonReader.beginObject();
        while (jsonReader.hasNext())
        {
            strName = jsonReader.nextName();
            if ("biz".equals(strName))
            {
                biz = jsonReader.nextString();
            }
            else if ("groupid".equals(strName))
            {
                groupid = jsonReader.nextString();
            }
            else if ("topicid".equals(strName))
            {
                topicid = jsonReader.nextString();
            }
            else if ("commentid".equals(strName))
            {
                commentid = jsonReader.nextString();
            }
            else if ("rid".equals(strName))
            {
                rid = jsonReader.nextString();
            }
            else if ("cate".equals(strName))
            {
                cate = jsonReader.nextString();
            }
            else if ("floor".equals(strName))
            {
                floor = jsonReader.nextString();
            }
            else if ("status".equals(strName))
            {
                status = jsonReader.nextString();
            }
            else if ("create_time".equals(strName))
            {
                // nextLong accepts a JSON number or a numeric string; for text like "abc" it
                // throws NumberFormatException without consuming the value, so skipValue then
                // discards it and create_time keeps 0.
                try
                {
                    create_time = jsonReader.nextLong();
                }
                catch (NumberFormatException e)
                {
                    jsonReader.skipValue();
                }
            }
            else if ("content".equals(strName))
            {
                content = jsonReader.nextString();
            }
            else if ("update_time".equals(strName))
            {
                try
                {
                    update_time = jsonReader.nextLong();
                }
                catch (NumberFormatException e)
                {
                    jsonReader.skipValue();
                }
            }
            else if ("nick".equals(strName))
            {
                nick = jsonReader.nextString();
            }
            else if ("avatar".equals(strName))
            {
                avatar = jsonReader.nextString();
            }
            else if ("src_nick".equals(strName))
            {
                src_nick = jsonReader.nextString();
            }
            else if ("src_commentid".equals(strName))
            {
                src_commentid = jsonReader.nextString();
            }
            else if ("src_rid".equals(strName))
            {
                src_rid = jsonReader.nextString();
            }
            else if ("src_content".equals(strName))
            {
                src_content = jsonReader.nextString();
            }
            else if ("role".equals(strName))
            {
                role = jsonReader.nextString();
            }
            else if ("level".equals(strName))
            {
                // Same guard for level: nextInt also fails on a value such as 2.5 that is not a
                // whole int, leaving level at 0.
                try
                {
                    level = jsonReader.nextInt();
                }
                catch (NumberFormatException e)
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
}
