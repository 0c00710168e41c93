package com.pridatra.videoliveplatform.model.room;

import android.app.Activity;
import android.os.Build;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.api2.ApiUrls2;
import com.google.gson.stream.JsonToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.thirdsdk.p2p.IP2PSdkWrapper;
import tv.panda.videoliveplatform.api.thirdsdk.p2p.P2pSdkManager;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * The "videoinfo" section of the enter-room answer: whether the host is live, which qualities
 * the stream has, its play lines (each a stream number and a host; "plflag" names the line of
 * the data-plan partner, "plflag_list" its own lines) and the P2P, decode and watermark switches.
 * Each line is "FLAG_NUM_HOST" (its plan flag, its stream number, its host). A play address is
 * http://HOST/live_panda/ROOMKEY + quality suffix + ".flv", signed with sign and ts.
 */
public class VideoInfo implements Serializable, IDataInfo {
    /** Quality suffixes of a play address. */
    public static final String STREAM_TYPE_SD = "";
    public static final String STREAM_TYPE_HD = "_mid";
    public static final String STREAM_TYPE_OD = "_small";
    public static final String STREAM_TYPE_SOUND_ONLY = "_sound_only";
    public static final String STREAM_TYPE_265 = "_h265";
    /** Quality names of the "stream_addr" switches. */
    public static final String STREAM_SD = "SD";
    public static final String STREAM_HD = "HD";
    public static final String STREAM_OD = "OD";

    /** 2 is live, 3 is off; anything else is a host still setting up. */
    public String status = "";
    public String roomKey = "";
    public String sign = "";
    public String ts = "";
    public String flvAddr = "";
    public String plFlag = "";
    public String planFlag = "";
    public String streamExt = "";
    public int watermark;
    public int cornerPosition;
    /** 1 hardware, 2 software, else the player decides. */
    public int decode;
    public int h265;
    public int xy_stat;
    public int tx_stat;
    public int ws_stat;
    public int kcg_stat;
    public int venice_stat;
    public boolean hdOn = true;
    public boolean sdOn = true;
    public boolean odOn = true;
    public TransPolicy transPolicy = new TransPolicy();
    /** Lines as {flag, num, host}; the play lines and the other list that changeStreamList swaps in. */
    public List<String[]> lines = new ArrayList<>();
    public List<String[]> otherLines = new ArrayList<>();
    /** The plan flags of the play lines. */
    public ArrayList<String> plFlagList = new ArrayList<>();

    public String time = "";
    public String scheme = "";
    public String hardware = "";

