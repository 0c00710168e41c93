/*
 * Holds an int named which, an id, and page number and page size strings for a list request.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

public class ListPageRequest {
    public int which = 0;
    public String id = "";
    public String pageNum = "";
    public String pageSize = "";

    /**
     * Delegates with a page size of the string "20". A call with page "1" thus yields pageNum "1"
     * and pageSize "20".
     */
    public ListPageRequest(int which, String id, String pageNum) {
        this(which, id, pageNum, String.valueOf(20));
    }

    public ListPageRequest(int which, String id, String pageNum, String pageSize) {
        this.which = which;
        this.id = id;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
