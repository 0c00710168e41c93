/*
 * Callback interface whose single method, onBack, takes no arguments.
 */
package tv.panda.live.panda.quiz;

public interface QuizBackListener {
    void onBack();
}
