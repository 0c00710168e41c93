/*
 * Sign-in result holding a status and tips string, read either from a raw string via org.json or
 * from a Gson stream.
 */
package com.pridatra.videoliveplatform.model.others;

import com.google.gson.annotations.JsonAdapter;
import com.pridatra.videoliveplatform.json.adapter.SignInInfoAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(SignInInfoAdapter.class)
public class SignInInfo implements IDataInfo {

	public String status = "";
	public String tips = "";

	public SignInInfo() {
	}

	/**
	 * Returns the parsed object, or null if the text is not valid JSON; missing keys become empty
	 * strings through optString.
	 */
	public JSONObject read(String strContent) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(strContent);
			if (obj != null) {
				status = obj.optString("status");
				tips = obj.optString("tips");
			}
		} catch (JSONException e) {
		}
		return obj;
	}

	@Override
	public void read(com.google.gson.stream.JsonReader reader) throws Exception {
		reader.beginObject();
		while (reader.hasNext()) {
			String strName = reader.nextName();
			if ("status".equals(strName)) {
				status = reader.nextString();
			} else if ("tips".equals(strName)) {
				tips = reader.nextString();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
	}
}
