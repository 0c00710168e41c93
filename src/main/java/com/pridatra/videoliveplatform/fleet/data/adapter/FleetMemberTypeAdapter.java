/*
 * Gson adapter for MemberListResponse that hands deserialization to the model: readEntity builds
 * an empty response and has it read the current JSON value.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.member.MemberListResponse;

import java.io.IOException;

public class FleetMemberTypeAdapter extends TypeAdapter<MemberListResponse> {
    @Override
    public MemberListResponse read(JsonReader in) throws IOException {
        MemberListResponse json = readEntity(in);
        return json;
    }

    @Override
    public void write(JsonWriter out, MemberListResponse value) throws IOException {
        writeEntity(out, value);
    }

    public void writeEntity(JsonWriter out, MemberListResponse entity) throws IOException {

    }

    public MemberListResponse readEntity(JsonReader in) throws IOException {
        MemberListResponse entity = new MemberListResponse();
        try {
            entity.read(in);
        } catch (Exception e) {
            // Failures are printed and swallowed; the returned response keeps whatever was filled
            // in before the exception, and the stream is not advanced past the bad value.
            e.printStackTrace();
        }
        return entity;
    }
}
