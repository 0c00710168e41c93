/*
 * Decodes one PK task message whose ctype, 1 through 8, chooses which keys loadData reads; any
 * other ctype, including a missing one read as 0, changes nothing but ctype. Six of the eight
 * branches rebuild the toast list from the "toast" array, and the ctype 3 and 4 branches fill Gift
 * and EggInfo objects through their own loadData. Any exception ends loadData silently, so fields
 * read later in the chosen branch keep their previous values. Gift and ToastItem also offer read
 * methods for Gson streaming input.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnchorPKTaskInfo {
	public static final int PK_TASK1 = 1;
	public static final int PK_TASK2 = 2;
	public static final int PK_TASK3 = 3;
	public static final int PK_TASK4 = 4;
	public static final int PK_TASK5 = 5;
	public static final int PK_TASK6 = 6;
	public static final int PK_TASK7 = 7;
	public static final int PK_TASK8 = 8;
	public static final int PK_TASK_STAT_START = 1;//任务开始
	public static final int PK_TASK_STAT_UPDATE = 2;//任务进度更新
	public static final int PK_TASK_STAT_END = 3;//任务结束

	public int ctype = 0;
	public String stageName = "";
	public int stageTime = 0;
	public int stageStat = 0;
	public int showTime;
	public String avatar = "";
	public String nickName = "";
	public String msg = "";
	public String img = "";
	public int num = 0;
	public int total = 0;
	public int resStat = 0;
	public String url = "";
	/**
	 * Set only by the ctype 3 and 4 branches, and only when "self_gift" is present; otherwise it
	 * keeps its previous value, which is null on a fresh instance.
	 */
	public Gift selfGift;
	public Gift otherGift;
	public ArrayList<ToastItem> items = new ArrayList<>();
	/**
	 * Set only by the ctype 4 branch, when "egg_info" is an object.
	 */
	public EggInfo eggInfo;
	public int barSite;

	/**
	 * Fields are overwritten, not reset, so calling this again on the same instance keeps values
	 * from earlier messages for keys the new ctype does not read. For example, a ctype 4 message
	 * followed by a ctype 8 one leaves url and selfGift from the first.
	 */
	public void loadData(JSONObject jcontent) {
		try {
			if (jcontent != null) {
				ctype = jcontent.optInt("ctype");

				if (ctype == PK_TASK8) {
					showTime = jcontent.optInt("show_time");
					barSite = jcontent.optInt("bar_site");
					msg = jcontent.optString("msg");
				} else if (ctype == PK_TASK7) {
					showTime = jcontent.optInt("show_time");
					// getJSONArray throws when "toast" is missing or not an array instead of
					// returning null, which ends loadData, so msg below stays unset.
					JSONArray jitems = jcontent.getJSONArray("toast");
					if (jitems != null) {
						// The list is cleared only after a toast array is found, so earlier toasts
						// are dropped only when a new array arrives.
						items.clear();
						for (int i = 0; i < jitems.length(); i++) {
							// getJSONObject throws on an element that is not an object, which ends
							// the whole load part way; the toasts added so far are kept.
							JSONObject jitem = jitems.getJSONObject(i);
							if (jitem != null) {
								ToastItem item = new ToastItem();
								item.text = jitem.optString("text");
								item.color = jitem.optString("color");
								items.add(item);
							}
						}
					}
					msg = jcontent.optString("msg");
				} else if (ctype == PK_TASK6) {
					stageName = jcontent.optString("stage_name");
					showTime = jcontent.optInt("show_time");
					resStat = jcontent.optInt("res_stat");
					avatar = jcontent.optString("avatar");
					nickName = jcontent.optString("nickName");
					msg = jcontent.optString("msg");
				} else if (ctype == PK_TASK5) {
					stageName = jcontent.optString("stage_name");
					stageTime = jcontent.optInt("stage_time");
					stageStat = jcontent.optInt("stage_stat");
					img = jcontent.optString("img");
					JSONArray jitems = jcontent.getJSONArray("toast");
					if (jitems != null) {
						items.clear();
						for (int i = 0; i < jitems.length(); i++) {
							JSONObject jitem = jitems.getJSONObject(i);
							if (jitem != null) {
								ToastItem item = new ToastItem();
								item.text = jitem.optString("text");
								item.color = jitem.optString("color");
								items.add(item);
							}
						}
					}

					showTime = jcontent.optInt("show_time");
				} else if (ctype == PK_TASK4) {
					stageName = jcontent.optString("stage_name");
					stageTime = jcontent.optInt("stage_time");
					stageStat = jcontent.optInt("stage_stat");
					resStat = jcontent.optInt("res_stat");
					url = jcontent.optString("url");
					// Each nested object is optional: optJSONObject yields null for a missing or
					// non-object key, and then the old Gift or EggInfo is kept rather than
					// cleared.
					JSONObject jgift = jcontent.optJSONObject("self_gift");
					if (jgift != null) {
						selfGift = new Gift();
						selfGift.loadData(jgift);
					}

					JSONObject jgift2 = jcontent.optJSONObject("other_gift");
					if (jgift2 != null) {
						otherGift = new Gift();
						otherGift.loadData(jgift2);
					}

					JSONObject jegg = jcontent.optJSONObject("egg_info");
					if (jegg != null) {
						eggInfo = new EggInfo();
						eggInfo.loadData(jegg);
					}

					// Read after the gifts, so a missing "toast" here still leaves selfGift,
					// otherGift and eggInfo filled but msg and showTime unset.
					JSONArray jitems = jcontent.getJSONArray("toast");
					if (jitems != null) {
						items.clear();
						for (int i = 0; i < jitems.length(); i++) {
							JSONObject jitem = jitems.getJSONObject(i);
							if (jitem != null) {
								ToastItem item = new ToastItem();
								item.text = jitem.optString("text");
								item.color = jitem.optString("color");
								items.add(item);
							}
						}
					}
					msg = jcontent.optString("msg");
					showTime = jcontent.optInt("show_time");
				} else if (ctype == PK_TASK3) {
					stageName = jcontent.optString("stage_name");
					stageTime = jcontent.optInt("stage_time");
					stageStat = jcontent.optInt("stage_stat");
					resStat = jcontent.optInt("res_stat");
					JSONObject jgift = jcontent.optJSONObject("self_gift");
					if (jgift != null) {
						selfGift = new Gift();
						selfGift.loadData(jgift);
					}

					JSONArray jitems = jcontent.getJSONArray("toast");
					if (jitems != null) {
						items.clear();
						for (int i = 0; i < jitems.length(); i++) {
							JSONObject jitem = jitems.getJSONObject(i);
							if (jitem != null) {
								ToastItem item = new ToastItem();
								item.text = jitem.optString("text");
								item.color = jitem.optString("color");
								items.add(item);
							}
						}
					}

					msg = jcontent.optString("msg");
					showTime = jcontent.optInt("show_time");
				} else if (ctype == PK_TASK2) {
					stageName = jcontent.optString("stage_name");
					stageTime = jcontent.optInt("stage_time");
					stageStat = jcontent.optInt("stage_stat");
					JSONArray jitems = jcontent.getJSONArray("toast");
					if (jitems != null) {
						items.clear();
						for (int i = 0; i < jitems.length(); i++) {
							JSONObject jitem = jitems.getJSONObject(i);
							if (jitem != null) {
								ToastItem item = new ToastItem();
								item.text = jitem.optString("text");
								item.color = jitem.optString("color");
								items.add(item);
							}
						}
					}

					msg = jcontent.optString("msg");
					showTime = jcontent.optInt("show_time");
				} else if (ctype == PK_TASK1) {
					stageName = jcontent.optString("stage_name");
					stageTime = jcontent.optInt("stage_time");
					stageStat = jcontent.optInt("stage_stat");
					resStat = jcontent.optInt("res_stat");
					JSONArray jitems = jcontent.getJSONArray("toast");
					if (jitems != null) {
						items.clear();
						for (int i = 0; i < jitems.length(); i++) {
							JSONObject jitem = jitems.getJSONObject(i);
							if (jitem != null) {
								ToastItem item = new ToastItem();
								item.text = jitem.optString("text");
								item.color = jitem.optString("color");
								items.add(item);
							}
						}
					}

					showTime = jcontent.optInt("show_time");
					msg = jcontent.optString("msg");
				}
			}
		} catch (Exception e1) {
		}
	}

	/**
	 * One gift entry, filled either from an org.json object by loadData or from a Gson stream by
	 * read; both use the same key names.
	 */
	public static class Gift {
		public int gtype;
		public String text = "";
		public int num;
		public int total;
		public String img = "";

		/**
		 * Precondition: jgift is not null. Every key is optional and falls back to 0 or an empty
		 * string.
		 */
		public void loadData(JSONObject jgift) {
			gtype = jgift.optInt("gtype");
			text = jgift.optString("text");
			num = jgift.optInt("num");
			total = jgift.optInt("total");
			img = jgift.optString("img");
		}

		/**
		 * Consumes one whole JSON object from the reader, matching each known key
		 * case-insensitively. A value that cannot convert, such as null or "x" for num, is caught
		 * and skipped, so the field keeps its previous value and parsing continues.
		 */
		public void read(JsonReader in) throws IOException, IllegalStateException, NumberFormatException {
			String nameInData;

			in.beginObject();
			while (in.hasNext()) {
				nameInData = in.nextName();
				if (nameInData.equalsIgnoreCase("gtype")) {
					try {
						gtype = in.nextInt();
					} catch (Exception e) {
						e.printStackTrace();
						in.skipValue();
					}

					continue;
				}

				if (nameInData.equalsIgnoreCase("text")) {
					try {
						text = in.nextString();
					} catch (Exception e) {
						e.printStackTrace();
						in.skipValue();
					}

					continue;
				}

				if (nameInData.equalsIgnoreCase("num")) {
					try {
						num = in.nextInt();
					} catch (Exception e) {
						e.printStackTrace();
						in.skipValue();
					}

					continue;
				}

				if (nameInData.equalsIgnoreCase("total")) {
					try {
						total = in.nextInt();
					} catch (Exception e) {
						e.printStackTrace();
						in.skipValue();
					}

					continue;
				}

				if (nameInData.equalsIgnoreCase("img")) {
					try {
						img = in.nextString();
					} catch (Exception e) {
						e.printStackTrace();
						in.skipValue();
					}

					continue;
				}

				in.skipValue();
			}
			in.endObject();
		}
	}

	/**
	 * Declared as a non-static inner class, so it can only be created with an enclosing
	 * AnchorPKTaskInfo, as loadData does with new EggInfo().
	 */
	public class EggInfo {
		public String img = "";
		public int showTime = 0;

		/**
		 * Precondition: jegg is not null; missing keys give 0 and an empty string.
		 */
		public void loadData(JSONObject jegg) {
			showTime = jegg.optInt("show_time");
			img = jegg.optString("img");
		}
	}

	public static class ToastItem {
		public String text = "";
		public String color = "";

		/**
		 * Reads one JSON object. Unlike Gift.read there is no per-field catch, so a null or nested
		 * value for text or color throws out of read and leaves the reader mid-object.
		 */
		public void read(JsonReader in) throws IOException {
			String nameInData;

			in.beginObject();
			while (in.hasNext()) {
				nameInData = in.nextName();
				if (nameInData.equalsIgnoreCase("text")) {
					text = in.nextString();

					continue;
				}

				if (nameInData.equalsIgnoreCase("color")) {
					color = in.nextString();

					continue;
				}

				in.skipValue();
			}
			in.endObject();
		}
	}
}
