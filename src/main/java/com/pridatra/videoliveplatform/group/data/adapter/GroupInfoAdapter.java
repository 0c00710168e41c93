/*
 * Gson TypeAdapter for GroupInfo. read hands off to readGroupInfo, which makes a new GroupInfo,
 * lets it consume the JsonReader and returns it only when parsing completes. write forwards to
 * writeGroupInfo.
 */
package com.pridatra.videoliveplatform.group.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.group.data.model.GroupInfo;

import java.io.IOException;

public class GroupInfoAdapter extends TypeAdapter<GroupInfo> {

    @Override
    public void write(JsonWriter out, GroupInfo value) throws IOException {
        writeGroupInfo(out, value);
    }

    public void writeGroupInfo(JsonWriter out, GroupInfo value) throws IOException {
    }

    /**
     * Passes any Exception from result.read on to the caller as an IOException,
     * so no partly read GroupInfo is returned.
     */
    public GroupInfo readGroupInfo(JsonReader in) throws IOException {
        GroupInfo result = new GroupInfo();
        try {
            result.read(in);
        } catch (Exception e) {
            // The stack trace is printed before rethrowing, so the failure is both logged and
            // raised.
            e.printStackTrace();
            // An IOException is rethrown as it is, keeping its type and message. Any other
            // Exception is wrapped in a new IOException with the original as its cause.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e);
        }
        return result;
    }

    @Override
    public GroupInfo read(JsonReader reader) throws IOException {
        return readGroupInfo(reader);
    }
}
