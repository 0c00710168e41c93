/*
 * Holds a group id, a status and an applicant uid string; the two-argument constructor leaves
 * applyUids null.
 */
package com.pridatra.videoliveplatform.fleet.data.request;

public class MemberVerifyParams {
    public String groupId;
    public int status;
    public String applyUids;

    public MemberVerifyParams(String groupid, int status, String apply_uids) {
        this.groupId = groupid;
        this.status = status;
        this.applyUids = apply_uids;
    }

    public MemberVerifyParams(String groupid, int status) {
        this.groupId = groupid;
        this.status = status;
    }
}
