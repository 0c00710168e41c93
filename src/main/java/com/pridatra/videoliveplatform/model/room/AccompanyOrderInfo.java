/*
 * Decodes one accompany-order message: the "to" object supplies toroom and type, and type then
 * decides how "content" is read. For "add", content is re-serialized and parsed into a fresh
 * AccompanyInfo, and for "del" only nickName and rid are taken. Any other type, including "cancel"
 * or a missing "to", reads no content. Exceptions are swallowed, so a failure leaves whichever
 * fields were already set.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import org.json.JSONObject;

public class AccompanyOrderInfo {
	public static final String TYPE_ADD = "add";
	public static final String TYPE_DELETE = "del";
	public static final String TYPE_CANCEL = "cancel";

	public long time = 0;
	public int rid = 0;
	public String toRoom = "";
	public String type = "";
	public String nickName = "";
	public AccompanyInfo accompanyInfo;

	public void loadData(JSONObject jtoroot) {
		try {
			jtoroot.optJSONObject("from");

			JSONObject jto = jtoroot.optJSONObject("to");
			if (jto != null) {
				if (jto.has("toroom")) {
					toRoom = jto.optString("toroom");
				}

				if (jto.has("type")) {
					type = jto.optString("type");
				}
			}

			if (TYPE_ADD.equals(type)) {

				JSONObject jcontent = jtoroot.optJSONObject("content");
				if (jcontent != null) {
					accompanyInfo = new AccompanyInfo();
					// AccompanyInfo.read accepts only a Gson JsonReader, so the org.json object is
					// turned back into text and streamed.
					JsonReader jr = new JsonReader(new StringReader(jcontent.toString()));
					accompanyInfo.read(jr);
				}

			} else if (TYPE_DELETE.equals(type)) {
				JSONObject jcontent = jtoroot.optJSONObject("content");
				if (jcontent != null) {

					if (jcontent.has("nickName")) {
						nickName = jcontent.optString("nickName");
					}

					if (jcontent.has("rid")) {
						rid = jcontent.optInt("rid");
					}
				}

			}

		} catch (Exception e) {
		}
	}
}
