/*
 * Gson TypeAdapter for UserBadgeInfo: read forwards to readValue, which creates a new
 * UserBadgeInfo and lets the entity parse its own fields, and write forwards to writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.UserBadgeInfo;

import java.io.IOException;

public class UserBadgeInfoAdapter extends TypeAdapter<UserBadgeInfo> {
    @Override
    public UserBadgeInfo read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, UserBadgeInfo value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, UserBadgeInfo value) throws IOException {
    }

    public UserBadgeInfo readValue(JsonReader in) throws IOException {
        UserBadgeInfo value = new UserBadgeInfo();

        // Failures of the three caught types are swallowed, so a malformed badge payload still
        // yields a UserBadgeInfo holding whatever was read before the error.
        try {
            value.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
