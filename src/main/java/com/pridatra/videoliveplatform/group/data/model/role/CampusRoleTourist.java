/*
 * Visitor role that changes only the name; everything else comes from CampusRole's defaults.
 */
package com.pridatra.videoliveplatform.group.data.model.role;

public class CampusRoleTourist extends CampusRole {
    public CampusRoleTourist() {
        super();
        mRoleName = ROLE_TOURIST;
    }

}
