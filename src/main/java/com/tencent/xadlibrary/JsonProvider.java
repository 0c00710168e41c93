package com.tencent.xadlibrary;

import org.json.JSONException;
import org.json.JSONObject;

//provides a JSON representation
public interface JsonProvider {

    /**
     * May throw JSONException when a value cannot be put into the object.
     */
    JSONObject toJson() throws JSONException;
}
