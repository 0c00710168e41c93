/*
 * Decodes the start or end message of a two-anchor PK from one content object into flat from/to
 * fields. loadData reads ctype first and takes the score and state fields only when ctype is 2. It
 * then reads the timing fields and finally the two nested user-info objects. Missing keys give 0
 * or an empty string through the opt getters, and a null argument leaves every field at its
 * previous value.
 */
package com.pridatra.videoliveplatform.model.room;

import org.json.JSONObject;

public class AnchorPKStartOrEndInfo {
	public int ctype = 0;
	public int is_from = 0;
	public long startTime = 0;
	public long endTime = 0;
	public int punish_duration = 0;

	public int fromStat = 0;
	public int toStat = 0;
	public int fromScore = 0;
	public int toScore = 0;
	public int duration = 0;

	public String fromrid = "";
	public String fromroomid = "";
	public String fromnickName = "";
	public String fromavatar = "";
	public int fromlevel = 0;
	public String fromcname = "";
	public int fromwinNum = 0;
	public int fromperson_num = 0;

	public String torid = "";
	public String toroomid = "";
	public String tonickName = "";
	public String toavatar = "";
	public int tolevel = 0;
	public String tocname = "";
	public int towinNum = 0;
	public int toperson_num = 0;

	public void loadData(JSONObject jcontent) {
		try {
			if (jcontent != null) {
				ctype = jcontent.optInt("ctype");
				// Only ctype 2 carries fromStat, toStat, the scores and duration at the top level;
				// for other ctypes those fields are not touched.
				if (2 == ctype) {
					fromrid = jcontent.optString("fromrid");
					torid = jcontent.optString("torid");
					fromStat = jcontent.optInt("fromStat");
					toStat = jcontent.optInt("toStat");
					fromScore = jcontent.optInt("fromScore");
					toScore = jcontent.optInt("toScore");
					duration = jcontent.optInt("duration");
				}
				is_from = jcontent.optInt("is_from");
				// optLong also converts numeric strings; a missing or non-numeric value gives 0.
				startTime = jcontent.optLong("startTime");
				endTime = jcontent.optLong("endTime");
				punish_duration = jcontent.optInt("punish_duration");

				// Read after the top-level ids, so a "rid" inside fromUserInfo replaces the
				// fromrid taken above; if fromUserInfo has no "rid", fromrid becomes an empty
				// string.
				JSONObject jfromUserInfo = jcontent.optJSONObject("fromUserInfo");
				if (jfromUserInfo != null) {
					fromrid = jfromUserInfo.optString("rid");
					fromroomid = jfromUserInfo.optString("roomid");
					fromnickName = jfromUserInfo.optString("nickName");
					fromavatar = jfromUserInfo.optString("avatar");
					fromlevel = jfromUserInfo.optInt("level");
					fromcname = jfromUserInfo.optString("cname");
					fromwinNum = jfromUserInfo.optInt("winNum");
					fromperson_num = jfromUserInfo.optInt("person_num");
				}

				// The same rule holds for the other side: toUserInfo's "rid" overrides the torid
				// set in the ctype 2 branch.
				JSONObject jtoUserInfo = jcontent.optJSONObject("toUserInfo");
				if (jtoUserInfo != null) {
					torid = jtoUserInfo.optString("rid");
					toroomid = jtoUserInfo.optString("roomid");
					tonickName = jtoUserInfo.optString("nickName");
					toavatar = jtoUserInfo.optString("avatar");
					tolevel = jtoUserInfo.optInt("level");
					tocname = jtoUserInfo.optString("cname");
					towinNum = jtoUserInfo.optInt("winNum");
					toperson_num = jtoUserInfo.optInt("person_num");
				}
			}
		} catch (Exception e) {
		}
	}
}
