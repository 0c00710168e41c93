package tv.panda.utils;

/**
 * The same as {@link PreferenceUtils2}: values in the app's default preferences.
 */
public class PreferenceUtils extends PreferenceUtils2 {
}
