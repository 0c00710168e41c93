/*
 * Aggregates the main-page reply. read walks the top-level object and hands the "live", "ini" and
 * "images" sub-objects to GameInfo, ConfigInfo and ImageInfo. Each of these consumes its whole
 * object, so the outer loop resumes at the next name. loaded becomes true once a "live" object has
 * been read. updateGameInfo later copies fresh game values into the same GameInfo instance.
 */
package com.pridatra.videoliveplatform.hq.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.hq.data.adapter.RankTypeAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(RankTypeAdapter.class)
public class MainInfo implements IDataInfo {
    /**
     * Created up front so read can fill it in place and updateGameInfo always has a target to copy
     * into.
     */
    public GameInfo gameInfo = new GameInfo();
    public ConfigInfo configInfo = new ConfigInfo();
    public ImageInfo imageInfo = new ImageInfo();

    /**
     * Set only by read and only after a "live" object; nothing here resets it.
     */
    private boolean loaded = false;

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * An inner (non-static) class, so each instance is tied to its enclosing MainInfo; here one is
     * created by the field initializer.
     */
    public class ConfigInfo implements IDataInfo {
        public String watchword = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String itemName = reader.nextName();
                if ("watchword".equals(itemName)) {
                    this.watchword = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        @Override
        public String toString() {
            return "ConfigInfo{" +
                    "watchword='" + watchword + '\'' +
                    '}';
        }
    }

    /**
     * Maps image keys to fields: "share_invite_3x" to shareImageCommonBg, "main_bg_3x" to
     * schedulePageBg and "share_prize_3x" to sharePrizeBg.
     */
    public class ImageInfo implements IDataInfo {
        public String shareImageCommonBg = "";
        public String sharePrizeBg = "";
        public String schedulePageBg = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String imgName = reader.nextName();
                if ("share_invite_3x".equals(imgName)) {
                    this.shareImageCommonBg = reader.nextString();
                } else if ("main_bg_3x".equals(imgName)) {
                    this.schedulePageBg = reader.nextString();
                } else if ("share_prize_3x".equals(imgName)) {
                    this.sharePrizeBg = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        @Override
        public String toString() {
            return "ImageInfo{" +
                    "shareImageCommonBg='" + shareImageCommonBg + '\'' +
                    ", shareImageWinnerBg='" + sharePrizeBg + '\'' +
                    ", schedulePageBg='" + schedulePageBg + '\'' +
                    '}';
        }
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String itemName = reader.nextName();
            if ("live".equals(itemName)) {
                gameInfo.read(reader);
                // Set after gameInfo.read returns, so an exception while reading the game object
                // leaves it false.
                loaded = true;
            } else if ("ini".equals(itemName)) {
                configInfo.read(reader);
            } else if ("images".equals(itemName)) {
                imageInfo.read(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    @Override
    public String toString() {
        return "HQMainInfo{" +
                "gameInfo=" + gameInfo.toString() +
                ", configInfo=" + configInfo.toString() +
                ", imageInfo=" + imageInfo.toString() +
                '}';
    }

    /**
     * Copies values instead of replacing the reference, so anyone already holding this.gameInfo
     * sees the new data; a null argument changes nothing.
     */
    public void updateGameInfo(GameInfo gameInfo) {
        this.gameInfo.copyFrom(gameInfo);
    }
}
