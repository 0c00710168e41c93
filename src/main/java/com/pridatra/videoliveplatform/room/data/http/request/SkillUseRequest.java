/*
 * Holds skill-use data for host, room, skill, extension and a skip URL; each of the three
 * constructors fills a different set of fields.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class SkillUseRequest {

    public String hostId = "";
    public String roomId = "";
    public String skill = "";
    public String ext = "";
    public String skipUrl = "";

    /**
     * hostId, roomId and skipUrl keep their empty defaults here; the three-argument form
     * additionally fills only skipUrl.
     */
    public SkillUseRequest(String skill, String ext) {
        this.skill = skill;
        this.ext = ext;
    }

    public SkillUseRequest(String skill, String ext, String skipurl) {
        this.skill = skill;
        this.ext = ext;
        this.skipUrl = skipurl;
    }

    public SkillUseRequest(String hostid, String roomid, String skill, String ext, String skipurl) {
        this.hostId = hostid;
        this.roomId = roomid;
        this.skill = skill;
        this.ext = ext;
        this.skipUrl = skipurl;
    }


}
