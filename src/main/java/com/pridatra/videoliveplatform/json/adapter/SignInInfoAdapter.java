/*
 * Gson adapter that reads a SignInInfo by letting the model read itself from the stream.
 */
package com.pridatra.videoliveplatform.json.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.others.SignInInfo;

import java.io.IOException;

public class SignInInfoAdapter extends TypeAdapter {
    @Override
    public void write(JsonWriter jsonWriter, Object o) throws IOException {
        // Casts the value to SignInInfo, so a value of another type throws ClassCastException.
        writeInfo(jsonWriter, (SignInInfo) o);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        return readInfo(jsonReader);
    }

    public void writeInfo(JsonWriter w, SignInInfo signSignInInfo) throws IOException {
    }

    public SignInInfo readInfo(JsonReader r) throws IOException {
        SignInInfo signInInfo = new SignInInfo();
        try {
            // Any exception here is printed and the possibly partly filled object is returned, so
            // a malformed payload still yields a SignInInfo rather than an error.
            signInInfo.read(r);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signInInfo;
    }
}
