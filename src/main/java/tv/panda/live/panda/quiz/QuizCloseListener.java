/*
 * Callback interface whose single method, onClose, takes no arguments.
 */
package tv.panda.live.panda.quiz;

public interface QuizCloseListener {
    void onClose();
}
