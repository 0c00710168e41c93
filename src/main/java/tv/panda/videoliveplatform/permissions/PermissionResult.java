package tv.panda.videoliveplatform.permissions;

/**
 * The answer for one permission, or for several at once (their names joined by ", ").
 */
public class PermissionResult {
    public final String name;
    public final boolean granted;
    /**
     * True when the user denied without "don't ask again", so a reason can still be shown.
     */
    public final boolean shouldShowRequestPermissionRationale;
    public final boolean shouldShowRationale;

    public PermissionResult(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
        this.shouldShowRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "PermissionResult{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
