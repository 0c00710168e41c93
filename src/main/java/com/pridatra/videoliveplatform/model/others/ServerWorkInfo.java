/*
 * Reads a status response with errno, errmsg and a nested data object, matching every field name
 * without regard to case. Fields the reader does not reach keep their constructor defaults.
 */
package com.pridatra.videoliveplatform.model.others;

import com.google.gson.annotations.JsonAdapter;
import com.pridatra.videoliveplatform.json.adapter.ServerWorkInfoAdapter;

import java.io.IOException;

/**实名认证接口返回的信息
 */
@JsonAdapter(ServerWorkInfoAdapter.class)
public class ServerWorkInfo {

	/**
	 * Inner class, so a Data needs an enclosing ServerWorkInfo; the constructor creates one up
	 * front.
	 */
	public class Data {
		public int status;
		public String authseq;
		public String Message;

		public Data() {
			authseq = "";
			Message = "";
		}
	}

	public int errno;
	public String errmsg;
	public Data data;

	public ServerWorkInfo() {
		// -1 marks that no errno was read.
		errno = -1;
		errmsg = "";
		data = new Data();
	}

	public void read(com.google.gson.stream.JsonReader reader) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String strName = reader.nextName();
			if (strName.equalsIgnoreCase("errno")) {
				errno = reader.nextInt();
			} else if (strName.equalsIgnoreCase("errmsg")) {
				errmsg = reader.nextString();
			} else if (strName.equalsIgnoreCase("data")) {
				// data must be a JSON object here; its values are written into the Data already
				// created rather than a new one.
				reader.beginObject();
				while (reader.hasNext()) {
					String strChild = reader.nextName();
					if (strChild.equalsIgnoreCase("status")) {
						data.status = reader.nextInt();
					} else if (strChild.equalsIgnoreCase("authseq")) {
						data.authseq = reader.nextString();
					} else if (strChild.equalsIgnoreCase("Message")) {
						data.Message = reader.nextString();
					} else {
						reader.skipValue();
					}
				}
				reader.endObject();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
	}
}
