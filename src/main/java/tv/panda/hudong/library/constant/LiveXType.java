/*
 * Gives each live room kind its code, both as a string and as an int.
 */
package tv.panda.hudong.library.constant;

public interface LiveXType {
    public static final String LIVE_XTYPE_XINGXIU = "1";//星秀直播房间
    public static final String LIVE_XTYPE_XINGYAN = "2";//星颜直播房间


    public static final int LIVE_XTYPE_XINGXIU_INT = 1;//星秀直播房间
    public static final int LIVE_XTYPE_XINGYAN_INT = 2;//星颜直播房间

}
