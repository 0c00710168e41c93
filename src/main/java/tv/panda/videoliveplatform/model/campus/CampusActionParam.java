package tv.panda.videoliveplatform.model.campus;

/**
 * What a fan-group action needs: the group, the member, and the role to set or remove.
 */
public class CampusActionParam {
    public String groupId;
    public String rid;
    public String role;
    public String roleName;

    public CampusActionParam(String groupId, String rid) {
        this.groupId = groupId;
        this.rid = rid;
    }
}
