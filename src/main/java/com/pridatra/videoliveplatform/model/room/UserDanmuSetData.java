/*
 * Parses danmu settings from a JSON object: four option lists (position, size, color, bubble) from
 * the "barrageConf" array, a pay-message price and discount, and a titanMsg price block. TitanMsg
 * and DanmuSetCommonItem each parse their own object when called from read. After parsing, read
 * fills defaults into whichever of the position, size and color lists stayed empty, and it makes
 * sure the color list has a selected, enabled entry. Those three lists are therefore non-empty
 * after read returns, even when parsing stopped part-way. The @JsonAdapter annotation makes Gson
 * use UserDanmuSetDataAdapter for this type.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.UserDanmuSetDataAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(UserDanmuSetDataAdapter.class)
public class UserDanmuSetData implements IDataInfo {
    /**
     * -1 marks a price that was absent or failed to parse; the catch in read also resets it to -1.
     */
    public int mPayMsgPrice = -1;
    public String mPayMsgPriceDiscount = "";
    public TitanMsg titanMsg = new TitanMsg();
    public List<DanmuSetCommonItem> mPositionList = new ArrayList<>();
    public List<DanmuSetCommonItem> mSizeList = new ArrayList<>();
    public List<DanmuSetCommonItem> mColorList = new ArrayList<>();
    public List<DanmuSetCommonItem> mBubbleList = new ArrayList<>();
    /**
     * Inner class whose read maps Price, OriginalPrice and PriceDiscount case-insensitively; both
     * prices default to 20 when absent. Its nextInt calls have no catch, so a non-integer price
     * throws out to the catch in UserDanmuSetData.read, which ends the rest of that parse.
     */
    public class TitanMsg
    {
        public int originalPrice = 20;
        public int price = 20;
        public String priceDiscount = "";

        public void read(JsonReader reader) throws IOException {
            reader.beginObject();
            while (reader.hasNext())
            {
                String dvaName = reader.nextName();
                if ("Price".equalsIgnoreCase(dvaName)) {
                    price = reader.nextInt();
                }else if ("OriginalPrice".equalsIgnoreCase(dvaName)) {
                    originalPrice = reader.nextInt();
                }else if ("PriceDiscount".equalsIgnoreCase(dvaName)) {
                    priceDiscount = reader.nextString();
                }else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }
    /**
     * One selectable option. The defaults describe a disabled, unselected entry with id "1" and an
     * empty val, and the fallback lists in UserDanmuSetData.read are built from these defaults.
     */
    public class DanmuSetCommonItem
    {
        public String id = "1";
        public int isSelect = 0;
		public int isDisable = 1;
		public int exp = 0;
		public int fansLevel = 0;
        public String toast = "设置失败，请关闭面板后重新打开进行设置";
		public String val = "";
		public void read(JsonReader reader) throws IOException {
            reader.beginObject();
            while (reader.hasNext())
            {
                String dvaName = reader.nextName();
                if ("id".equalsIgnoreCase(dvaName)) {
                    id = reader.nextString();
				}else if ("toast".equalsIgnoreCase(dvaName)) {
                    toast = reader.nextString();
                }else if ("isSelect".equalsIgnoreCase(dvaName)) {
                    // Integer flags are read leniently: nextInt takes 1 or "1", and any value it
                    // rejects is printed and skipped, so the field keeps its default.
                    try {
                        isSelect = reader.nextInt();
                    } catch (Exception e) {
						e.printStackTrace();
                        reader.skipValue();
                    }
                }else if ("isDisable".equalsIgnoreCase(dvaName)) {
                    try {
                        isDisable = reader.nextInt();
                    } catch (Exception e) {
						e.printStackTrace();
                        reader.skipValue();
					}
                }else if ("exp".equalsIgnoreCase(dvaName)) {
                    try {
                        exp = reader.nextInt();
                    } catch (Exception e) {
						e.printStackTrace();
                        reader.skipValue();
                    }
                }else if ("fansLevel".equalsIgnoreCase(dvaName)) {
                    try {
                        fansLevel = reader.nextInt();
                    } catch (Exception e) {
						e.printStackTrace();
                        reader.skipValue();
                    }
                }else if ("val".equalsIgnoreCase(dvaName)) {
					val = reader.nextString();
				}else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }
    public UserDanmuSetData()
    {

    }

    @Override
    public void read(JsonReader reader) throws IOException {
        String name_in_data;

        // Any Exception while parsing is swallowed here; lists and prices filled before it are
        // kept, and the default-filling steps after the try still run.
        try{
            reader.beginObject();
            while (reader.hasNext())
            {
                name_in_data = reader.nextName();

                if (name_in_data.equalsIgnoreCase("barrageConf"))
                {
                    reader.beginArray();
                    while (reader.hasNext())
                    {
						// Each barrageConf element is read positionally: its first key must be
						// "name", and for a known name value the next key must be "list", holding
						// an array of option objects. With a different key order the reader meets
						// an unexpected token and throws, and the outer catch ends parsing.
						reader.beginObject();
						name_in_data = reader.nextName();
						if ("name".equalsIgnoreCase(name_in_data))
                        {
							String namevalue = reader.nextString();
							// Name values match case-insensitively, so "Position" and "position"
							// both fill mPositionList; items are appended, so repeated elements
							// with the same name accumulate.
							if (namevalue.equalsIgnoreCase("position"))
							{
								if (reader.hasNext() && reader.nextName().equalsIgnoreCase("list")) {
									reader.beginArray();
									while (reader.hasNext()) {
										DanmuSetCommonItem danmuSetCommonItem = new DanmuSetCommonItem();
										danmuSetCommonItem.read(reader);
										mPositionList.add(danmuSetCommonItem);
									}
									reader.endArray();
								}
							}
							else if (namevalue.equalsIgnoreCase("size"))
							{
								if (reader.hasNext() && reader.nextName().equalsIgnoreCase("list")) {
									reader.beginArray();
									while (reader.hasNext()) {
										DanmuSetCommonItem danmuSetCommonItem = new DanmuSetCommonItem();
										danmuSetCommonItem.read(reader);
										mSizeList.add(danmuSetCommonItem);
									}
									reader.endArray();
								}
							}
							else if (namevalue.equalsIgnoreCase("color"))
							{
 								if (reader.hasNext() && reader.nextName().equalsIgnoreCase("list")) {
									reader.beginArray();
									while (reader.hasNext()) {
										DanmuSetCommonItem danmuSetCommonItem = new DanmuSetCommonItem();
										danmuSetCommonItem.read(reader);
 										mColorList.add(danmuSetCommonItem);
									}
									reader.endArray();
								}
							}
							else if (namevalue.equalsIgnoreCase("bubble"))
							{
								if (reader.hasNext() && reader.nextName().equalsIgnoreCase("list")) {
									reader.beginArray();
									while (reader.hasNext()) {
										DanmuSetCommonItem danmuSetCommonItem = new DanmuSetCommonItem();
										danmuSetCommonItem.read(reader);
 										mBubbleList.add(danmuSetCommonItem);
									}
									reader.endArray();
								}
							}
							else
							{
								// For an unrecognised name value, such as "font", every remaining
								// name and value in that element is consumed so endObject can
								// close it.
								while (reader.hasNext()) {
									reader.nextName();
									reader.skipValue();
								}
							}
							
						}
                        else
                        {
                            reader.skipValue();
                        }
						reader.endObject();
					}
					reader.endArray();
                }
                else if ("payMsgPrice".equalsIgnoreCase(name_in_data))
                {
                    try
                    {
                        // Catching Throwable lets a non-integer price reset to -1, and skipValue
                        // consumes the rejected value before the loop continues.
                        mPayMsgPrice = reader.nextInt();
                    }
                    catch (Throwable e)
                    {
                        mPayMsgPrice = -1;
                        reader.skipValue();
                    }
                }
                else if ("payMsgPriceDiscount".equalsIgnoreCase(name_in_data))
                {
                    try
                    {
                        mPayMsgPriceDiscount = reader.nextString();
                    }
                    catch (Throwable e)
                    {
                        mPayMsgPriceDiscount = "";
                        reader.skipValue();
                    }
                }
                else if ("titanMsg".equalsIgnoreCase(name_in_data))
                {
                    titanMsg.read(reader);
                }
                else
                {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }catch (Exception exc)
        {

        }

			// Fall back to default entries when the server sent none
			if (mPositionList.size() <= 0 || mSizeList.size() <= 0 || mColorList.size() <= 0)
			{
				// Only empty lists are replaced: a list the server filled stays as sent, and
				// mBubbleList gets no defaults. The loop from 1 to 3 creates three default items.
				if (mPositionList.size() <= 0)
				{
					for(int iCount = 1; iCount < 4; ++iCount)
					{
						DanmuSetCommonItem danmuSetCommonItem = new DanmuSetCommonItem();
						mPositionList.add(danmuSetCommonItem);
					}
					mPositionList.get(0).isSelect = 1;
					mPositionList.get(0).isDisable = 0;
				}
				if (mSizeList.size() <= 0)
				{
					for(int iCount = 1; iCount < 4; ++iCount)
					{
						DanmuSetCommonItem danmuSetCommonItem = new DanmuSetCommonItem();
						mSizeList.add(danmuSetCommonItem);
					}
					mSizeList.get(0).isSelect = 1;
					mSizeList.get(0).isDisable = 0;
				}
				if (mColorList.size() <= 0)
				{
					// Seven color items (iCount 1 to 7). Item 0 becomes the selected, enabled
					// entry, and items 0 to 6 each get a fixed hex color in val, while the other
					// fields keep their item defaults.
					for(int iCount = 1; iCount < 8; ++iCount)
					{
						DanmuSetCommonItem danmuSetCommonItem = new DanmuSetCommonItem();
						mColorList.add(danmuSetCommonItem);
					}
					mColorList.get(0).isSelect = 1;
					mColorList.get(0).isDisable = 0;
					mColorList.get(0).val = "CCCCCC";
					mColorList.get(1).val = "66A3FF";
					mColorList.get(2).val = "FF9A53";
					mColorList.get(3).val = "C387FF";
					mColorList.get(4).val = "FF7373";
					mColorList.get(5).val = "1CD39B";
					mColorList.get(6).val = "FFD353";
				}
			}

			boolean bedefaultselect = false;
			// Looks for a color entry that is both selected and not disabled; an entry with
			// isSelect 1 but isDisable 1 does not count.
			for(int iCount = 0; iCount < mColorList.size(); ++iCount)
			{
				DanmuSetCommonItem info = mColorList.get(iCount);
				if (info != null && 1 == info.isSelect && 1 != info.isDisable)
				{
					bedefaultselect = true;
					break;
				}
			}
			// With no such entry, item 0 is forced to selected and enabled. For example, three
			// server colors that all have isSelect 0 end with item 0 at isSelect 1 and isDisable
			// 0.
			if (!bedefaultselect && mColorList.size() > 0)
			{
				mColorList.get(0).isSelect = 1;
				mColorList.get(0).isDisable = 0;
			}

    }
}
