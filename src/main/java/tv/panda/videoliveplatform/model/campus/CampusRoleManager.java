package tv.panda.videoliveplatform.model.campus;

/**
 * Makes the role object for a role name; the app hands in the factory of its roles at start.
 */
public class CampusRoleManager {

    public interface RoleFactory {
        BaseCampusRole createRole(String sRole);
    }

    private static final CampusRoleManager sInstance = new CampusRoleManager();

    private RoleFactory mRoleFactory;

    public static CampusRoleManager getInstance() {
        return sInstance;
    }

    public void setRoleFactory(RoleFactory roleFactory) {
        mRoleFactory = roleFactory;
    }

    public CampusRoleManager getRoleRegistry() {
        return this;
    }

    /**
     * Without a factory every name gets the base role.
     */
    public BaseCampusRole getRole(String sRole) {
        return mRoleFactory != null ? mRoleFactory.createRole(sRole) : new BaseCampusRole();
    }
}
