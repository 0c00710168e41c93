package tv.panda.hudong.library.biz.record.opengl.sensetime.utils;

/**
 * The model files of the face effects SDK, in the app's assets.
 */
public class FileUtils {
    private static final String ACTION_MODEL_NAME = "M_SenseME_Action.model";

    public static String getActionModelName() {
        return ACTION_MODEL_NAME;
    }
}
