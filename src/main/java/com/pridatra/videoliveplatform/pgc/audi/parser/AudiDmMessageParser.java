/*
 * Extends the shared danmu message factory so that message type 1480 is also turned into a
 * message, with its status field as the data.
 */
package com.pridatra.videoliveplatform.pgc.audi.parser;

import org.json.JSONObject;

import com.pridatra.videoliveplatform.pgc.common.danmu.DanmuMessageFactory;

import tv.panda.dm.logic.entity.DMMessage;

public class AudiDmMessageParser extends DanmuMessageFactory {

	@Override
	public DMMessage buildMessage(String time, int type, JSONObject data) {
		DMMessage ret = super.buildMessage(time, type, data);
		// Only types the base factory returns null for reach this branch, and every type other
		// than 1480 still ends as null.
		if (ret == null) {
			ret = new DMMessage(time, type);
			switch (type) {
			case 1480:
				// AudiLiveRoomLayout.handleDanmuMessage matches basic type 5 together with type
				// 1480 to update the vote entry.
				ret.basicType = 5;
				ret.data = parseStringContent(data, "status");
				break;
			default:
				ret = null;
				break;
			}
		}

		return ret;
	}

}
