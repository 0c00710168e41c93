/*
 * Parses a payment level configuration and finds the level that a payment amount falls into. read
 * fills two intro texts and appends only levels that pass isValid. findLevel then scales a decimal
 * amount to hundredths and searches the levels' half-open [minFen, maxFen) bands.
 */
package tv.panda.pay.model;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.util.ArrayList;
import java.util.List;

import tv.panda.pay.gson.ConfigTypeAdapter;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(ConfigTypeAdapter.class)
public class PayConfig implements IDataInfo {

	public String levelCoinIntro = "";
    public String levelIntro = "";

    public List<PayLevel> levels = new ArrayList<>();

    public boolean hasLevels() {
        return levels.size() > 0;
    }

    //解析信息
    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String itemName = reader.nextName();
            if ("levelintro".equals(itemName)) {
                this.levelIntro = reader.nextString();
            } else if ("levelcoinintro".equals(itemName)) {
                this.levelCoinIntro = reader.nextString();
            } else if ("levels".equals(itemName)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    PayLevel level = new PayLevel();
                    level.read(reader);
                    // A level that lacks an image, a name or either bound is dropped here, so
                    // every stored level has both bounds at 0 or more.
                    if (level.isValid()) {
                        levels.add(level);
                    }
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    //根据支付金额查找档次
    public PayLevel findLevel(String totalFee) {
        if (levels.isEmpty()) {
            return null;
        }
        // A null or empty amount returns the first level in list order without any band check.
        if (TextUtils.isEmpty(totalFee)) {
            return levels.get(0);
        }

        int fee = 0;
        try {
            // The amount is scaled and truncated toward zero, so "12.5" gives 1250 and "12.345"
            // gives 1234. A value beyond int range saturates to Integer.MAX_VALUE.
            fee = (int) (Double.valueOf(totalFee) * 100);
        } catch (Exception e) {
            // an unparsable amount counts as 0
        }
        PayLevel match = null;
        PayLevel maxLevel = null;
        PayLevel minLevel = null;
        for (PayLevel level : levels) {
            // Bands are checked in list order. With A [0,1000) and B [1000,5000), a fee of 1000
            // matches B, and the first of any overlapping bands wins.
            if (fee >= level.minFen && fee < level.maxFen) {
                match = level;
                break;
            }
            if (maxLevel == null) {
                maxLevel = level;
            } else if (level.maxFen > maxLevel.maxFen) {
                maxLevel = level;
            }
            if (minLevel == null) {
                minLevel = level;
            } else if (level.minFen < minLevel.minFen) {
                minLevel = level;
            }
        }
        if (match != null) {    //band中
            return match;
        }
        // Above every band: with A and B as before, 6000 is at least B's maxFen of 5000, so B is
        // returned.
        if (maxLevel != null && fee >= maxLevel.maxFen) {
            return maxLevel;
        }
        // An amount below every band, such as a negative one, returns the level with the smallest
        // minFen. Falling through means the fee sits in a gap; for example, 700 with bands [0,500)
        // and [1000,2000) returns null.
        if (minLevel != null && fee < minLevel.minFen) {
            return minLevel;
        }
        return null;
    }

	public static class PayLevel implements IDataInfo {

		public String image = "";
        public int minFen = -1;
        public int maxFen = -1;
		public String name = "";

		public PayLevel() {
		}

        public boolean isValid() {
            return !TextUtils.isEmpty(image) && minFen >= 0 && maxFen >= 0 && !TextUtils.isEmpty(name);
        }

		//解析信息
		@Override
		public void read(JsonReader reader) throws Exception {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if ("levelimg".equals(name)) {
					this.image = reader.nextString();
				} else if ("levelMin".equals(name) && reader.peek() == JsonToken.NUMBER) {
                    this.minFen = reader.nextInt();
                } else if ("levelMax".equals(name) && reader.peek() == JsonToken.NUMBER) {
                    this.maxFen = reader.nextInt();
                } else if ("Name".equals(name)) {
					this.name = reader.nextString();
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		}
	}
}
