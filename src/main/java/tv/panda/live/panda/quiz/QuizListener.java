/*
 * Callback QuizView fires for history clicks and successful quiz posts.
 */
package tv.panda.live.panda.quiz;

public interface QuizListener {
    void onHistoryClick();
    void onQuizPosted();
}
