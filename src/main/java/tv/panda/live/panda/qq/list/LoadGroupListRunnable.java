/*
 * Wraps a presenter so that a delayed Handler post can start its full group reload, including the
 * view reset done in loadGroups.
 */
package tv.panda.live.panda.qq.list;

final class LoadGroupListRunnable implements Runnable {
    private final QQGroupListPresenter presenter;

    private LoadGroupListRunnable(QQGroupListPresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(QQGroupListPresenter presenter) {
        return new LoadGroupListRunnable(presenter);
    }

    @Override
    public void run() {
        presenter.loadGroups();
    }
}
