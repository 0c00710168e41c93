/*
 * Holds the outcome of one network diagnosis as text. It covers the probed host, whether the
 * network is available and its type, and the local IP and DNS. It also holds the remote domain
 * name and the results of DNS resolution, the TCP connection, ping and traceroute. Every field is
 * a String with a plain getter and setter, so values are kept exactly as given, with no check or
 * conversion. A field that was never set reads as null.
 */
package tv.panda.xingyan.lib.net.diagnose.model.bean;

/**
 * 网络诊断信息
 */
public class NetworkInfoBean {

    /**
     * 主机地址
     */
    private String host;
    /**
     * 当前网络是否可用
     */
    private String isNetworkAvailable;
    /**
     * 当前网络类型
     */
    private String networkType;
    /**
     * 当前 IP地址
     */
    private String localIP;
    /**
     * 当前DNS地址
     */
    private String localDNS;
    /**
     * 服务器DNS域名
     */
    private String remoteDomainName;
    /**
     * DNS解析结果
     */
    private String dnsAnalysisResult;
    /**
     * 服务器IP的TCP连接结果
     */
    private String tcpResult;
    /**
     * Ping连通性检测
     */
    private String pingResult;
    /**
     * Traceroute测试
     */
    private String tracerouteResult;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * The availability flag is text rather than a boolean, so callers must compare strings; null
     * means it was never set.
     */
    public String getIsNetworkAvailable() {
        return isNetworkAvailable;
    }

    public void setIsNetworkAvailable(String isNetworkAvailable) {
        this.isNetworkAvailable = isNetworkAvailable;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getLocalIP() {
        return localIP;
    }

    public void setLocalIP(String localIP) {
        this.localIP = localIP;
    }

    public String getLocalDNS() {
        return localDNS;
    }

    public void setLocalDNS(String localDNS) {
        this.localDNS = localDNS;
    }

    public String getRemoteDomainName() {
        return remoteDomainName;
    }

    public void setRemoteDomainName(String remoteDomainName) {
        this.remoteDomainName = remoteDomainName;
    }

    public String getDnsAnalysisResult() {
        return dnsAnalysisResult;
    }

    public void setDnsAnalysisResult(String dnsAnalysisResult) {
        this.dnsAnalysisResult = dnsAnalysisResult;
    }

    /**
     * Holds whatever text the caller stored, unparsed, like the other result fields.
     */
    public String getTcpResult() {
        return tcpResult;
    }

    public void setTcpResult(String tcpResult) {
        this.tcpResult = tcpResult;
    }

    public String getPingResult() {
        return pingResult;
    }

    public void setPingResult(String pingResult) {
        this.pingResult = pingResult;
    }

    /**
     * The whole traceroute result is kept in a single String, and nothing here limits its length.
     */
    public String getTracerouteResult() {
        return tracerouteResult;
    }

    public void setTracerouteResult(String tracerouteResult) {
        this.tracerouteResult = tracerouteResult;
    }

}
