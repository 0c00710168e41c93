/*
 * Dagger members injector for RecordRoomActivity, holding three providers fixed at construction.
 * On injectMembers it fills the activity's recordRoomPresenter, recordRoomListenerPresenter and
 * recordRoomSOSPresenter fields from those providers. Each injection calls get() once on every
 * provider. Whether the activity receives shared or new instances therefore depends on how each
 * provider is scoped.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.anchor.presenter.AnchorControlListener;
import tv.panda.hudong.xingxiu.anchor.presenter.AnchorStreamPresenter;
import tv.panda.hudong.xingxiu.anchor.presenter.AssistPresenter;

public final class RecordRoomActivity_MembersInjector
        implements MembersInjector<RecordRoomActivity> {
    private final Provider<AnchorStreamPresenter> recordRoomPresenterProvider;

    private final Provider<AnchorControlListener> recordRoomListenerPresenterProvider;

    private final Provider<AssistPresenter> recordRoomSOSPresenterProvider;

    public RecordRoomActivity_MembersInjector(
            Provider<AnchorStreamPresenter> recordRoomPresenterProvider,
            Provider<AnchorControlListener> recordRoomListenerPresenterProvider,
            Provider<AssistPresenter> recordRoomSOSPresenterProvider) {
        // These null checks run only when assertions are enabled. With them off, a null provider
        // is accepted here and causes a NullPointerException later, when injectMembers calls get()
        // on it.
        assert recordRoomPresenterProvider != null;
        this.recordRoomPresenterProvider = recordRoomPresenterProvider;
        assert recordRoomListenerPresenterProvider != null;
        this.recordRoomListenerPresenterProvider = recordRoomListenerPresenterProvider;
        assert recordRoomSOSPresenterProvider != null;
        this.recordRoomSOSPresenterProvider = recordRoomSOSPresenterProvider;
    }

    public static MembersInjector<RecordRoomActivity> create(
            Provider<AnchorStreamPresenter> recordRoomPresenterProvider,
            Provider<AnchorControlListener> recordRoomListenerPresenterProvider,
            Provider<AssistPresenter> recordRoomSOSPresenterProvider) {
        return new RecordRoomActivity_MembersInjector(
                recordRoomPresenterProvider,
                recordRoomListenerPresenterProvider,
                recordRoomSOSPresenterProvider);
    }

    @Override
    public void injectMembers(RecordRoomActivity instance) {
        // A null target fails at once, before any provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are assigned in this order. If a provider throws, the fields after it stay
        // unassigned.
        instance.recordRoomPresenter = recordRoomPresenterProvider.get();
        instance.recordRoomListenerPresenter = recordRoomListenerPresenterProvider.get();
        instance.recordRoomSOSPresenter = recordRoomSOSPresenterProvider.get();
    }
}
