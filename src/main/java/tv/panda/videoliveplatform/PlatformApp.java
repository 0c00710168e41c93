package tv.panda.videoliveplatform;

/**
 * The app's services under the name some callers use; the Application implements it through
 * LiveApplication.
 */
public interface PlatformApp extends AppServices {
}
