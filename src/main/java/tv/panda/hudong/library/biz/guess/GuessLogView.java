/*
 * Callbacks GuessLogPresenter drives: first page, appended page, toasts, login, and paging state.
 */
package tv.panda.hudong.library.biz.guess;

interface GuessLogView {
    void showGuessLog(GuessLogBean guessLogBean);

    void showToast(String msg);

    void goLogin();

    void showGuessLogMore(GuessLogBean guessLogBean);

    void loadError();

    void loadMore();

    void noMoreData();
}
