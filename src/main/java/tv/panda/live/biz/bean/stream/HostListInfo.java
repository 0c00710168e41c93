/*
 * Serializable list of stream hosts plus a list of request strings; each host starts with an empty
 * name, port -1, sslPort -1 and ssl off until filled.
 */
package tv.panda.live.biz.bean.stream;

import java.io.Serializable;
import java.util.List;

/**
 * 主播端, 流服务器列表
 */

public class HostListInfo implements Serializable {

    public List<HostInfo2> hosts;
    public List<String> requests;

    public static class HostInfo2 implements Serializable {
        public String host = "";
        // 普通端口
        public int port = -1;
        // ssl 端口
        public int sslPort = -1;
        // 是否使用 SSL
        public boolean ssl = false;
    }
}
