/*
 * Copies a PK's ids, running scores and remaining time from one content object; a null argument
 * changes nothing, and missing keys read as 0 or an empty string.
 */
package com.pridatra.videoliveplatform.model.room;

import org.json.JSONObject;

public class AnchorPKStateChangeInfo {

	public String fromrid = "";
	public String torid = "";
	public int fromScore = 0;
	public int toScore = 0;
	public int residueTime = 0;

	public void loadData(JSONObject jcontent) {
		try {
			if (jcontent != null) {

				fromrid = jcontent.optString("fromrid");
				torid = jcontent.optString("torid");
				fromScore = jcontent.optInt("fromScore");
				toScore = jcontent.optInt("toScore");
				residueTime = jcontent.optInt("residueTime");
			}
		} catch (Exception e) {
		}
	}
}
