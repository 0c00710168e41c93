/*
 * Holds the parameters for one live list page request; LiveListFetcher uses requestJson, cate and
 * needFilterMachine to choose the endpoint.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.request;

public class CateRequest extends PageRequest {

    public String cate;
    public int needFilterMachine;
    public String requestJson;

    public CateRequest(String cate, int needFilterMachine, int pageNo, int pageNum, String requestJson) {
        super(pageNo, pageNum);
        this.needFilterMachine = needFilterMachine;
        this.cate = cate;
        this.requestJson = requestJson;
    }
}
