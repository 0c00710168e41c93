/*
 * Holds one recommended fleet entry (name, avatar, groupid, brief) and fills it from a JSON object
 * by key name, tolerating null values. Gson is directed to RecommendFleetItemAdapter for this type
 * via @JsonAdapter.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.adapter.RecommendFleetItemAdapter;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(RecommendFleetItemAdapter.class)
public class RecommendFleetItemEntity implements Serializable,IDataInfo {
	
	public String name;
	public String avatar;
	public String groupid;
	public String brief;
	
	/**
	 * All fields start empty, so a missing or null key leaves an empty string rather than null.
	 */
	public RecommendFleetItemEntity() {
		name = "";
		avatar = "";
		groupid = "";
		brief = "";
	}
	
	
	@Override public void read( JsonReader reader ) throws Exception {
		reader.beginObject();
		while ( reader.hasNext() ) {
			String strName = reader.nextName();
			// The peek check sends a JSON null to the skipValue branch, which consumes it so the
			// field keeps its empty default.
			if ( "name".equals( strName ) && reader.peek() != JsonToken.NULL) {
				name = reader.nextString();
			} else if ("avatar".equals(strName) && reader.peek() != JsonToken.NULL){
				avatar = reader.nextString();
			} else if ("groupid".equals(strName) && reader.peek() != JsonToken.NULL){
				groupid = reader.nextString();
			} else if ("avatar".equals(strName) && reader.peek() != JsonToken.NULL){
				avatar = reader.nextString();
			} else if ("brief".equals(strName) && reader.peek() != JsonToken.NULL){
				brief = reader.nextString();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
	}
}
