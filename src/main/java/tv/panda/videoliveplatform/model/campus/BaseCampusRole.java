package tv.panda.videoliveplatform.model.campus;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.AppServices;

/**
 * A user's role in a fan group. This base is the role of someone outside the group: it may act on
 * no one. The app's roles (group.data.model.role.CampusRole and its subclasses) extend it.
 */
public class BaseCampusRole {

    /**
     * Ordered from the most to the least rights.
     */
    public enum EnumRole {
        ENUM_TEAM_LEADER,
        ENUM_TEAM_MANAGER,
        ENUM_TEAM_MEMBER,
        ENUM_BLACKLIST,
        ENUM_TOURIST
    }

    /**
     * The actions this role may take on a user of the given role; its elements are
     * ICampusAction.
     */
    public List getActionList(AppServices pandaApp, BaseCampusRole campusRole) {
        return new ArrayList<ICampusAction>();
    }

    public boolean canAction(BaseCampusRole targetCampusRole) {
        return false;
    }

    public EnumRole getEnumRole() {
        return EnumRole.ENUM_TOURIST;
    }

    public int getShowCategory() {
        return 0;
    }

    public String getRoleNickName() {
        return "";
    }

    public boolean hasAddManager() {
        return false;
    }

    public boolean hasDelManager() {
        return false;
    }

    public boolean hasAddBlacklist() {
        return false;
    }

    public boolean hasDelBlacklist() {
        return false;
    }

    public ICampusAction getAddManagerAction(AppServices pandaApp) {
        return null;
    }

    public ICampusAction getDelManagerAction(AppServices pandaApp) {
        return null;
    }

    public ICampusAction getAddBlacklistAction(AppServices pandaApp) {
        return null;
    }

    public ICampusAction getdelBlacklistAction(AppServices pandaApp) {
        return null;
    }
}
