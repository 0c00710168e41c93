/*
 * Gson type adapter that builds an AddSpecialEffect by letting the model read the JSON stream
 * itself. The raw read and write overrides forward to the typed helpers below.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.user.data.model.AddSpecialEffect;

import java.io.IOException;

public class AddSpecialEffectAdapter extends TypeAdapter{
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // The cast runs before the empty helper, so a value of any other type throws
        // ClassCastException.
        writeAddSpecialEffect(out, (AddSpecialEffect)value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readAddSpecialEffect(in);
    }

    // Serialization is not supported; nothing is written.
    public void writeAddSpecialEffect(JsonWriter out, AddSpecialEffect value) throws IOException {
    }

    public AddSpecialEffect readAddSpecialEffect(JsonReader in) throws IOException {
        AddSpecialEffect model = new AddSpecialEffect();
        try {
            // Any exception from model.read, IOException included, is printed and swallowed, so
            // the caller still gets the model with whatever fields were filled before the failure.
            model.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
