/*
 * One item of HostList.request, holding only a url string.
 */
package tv.panda.xingyan.lib.net.diagnose.model;

public class Request {
    public String url;
}
