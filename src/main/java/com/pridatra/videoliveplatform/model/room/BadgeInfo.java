/*
 * Holds one badge record read from JSON by Gson's streaming JsonReader, plus a noWear flag that
 * the caller supplies instead of the JSON. read matches keys ignoring case and overwrites fields
 * in place, so absent keys keep their defaults: "0" for anchorid and roomid, 1 for type and 0 for
 * the numbers.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class BadgeInfo {

	public String anchorid = "0";
	public String medal = "";
	public int type = 1;
	public int active = 0;
	public int status = 0;
	public int level = 0;
	public long cur_exp = 0;
	public long cur_lv_exp = 0;
	public long next_lv_exp = 0;
	public long today_exp = 0;
	public long limit_exp = 0;
	public String roomid = "0";
	public String nickName = "";
	public int user_sp ;
	public int user_md ;
	public int oct_userLevel ;

	public boolean noWear = false;

	/**
	 * There is no no-argument constructor, so every creator has to choose noWear up front; read
	 * never changes it.
	 */
	public BadgeInfo(boolean noWear) {
		this.noWear = noWear;
	}

	/**
	 * Two groups of fields are read differently. The counters from type through limit_exp sit in
	 * try blocks: a value that nextInt or nextLong cannot take, such as a JSON null, is printed
	 * and skipped, and the field keeps its value. The strings and user_sp, user_md and
	 * oct_userLevel have no such guard, so a JSON null there makes nextString or nextInt throw out
	 * of read and leaves the object partly filled. Strings replace the current value even when
	 * they are empty.
	 */
	public void read(JsonReader jsonReader) throws IOException, NumberFormatException {
		String nodeName;
		jsonReader.beginObject();
		while (jsonReader.hasNext()) {
			nodeName = jsonReader.nextName();
			if (nodeName.equalsIgnoreCase("anchorid")) {
					this.anchorid = jsonReader.nextString();
			} else if (nodeName.equalsIgnoreCase("medal")) {
					this.medal = jsonReader.nextString();
			} else if (nodeName.equalsIgnoreCase("type")) {
				try {
					this.type = jsonReader.nextInt();
				}catch (Exception mySE){
					mySE.printStackTrace();
					jsonReader.skipValue();
				}
			}else if (nodeName.equalsIgnoreCase("active")) {
				try {
					this.active = jsonReader.nextInt();
				}catch (Exception mySE){
					mySE.printStackTrace();
					jsonReader.skipValue();
				}
			}else if (nodeName.equalsIgnoreCase("status")) {
				try {
					this.status = jsonReader.nextInt();
				}catch (Exception mySE){
					mySE.printStackTrace();
					jsonReader.skipValue();
				}
			}else if (nodeName.equalsIgnoreCase("level")) {
				try {
					this.level = jsonReader.nextInt();
				}catch (Exception mySE){
					mySE.printStackTrace();
					jsonReader.skipValue();
				}
			}else if (nodeName.equalsIgnoreCase("cur_exp")) {
				try {
					this.cur_exp = jsonReader.nextLong();
				}catch (Exception mySE){
					mySE.printStackTrace();
					jsonReader.skipValue();
				}
			}else if (nodeName.equalsIgnoreCase("cur_lv_exp")) {
				try {
					this.cur_lv_exp = jsonReader.nextLong();
				}catch (Exception mySE){
					mySE.printStackTrace();
					jsonReader.skipValue();
				}
			}else if (nodeName.equalsIgnoreCase("next_lv_exp")) {
				try {
					this.next_lv_exp = jsonReader.nextLong();
				}catch (Exception mySE){
					mySE.printStackTrace();
					jsonReader.skipValue();
				}
			}else if (nodeName.equalsIgnoreCase("today_exp")) {
				try {
					this.today_exp = jsonReader.nextLong();
				}catch (Exception mySE){
					mySE.printStackTrace();
					jsonReader.skipValue();
				}
			}else if (nodeName.equalsIgnoreCase("limit_exp")) {
				try {
					this.limit_exp = jsonReader.nextLong();
				}catch (Exception mySE){
					mySE.printStackTrace();
					jsonReader.skipValue();
				}
			}else if (nodeName.equalsIgnoreCase("roomid")) {
				this.roomid = jsonReader.nextString();
			}else if (nodeName.equalsIgnoreCase("nickName")) {
				this.nickName = jsonReader.nextString();
			} else if (nodeName.equalsIgnoreCase("user_sp")) {
				this.user_sp = jsonReader.nextInt();
			}else if (nodeName.equalsIgnoreCase("user_md")) {
				this.user_md = jsonReader.nextInt();
			}else if (nodeName.equalsIgnoreCase("oct_userLevel")) {
				this.oct_userLevel = jsonReader.nextInt();
			}else {
				// Unknown keys are skipped whole, so endObject finds the object fully consumed.
				jsonReader.skipValue();
			}
		}
		jsonReader.endObject();

	}


}
