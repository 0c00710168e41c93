package tv.panda.videoliveplatform.model.campus;

/**
 * The outcome of a CampusMemberAction.
 */
public interface CampusActionCallback {
    void onSuccess(CampusActionResult result);

    void onError(int errorCode, String errorMsg);

    default void onFailure(int errorCode, String errorMsg) {
        onError(errorCode, errorMsg);
    }
}
