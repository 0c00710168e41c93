/*
 * Holds one accompany record as plain public fields, each starting at an empty string or 0 so that
 * keys absent from the input keep that default. read fills the fields from a Gson streaming
 * JsonReader, one object per call, and AccompanyOrderInfo calls it directly. The @JsonAdapter
 * annotation sends Gson's own deserialization of this type to AccompanyInfoAdapter. read never
 * clears fields, so reusing an instance mixes old values with the keys present in the new object.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.AccompanyInfoAdapter;

import java.io.IOException;

//陪拍信息
@JsonAdapter(
	AccompanyInfoAdapter.class
)
public class AccompanyInfo {
	public String id = "";//设置陪拍标识
	public String orderId = "";//陪拍ID
	public String roomId = "";//主播房间ID
	public String hostId = "";//主播ID
	public String title = "";//陪拍标题
	public String brief = "";//陪拍描述
	public String giftId = "";//礼物ID
	public String giftNum = "";//礼物数量
	public String giftName = "";//礼物名称
	public String status = "";//陪拍状态
	public long expire = 0;//陪拍有效时长
	public String op = "";
	public long creatTime = 0;//创建时间
	public long updateTime = 0;//更新时间
	public long auditTime = 0;//审核时间
	public String hostName = "";//主播昵称
	public long time = 0;//当前时间

	/**
	 * Precondition: the reader is positioned just before a JSON object. The method consumes that
	 * whole object, including its closing brace. Keys are matched case-insensitively, so both
	 * "order_id" and "ORDER_ID" set orderId, and when a key repeats the last value wins.
	 */
	public void read(JsonReader in) throws IOException {
		String nameInData;

		in.beginObject();
		while (in.hasNext()) {
			nameInData = in.nextName();
			// A JSON null fails the peek test, so the key falls through every later check, none of
			// which matches its name, and reaches the final skipValue; id keeps its previous
			// value.
			if ("id".equalsIgnoreCase(nameInData) && in.peek() != JsonToken.NULL) {
				try {
					id = in.nextString();
				} catch (Exception e) {
					// nextString rejects an object or array without consuming it, so the skipValue
					// below is what moves past the bad value and keeps the next nextName aligned;
					// a number is simply returned as its text.
					e.printStackTrace();
					in.skipValue();
				}

				continue;
			}

			if ("order_id".equalsIgnoreCase(nameInData) && in.peek() != JsonToken.NULL) {
				try {
					orderId = in.nextString();
				} catch (Exception e) {
					e.printStackTrace();
					in.skipValue();
				}

				continue;
			}
			if ("room_id".equalsIgnoreCase(nameInData) && in.peek() != JsonToken.NULL) {
				try {
					roomId = in.nextString();
				} catch (Exception e) {
					e.printStackTrace();
					in.skipValue();
				}

				continue;
			}

			if ("host_id".equalsIgnoreCase(nameInData) && in.peek() != JsonToken.NULL) {
				try {
					hostId = in.nextString();
				} catch (Exception e) {
					e.printStackTrace();
					in.skipValue();
				}

				continue;
			}


			if ("title".equalsIgnoreCase(nameInData) && in.peek() != JsonToken.NULL) {
				try {
					title = in.nextString();
				} catch (Exception e) {
					e.printStackTrace();
					in.skipValue();
				}

				continue;
			}

			if ("brief".equalsIgnoreCase(nameInData) && in.peek() != JsonToken.NULL) {
				try {
					brief = in.nextString();
				} catch (Exception e) {
					e.printStackTrace();
					in.skipValue();
				}

				continue;
			}

			if ("gift_id".equalsIgnoreCase(nameInData) && in.peek() != JsonToken.NULL) {
				try {
					giftId = in.nextString();
				} catch (Exception e) {
					e.printStackTrace();
					in.skipValue();
				}

				continue;
			}


			if ("gift_num".equalsIgnoreCase(nameInData) && in.peek() != JsonToken.NULL) {
				try {
					giftNum = in.nextString();
				} catch (Exception e) {
					e.printStackTrace();
					in.skipValue();
				}

				continue;
			}


			if ("gift_name".equalsIgnoreCase(nameInData) && in.peek() != JsonToken.NULL) {
				try {
					giftName = in.nextString();
				} catch (Exception e) {
					e.printStackTrace();
					in.skipValue();
				}

				continue;
			}

			if ("status".equalsIgnoreCase(nameInData) && in.peek() != JsonToken.NULL) {
				try {
					status = in.nextString();
				} catch (Exception e) {
					e.printStackTrace();
					in.skipValue();
				}

				continue;
			}


			if ("expire".equalsIgnoreCase(nameInData) && in.peek() != JsonToken.NULL) {
				try {
					// nextLong also parses a quoted number such as "3600"; a value like "soon"
					// throws NumberFormatException and is skipped, so expire keeps its prior
					// value.
					expire = in.nextLong();
				} catch (Exception e) {
					e.printStackTrace();
					in.skipValue();
				}

				continue;
			}

			if ("op".equalsIgnoreCase(nameInData) && in.peek() != JsonToken.NULL) {
				try {
					op = in.nextString();
				} catch (Exception e) {
					e.printStackTrace();
					in.skipValue();
				}

				continue;
			}

			// The JSON key is "createtime" while the field is spelled creatTime, so renaming
			// either side breaks the mapping.
			if ("createtime".equalsIgnoreCase(nameInData) && in.peek() != JsonToken.NULL) {
				try {
					creatTime = in.nextLong();
				} catch (Exception e) {
					e.printStackTrace();
					in.skipValue();
				}

				continue;
			}

			if ("updatetime".equalsIgnoreCase(nameInData) && in.peek() != JsonToken.NULL) {
				try {
					updateTime = in.nextLong();
				} catch (Exception e) {
					e.printStackTrace();
					in.skipValue();
				}

				continue;
			}

			if ("audittime".equalsIgnoreCase(nameInData) && in.peek() != JsonToken.NULL) {
				try {
					auditTime = in.nextLong();
				} catch (Exception e) {
					e.printStackTrace();
					in.skipValue();
				}

				continue;
			}

			if ("host_name".equalsIgnoreCase(nameInData) && in.peek() != JsonToken.NULL) {
				try {
					hostName = in.nextString();
				} catch (Exception e) {
					e.printStackTrace();
					in.skipValue();
				}

				continue;
			}

			if ("time".equalsIgnoreCase(nameInData) && in.peek() != JsonToken.NULL) {
				try {
					time = in.nextLong();
				} catch (Exception e) {
					e.printStackTrace();
					in.skipValue();
				}

				continue;
			}

			// Reached for unknown keys and for null values of known keys; skipping the whole
			// value, nested objects included, keeps the reader on the next name.
			in.skipValue();
		}
		in.endObject();
	}
}