    @Override
    public void read(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.skipValue();
                continue;
            }
            switch (name) {
                case "status": status = in.nextString(); break;
                case "room_key": roomKey = in.nextString(); break;
                case "sign": sign = in.nextString(); break;
                case "ts": ts = in.nextString(); break;
                case "flv_addr": flvAddr = in.nextString(); break;
                case "plflag": plFlag = in.nextString(); break;
                case "plan_flag": planFlag = in.nextString(); break;
                case "stream_ext": streamExt = in.nextString(); break;
                case "watermark": watermark = in.nextInt(); break;
                case "corner_position": cornerPosition = in.nextInt(); break;
                case "decode": decode = in.nextInt(); break;
                case "h265": h265 = in.nextInt(); break;
                case "xy_stat": xy_stat = in.nextInt(); break;
                case "tx_stat": tx_stat = in.nextInt(); break;
                case "ws_stat": ws_stat = in.nextInt(); break;
                case "kcg_stat": kcg_stat = in.nextInt(); break;
                case "venice_stat": venice_stat = in.nextInt(); break;
                case "stream_addr": readStreamAddr(in); break;
                case "plflag_list": readLines(in, lines); updateFlags(); break;
                case "plflag_list_other": readLines(in, otherLines); break;
                default: in.skipValue(); break;
            }
        }
        in.endObject();
    }

    /** "stream_addr": each quality ("HD", "SD", "OD") is on when its value is "1". */
    protected void readStreamAddr(JsonReader in) throws java.io.IOException {
        in.beginObject();
        while (in.hasNext()) {
            String quality = in.nextName();
            boolean on = "1".equals(in.nextString());
            if (STREAM_HD.equalsIgnoreCase(quality)) hdOn = on;
            else if (STREAM_SD.equalsIgnoreCase(quality)) sdOn = on;
            else if (STREAM_OD.equalsIgnoreCase(quality)) odOn = on;
        }
        in.endObject();
    }

    /** "slaveflag": the backup lines, each "FLAG_NUM_HOST", kept as the other lines. */
    protected void readBackupStreamAddr(JsonReader in) throws java.io.IOException {
        if (in.peek() != JsonToken.BEGIN_ARRAY) {
            in.skipValue();
            return;
        }
        otherLines.clear();
        in.beginArray();
        while (in.hasNext()) {
            String[] line = in.nextString().split("_", 3);
            if (line.length == 3) {
                otherLines.add(line);
            }
        }
        in.endArray();
    }

    /** "decoder": the hardware decode switch and the h265 switch. */
    protected void readDecoder(JsonReader in) throws java.io.IOException {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.skipValue();
            } else if ("hardware".equals(name)) {
                hardware = in.nextString();
            } else if ("h265".equals(name)) {
                h265 = in.nextInt();
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }

    /** "p2pconf": this client plays without P2P, so the settings are passed over. */
    protected void readP2PConf(JsonReader in) throws java.io.IOException {
        in.skipValue();
    }

    private static void readLines(JsonReader in, List<String[]> into) throws Exception {
        into.clear();
        in.beginArray();
        while (in.hasNext()) {
            String[] line = in.nextString().split("_", 3);
            if (line.length == 3) {
                into.add(line);
            }
        }
        in.endArray();
    }

    private void updateFlags() {
        plFlagList.clear();
        for (String[] line : lines) {
            plFlagList.add(line[0]);
        }
    }

    public void merge(VideoInfo o) {
        if (o == null) {
            return;
        }
        status = o.status;
        if (!o.roomKey.isEmpty()) roomKey = o.roomKey;
        if (!o.sign.isEmpty()) sign = o.sign;
        if (!o.ts.isEmpty()) ts = o.ts;
        if (!o.lines.isEmpty()) {
            lines = o.lines;
            updateFlags();
        }
        if (!o.otherLines.isEmpty()) otherLines = o.otherLines;
        hdOn = o.hdOn;
        sdOn = o.sdOn;
        odOn = o.odOn;
    }

    public boolean IsIniting() {
        return !"2".equals(status) && !"3".equals(status);
    }

    public boolean isOffline() {
        return "3".equals(status);
    }

    public boolean hasStream() {
        return !lines.isEmpty() && !roomKey.isEmpty();
    }

    public boolean getStreamStatus(String quality) {
        if (STREAM_HD.equalsIgnoreCase(quality)) return hdOn;
        if (STREAM_OD.equalsIgnoreCase(quality)) return odOn;
        if (STREAM_SD.equalsIgnoreCase(quality)) return sdOn;
        return false;
    }

    /**
     * The quality to play for the wanted one: itself when the stream has it, else the nearest
     * one it has (sound-only always stays).
     */
    public String getAdjustLocalVideoSource(String streamType) {
        if (STREAM_TYPE_SOUND_ONLY.equals(streamType)) {
            return streamType;
        }
        String[] order;
        if (STREAM_TYPE_HD.equals(streamType)) {
            order = new String[]{STREAM_TYPE_HD, STREAM_TYPE_SD, STREAM_TYPE_OD};
        } else if (STREAM_TYPE_OD.equals(streamType)) {
            order = new String[]{STREAM_TYPE_OD, STREAM_TYPE_HD, STREAM_TYPE_SD};
        } else {
            order = new String[]{STREAM_TYPE_SD, STREAM_TYPE_HD, STREAM_TYPE_OD};
        }
        for (String type : order) {
            if (getStreamStatus(qualityOf(type))) {
                return type;
            }
        }
        return streamType;
    }

    private static String qualityOf(String streamType) {
        if (STREAM_TYPE_HD.equals(streamType)) return STREAM_HD;
        if (STREAM_TYPE_OD.equals(streamType)) return STREAM_OD;
        return STREAM_SD;
    }

    public boolean isH265Decoder(String suffix) {
        return h265 == 1 && !STREAM_TYPE_SOUND_ONLY.equals(suffix)
                && Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT <= 25;
    }

    public boolean isHardDecode() {
        return decode == 1;
    }

    public boolean isSoftDecode() {
        return decode == 2;
    }

    public String getstrNum(int line) {
        return line >= 0 && line < lines.size() ? lines.get(line)[1] : "";
    }

    /**
     * The stream number of the line with plan flag flag, or "".
     */
    public String getStreamNum(String flag) {
        for (String[] line : lines) {
            if (line[0].equals(flag)) {
                return line[1];
            }
        }
        return "";
    }

    public boolean getStreamAddress(String streamType, int line, StringBuffer out) {
        return getStreamAddress(streamType, line, out, sign, ts);
    }

    public boolean getStreamAddress(String streamType, int line, StringBuffer out, String sign, String ts) {
        if (streamType == null || line < 0 || line >= lines.size() || roomKey.isEmpty()) {
            return false;
        }
        String base = streamType.endsWith(STREAM_TYPE_265)
                ? streamType.substring(0, streamType.length() - STREAM_TYPE_265.length()) : streamType;
        if (!STREAM_TYPE_SOUND_ONLY.equals(base) && !getStreamStatus(qualityOf(base))) {
            return false;
        }
        out.append("http://").append(lines.get(line)[2]).append("/live_panda/").append(roomKey).append(streamType)
                .append(".flv?sign=").append(sign).append("&time=").append(ts);
        if (STREAM_TYPE_SOUND_ONLY.equals(base)) {
            out.append(ApiUrls2.onlyAudioParam);
        }
        return true;
    }

    /**
     * The address of the line named by source ("live_panda", "live_panda_mid" ...) at quality
     * line index; planFlag and streamExt are added as the "plflag" and "ext" parameters.
     */
    public boolean buildStreamUrl(String source, int line, StringBuffer out, String planFlag, String streamExt) {
        if (source == null || source.isEmpty() || !getStreamAddress(source.replace("live_panda", ""), line, out)) {
            return false;
        }
        out.append("&plflag=").append(planFlag).append("&ext=").append(streamExt);
        return true;
    }

    /**
     * Swaps the play lines for the other list (the data-plan partner's lines); false when
     * there is none.
     */
    public boolean changeStreamList() {
        if (otherLines.isEmpty()) {
            return false;
        }
        List<String[]> swap = lines;
        lines = otherLines;
        otherLines = swap;
        updateFlags();
        return true;
    }

    public String getStreamTypeName(String streamType) {
        if (STREAM_TYPE_HD.equals(streamType)) return "HD";
        if (STREAM_TYPE_OD.equals(streamType)) return "SD";
        if (STREAM_TYPE_SOUND_ONLY.equals(streamType)) return "Audio";
        return "Ultra HD";
    }

    /**
     * The first P2P service that the room switches on and the app has; null plays the address
     * directly.
     */
    public IP2PSdkWrapper getValidP2PService(Activity activity, String url, int line) {
        P2pSdkManager manager = ((AppServices) activity.getApplicationContext()).getSdkService()
                .getP2PManager(activity.getApplicationContext());
        int[] stats = {xy_stat, tx_stat, ws_stat, kcg_stat, venice_stat};
        IP2PSdkWrapper.P2PType[] types = {IP2PSdkWrapper.P2PType.XINGYU, IP2PSdkWrapper.P2PType.TENGXUN,
                IP2PSdkWrapper.P2PType.WANGSU, IP2PSdkWrapper.P2PType.JINSHAN, IP2PSdkWrapper.P2PType.VENICE};
        for (int i = 0; i < types.length; i++) {
            if (stats[i] == 1 && manager != null) {
                IP2PSdkWrapper wrapper = manager.createWrapper(types[i]);
                if (wrapper != null) {
                    wrapper.init(activity);
                    return wrapper;
                }
            }
        }
        return null;
    }
}
