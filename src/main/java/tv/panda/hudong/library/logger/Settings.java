package tv.panda.hudong.library.logger;

/**
 * The settings that a Printer's init and getSettings hand back.
 */
public final class Settings {
}
