/*
 * Holds a snapshot of one download task: its identity, file paths, sizes, speeds, progress, state
 * and error details. The fields are package-private and there are no setters, so only code in
 * com.ksyun.pp can fill them, while other packages read them through the getters.
 */
package com.ksyun.pp;

public class TaskInfo {
    /**
     * 任务id
     */
    String taskid;

    /**
     * 任务名
     */
    String name;

    /**
     * 文件下载路径
     */
    String filepath;

    /**
     * 下载中临时文件路径
     */
    String filepathTmp;

    /**
     * 文件大小
     */
    long size;

    /**
     * 文件下载资源路径
     */
    String url;

    /**
     * 已经下载的字节数
     */
    long finishedSize;

    /**
     * 累积时间
     */
    long finishedTime;

    /**
     * 最近下载速度
     */
    long downloadRateLastest;

    /**
     * 平均下载速度
     */
    long downloadRate;

    float dsratio;

    /**
     * 任务进度
     */
    float progress;

    /**
     * 任务创建时间
     */
    long createTime;

    /**
     * 任务状态，取值见 DOWNLOADING、DONE、START、FAILED、DOWNLOAD
     */
    int state;

    /**
     * These plain ints 1 to 5 are the values state may hold, and their order says nothing about
     * the lifecycle. Nothing here keeps stateName in step with state.
     */
    public final static int DOWNLOADING = 1;
    public final static int DONE = 2;
    public final static int START = 3;
    public final static int FAILED = 4;
    public final static int DOWNLOAD = 5;

    /**
     * 任务状态字符串
     */
    String stateName;

    /**
     * 错误码
     */
    int errorCode;

    /**
     * 错误描述
     */
    String errorInfo;

    public long getCreateTime() {
        return createTime;
    }

    public long getDownloadRate() {
        return downloadRate;
    }

    public long getDownloadRateLastest() {
        return downloadRateLastest;
    }

    public float getDsratio() {
        return dsratio;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getFilepathTmp() {
        return filepathTmp;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    public long getFinishedTime() {
        return finishedTime;
    }

    public String getName() {
        return name;
    }

    public float getProgress() {
        return progress;
    }

    public long getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    public String getStateName() {
        return stateName;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getUrl() {
        return url;
    }
}
