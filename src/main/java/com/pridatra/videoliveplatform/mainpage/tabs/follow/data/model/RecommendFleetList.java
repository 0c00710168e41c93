/*
 * Holds the recommended fleet list and the total group count, parsed from a JSON object by read.
 * Elements of reco_groups are parsed by RecommendFleetItemEntity and kept only when they have a
 * groupid; getGroupTotalStr formats the total for display with a cap.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.adapter.RecommendFleetListAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(RecommendFleetListAdapter.class)
public class RecommendFleetList implements ListModel2<RecommendFleetItemEntity> ,IDataInfo {

	
	public List<RecommendFleetItemEntity> list = new ArrayList<>(30);
	/**
	 * Stays -1 when group_total is absent, null or not an integer.
	 */
	public int group_total = -1;
	
	private int DEFAULT_MAX_FLEET_COUNT = 99;
	@Override
	public List getListData() {
		return list;
	}

	public int getTotalCount() {
		return 0;
	}

	@Override public void read( JsonReader reader ) throws Exception {
		reader.beginObject();
		while ( reader.hasNext() ) {
			String strName = reader.nextName();
			// reco_groups is parsed only when it is an array; any other value, such as null, falls
			// through to skipValue.
			if ( "reco_groups".equals( strName ) && reader.peek() == JsonToken.BEGIN_ARRAY) {
				reader.beginArray();
				while ( reader.hasNext() ) {
					RecommendFleetItemEntity itemEntity = new RecommendFleetItemEntity();
					itemEntity.read( reader );
					// Entries with an empty groupid, including those whose groupid was null, are
					// dropped.
					if (	!TextUtils.isEmpty(itemEntity.groupid) ) {
						list.add( itemEntity );
					}
				}
				reader.endArray();
			}else if ("group_total".equals(strName) && reader.peek() != JsonToken.NULL){
				// For a value such as 3.5 or a non-numeric string, nextInt throws
				// NumberFormatException and skipValue consumes the value, leaving group_total
				// unchanged.
				try {
					group_total = reader.nextInt();
				} catch (NumberFormatException e) {
					reader.skipValue();
				}
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
	}
	
	public String getGroupTotalStr() {
		// Caps the text at 99+: 150 gives "99+", 99 gives "99", and an unread total gives "-1".
		if (group_total > DEFAULT_MAX_FLEET_COUNT) {
			return String.valueOf(DEFAULT_MAX_FLEET_COUNT)+"+";
		} else {
			return String.valueOf(group_total);
		}
	}


}
