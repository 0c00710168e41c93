/*
 * Models a live stream's addresses: a main stream URL, an HLS URL, an optional pair of mid and
 * small variant URLs, two display style strings and a list of alternate streams. It can pass
 * through Android parcels, but only streamurl and hlsurl travel through the parcel, so every other
 * field comes back null after unparcelling. CommonStreamBean stores a chosen resolution code and
 * turns it into either a URL, through its StreamtransBean pair, or a localized label from
 * resources. StreaminfoBean and StreamtransBean are plain holders with no logic.
 */
package tv.panda.hudong.library.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import tv.panda.hudong.library.R;

/**
 * 直播流实体类
 */
public class VideoInfo implements Parcelable {

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor, and create
     * typed arrays of the requested size.
     */
    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
    private String streamurl;
    private StreamtransBean streamtrans;
    private String hlsurl;
    private String style_type;
    private String display_type;
    private List<CommonStreamBean> zl;

    /**
     * Reads fields in the same order writeToParcel writes them, streamurl then hlsurl; changing
     * one order without the other would swap the two values. streamtrans, style_type, display_type
     * and zl are left null.
     */
    protected VideoInfo(Parcel in) {
        streamurl = in.readString();
        hlsurl = in.readString();
    }

    public String getStreamurl() {
        return streamurl;
    }

    public void setStreamurl(String streamurl) {
        this.streamurl = streamurl;
    }

    public StreamtransBean getStreamtrans() {
        return streamtrans;
    }

    public void setStreamtrans(StreamtransBean streamtrans) {
        this.streamtrans = streamtrans;
    }

    public String getHlsurl() {
        return hlsurl;
    }

    public void setHlsurl(String hlsurl) {
        this.hlsurl = hlsurl;
    }

    public String getStyle_type() {
        return style_type;
    }

    public void setStyle_type(String style_type) {
        this.style_type = style_type;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public List<CommonStreamBean> getZl() {
        return zl;
    }

    public void setZl(List<CommonStreamBean> zl) {
        this.zl = zl;
    }


    /**
     * Writes only the two URL strings; the flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streamurl);
        dest.writeString(hlsurl);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static class StreaminfoBean {

        private String width;
        private String height;
        private int decode_type;
        private String push_client_type;//推流端类型

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public int getDecode_type() {
            return decode_type;
        }

        public void setDecode_type(int decode_type) {
            this.decode_type = decode_type;
        }

        public String getPush_client_type() {
            return push_client_type;
        }

        public void setPush_client_type(String push_client_type) {
            this.push_client_type = push_client_type;
        }
    }

    public static class StreamtransBean {

        private String mid;
        private String small;

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getSmall() {
            return small;
        }

        public void setSmall(String small) {
            this.small = small;
        }
    }

    /**
     * 多副多路流模式，利用这个实体类去和高清标清替换
     */
    public static class CommonStreamBean{

        private String streamurl;
        private StreamtransBean streamtrans;
        private boolean isMasterStream;

        /**
         * Holds one of the RESOLUTION_ constants below; a fresh instance starts at 0, which is
         * RESOLUTION_NONE.
         */
        private int selectResolution;
        public static final int RESOLUTION_EXTRA = 1;
        public static final int RESOLUTION_MID = 2;
        public static final int RESOLUTION_SMALL = 3;
        public static final int RESOLUTION_NONE = 0;

        public String getStreamurl() {
            return streamurl;
        }

        public void setStreamurl(String streamurl) {
            this.streamurl = streamurl;
        }

        public StreamtransBean getStreamtrans() {
            return streamtrans;
        }

        public void setStreamtrans(StreamtransBean streamtrans) {
            this.streamtrans = streamtrans;
        }

        public boolean isMasterStream() {
            return isMasterStream;
        }

        public void setMasterStream(boolean masterStream) {
            isMasterStream = masterStream;
        }

        public int getSelectResolution() {
            return selectResolution;
        }

        public void setSelectResolution(int selectResolution) {
            this.selectResolution = selectResolution;
        }

        /**
         * Maps selectResolution to a URL: RESOLUTION_EXTRA gives streamurl, RESOLUTION_MID and
         * RESOLUTION_SMALL read the matching field of streamtrans, and any other value,
         * RESOLUTION_NONE included, gives an empty string. For example, with selectResolution 2
         * and a null streamtrans the result is an empty string; with streamtrans set it is
         * whatever getMid returns, which may itself be null.
         */
        public String getResolutionUrl(){
            String defultString = "";
            switch (selectResolution) {
                case RESOLUTION_EXTRA:
                    defultString = streamurl;
                    break;
                case RESOLUTION_MID:
                    defultString = streamtrans == null ? "" : streamtrans.getMid();
                    break;
                case RESOLUTION_SMALL:
                    defultString = streamtrans == null ? "" : streamtrans.getSmall();
                    break;
            }
            return defultString;
        }

        /**
         * Returns the resource label for the selected resolution, or an empty string when context
         * is null or the code is not 1, 2 or 3.
         */
        public String getResolutionName(Context context) {
            if (context == null) {
                return "";
            }
            String name =  "";
            switch (selectResolution) {
                case RESOLUTION_EXTRA:
                    name = context.getString(R.string.xx_steam_resolution_extra);
                    break;
                case RESOLUTION_MID:
                    name = context.getString(R.string.xx_steam_resolution_mid);
                    break;
                case RESOLUTION_SMALL:
                    name = context.getString(R.string.xx_steam_resolution_small);
                    break;
            }
            return name;
        }

    }
}
