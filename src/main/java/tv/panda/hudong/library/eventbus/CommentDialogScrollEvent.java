/*
 * Carries one int panel_height in a public mutable field that the constructor sets.
 */
package tv.panda.hudong.library.eventbus;

public class CommentDialogScrollEvent {

    public int panel_height;

    public CommentDialogScrollEvent(int panel_height) {
        this.panel_height = panel_height;
    }

}
