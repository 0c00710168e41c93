/*
 * Gson TypeAdapter for TopicLikerItemsList. read delegates to readList, which creates a new list
 * and lets it parse itself from the JsonReader.
 */
package com.pridatra.videoliveplatform.timeline.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.timeline.data.model.TopicLikerItemsList;

import java.io.IOException;

public class TopicLikerItemsListAdapter extends TypeAdapter {

	@Override
	public void write(JsonWriter out, Object value) throws IOException {
		writeList(out, (TopicLikerItemsList)value);
	}

	@Override
	public Object read(JsonReader in) throws IOException {
		return readList(in);
	}

	public void writeList(JsonWriter writer,TopicLikerItemsList list) throws IOException{

	}

	public TopicLikerItemsList readList(JsonReader reader) throws IOException{
		TopicLikerItemsList itemsList = new TopicLikerItemsList();
		// Any exception during parsing is printed and swallowed. The caller therefore always
		// receives a list object instead of an error, even if parsing stopped early.
		try {
			itemsList.read(reader);
		}catch (Exception e){
			e.printStackTrace();
		}
		return itemsList;
	}
}
