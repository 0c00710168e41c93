package cn.com.norvarex.common.http.base;

public enum RequestConnectStatus {
    IDLE, RUNNING
}
