package cn.com.norvarex.common.http.base;

public enum RequestType {
    GET, POST, PUT, DELETE
}
