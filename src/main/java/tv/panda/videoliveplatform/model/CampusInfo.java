/*
 * Holds a user's group membership (group id, group name, sp name and role) and resolves the role
 * string into a BaseCampusRole through the CampusRoleManager registry. It can be filled from a
 * streaming JsonReader or from an org.json JSONObject, and both paths clear the object first so no
 * old values survive.
 */
package tv.panda.videoliveplatform.model;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;

import org.json.JSONObject;

import tv.panda.videoliveplatform.model.campus.BaseCampusRole;
import tv.panda.videoliveplatform.model.campus.CampusRoleManager;

public class CampusInfo implements IDataInfo {
    // 组ID
    public String groupId;
    // 组名
    public String groupName;
    public String spName;
    // 角色
    public String role;
    // 角色缓存
    public BaseCampusRole campusRole;

    public CampusInfo() {
        groupId = "";
        groupName = "";
        spName = "";
        role = "";
        campusRole = new BaseCampusRole();
    }

    /**
     * Valid means non-null and having a non-empty groupId; the name, role and other fields are not
     * checked.
     */
    public static boolean isValid(CampusInfo info) {
        return info != null && !TextUtils.isEmpty(info.groupId);
    }

    /**
     * Puts the object back into the same state as the constructor, including a fresh default
     * BaseCampusRole.
     */
    public void clear() {
        groupId = "";
        groupName = "";
        spName = "";
        role = "";
        campusRole = new BaseCampusRole();
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        // Clearing first means any key missing from this object ends up empty instead of keeping a
        // value from an earlier read.
        clear();

        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            // "role" is read here and campusRole is resolved from it after the object ends.
            if ("groupid".equals(strName)) {
                this.groupId = reader.nextString();
            } else if ("name".equals(strName)) {
                this.groupName = reader.nextString();
            } else if ("sp_name".equals(strName)) {
                this.spName = reader.nextString();
            } else if ("role".equals(strName)) {
                this.role = reader.nextString();
            } else {
                // Unknown keys are consumed whole so the loop stays positioned on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Resolved only after endObject, so the key order inside the JSON does not matter.
        this.campusRole = CampusRoleManager.getInstance().getRoleRegistry().getRole(this.role);
    }

    public void readFromJson(JSONObject jsonObject) {
        clear();

        // For a null object the fields stay as clear() left them, with empty strings and a default
        // role.
        if (jsonObject != null) {
            // optString yields an empty string for a missing key, so absent fields stay empty.
            this.groupId = jsonObject.optString("groupid");
            this.groupName = jsonObject.optString("name");
            this.spName = jsonObject.optString("sp_name");
            this.role = jsonObject.optString("role");
            this.campusRole = CampusRoleManager.getInstance().getRoleRegistry().getRole(this.role);
        }
    }
}
