/*
 * Row model for a sectioned member list, holding either a header with a title and a flag or a
 * single MemberUser item.
 */
package com.pridatra.videoliveplatform.fleet.data.model.member;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MemberSection extends SectionEntity<MemberUser> {

    private boolean isHead;

    public MemberSection(boolean isHeader, String header, boolean isHead) {
        super(isHeader, header);
        this.isHead = isHead;
    }

    public MemberSection(MemberUser memberUser) {
        super(memberUser);
    }

    /**
     * Returns the flag passed as the header constructor's last argument; item rows leave it false.
     */
    public boolean isMore() {
        return isHead;
    }

    public void setMore(boolean head) {
        isHead = head;
    }
}
