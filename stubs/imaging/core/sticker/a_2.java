package imaging.core.sticker;

/**
 * Stand-in for the sticker editor's sticker type (imaging.core.sticker.a_2, under the name the
 * code imports; the editor library is not served). Every sticker view is one.
 */
public interface a_2 {
}
