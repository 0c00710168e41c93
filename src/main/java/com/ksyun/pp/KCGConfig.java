/*
 * Holds the start settings for the local service and turns them into a query-style string through
 * toString, which KCGService uses as its start parameter; the setters only store values.
 */
package com.ksyun.pp;

/**
 * P2P https 服务配置参数
 */
public class KCGConfig {

    /*系统log等级常量*/
    public static final int LOG_LEVEL_FATAL = 0xC0;   //只打印FATAL等级
    public static final int LOG_LEVEL_ERROR = 0xF8;   //打印ERROR以上等级
    public static final int LOG_LEVEL_WARNING = 0xFC;   //打印WARNING以上等级
    public static final int LOG_LEVEL_INFO = 0xFE;   //打印INFO以上等级
    public static final int LOG_LEVEL_ALL = 0xFF;   //打印全部等级
    public static final int LOG_LEVEL_NONE = 0x00;

    /*系统log打印类型常量*/
    public static final int LOG_TYPE_NONE = 0x00;   //不打印，系统log
    public static final int LOG_TYPE_ONLY_CUSTOM = 0x03;   //打印客户自定义输出
    public static final int LOG_TYPE_ONLY_FILE = 0x0C;   //打印文件输出
    public static final int LOG_TYPE_ALL = 0xFF;   //全部打印都显示


    private long mPort;    //端口
    private int mLogType;  //日志类型
    private int mLogLevel; //输出等级
    private int mLogSize;  //文件大小限制
    private String mLocalHost;//本地调试 :+端口
    private String mLogPath;

    public void setPort(long port) {
        mPort = port;
    }

    public void setLogType(int type) {
        mLogType = type;
    }

    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    public void setLogSize(int limitSize) {
        mLogSize = limitSize;
    }

    public void setLogPath(String logPath) {
        mLogPath = logPath;
    }

    public void setLocalHost(String localPath, String port) {
        mLocalHost = localPath + ":" + port;
    }

    @Override
    public String toString() {
        // Fields that were never set appear as 0 or as the text "null" (string concatenation of a
        // null reference), because nothing here checks them.
        return "port=" + mPort + "&log_type=" + mLogType + "&log_level=" + mLogLevel + "&log_size_capacity=" + mLogSize + "&local_host=" + mLocalHost + "&log_file=" + mLogPath;
    }
}
