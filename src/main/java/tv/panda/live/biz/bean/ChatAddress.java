/*
 * Splits a "host:port" string into host and port, while keeping the original text in address.
 */
package tv.panda.live.biz.bean;

import tv.panda.live.util.DigitUtils;

/**
 * 包含"服务器名"和"服务器端口"
 */
public class ChatAddress {
    public String host = "";
    public int port = 0;

    public String address = ""; // 原始的"host:port"字符串

    public ChatAddress(String strAddr) {
        address = strAddr;
        parseAddress(strAddr);
    }

    /**
     * Only a string that splits into exactly two parts is used, so "a:80" gives host "a" and a
     * port from DigitUtils, while "a" or "a:b:c" leaves host and port unchanged.
     */
    public void parseAddress(String strAddr) {
        String[] strTemp = strAddr.split(":");

        if(strTemp.length == 2) {
            host = strTemp[0];
            port = DigitUtils.parseInt(strTemp[1]);
        }
    }
}
