/*
 * Implements RecordRoomComponent. builder().build() makes a component whose initialize wraps three
 * factories in memoizing providers and passes them to a RecordRoomActivity members injector, which
 * inject then applies. Each provider yields one instance per component, shared by all activities
 * injected through it, while separate components hold separate instances.
 */
package tv.panda.hudong.xingxiu.anchor.component;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.anchor.presenter.AnchorControlListener;
import tv.panda.hudong.xingxiu.anchor.presenter.AnchorControlListenerFactory;
import tv.panda.hudong.xingxiu.anchor.presenter.AnchorStreamPresenter;
import tv.panda.hudong.xingxiu.anchor.presenter.AssistPresenter;
import tv.panda.hudong.xingxiu.anchor.presenter.AssistPresenterFactory;
import tv.panda.hudong.xingxiu.anchor.presenter.ProfileDialogFactory;
import tv.panda.hudong.xingxiu.anchor.view.activity.RecordRoomActivity;
import tv.panda.hudong.xingxiu.anchor.view.activity.RecordRoomActivity_MembersInjector;

public final class RecordRoomComponentImpl implements RecordRoomComponent {
  private Provider<AnchorStreamPresenter> roomProvider;

  private Provider<AnchorControlListener> chatProvider;

  private Provider<AssistPresenter> giftProvider;

  private MembersInjector<RecordRoomActivity> recordRoomActivityMembersInjector;

  private RecordRoomComponentImpl(RecordRoomComponentBuilder builder) {
    // Only checked when assertions are enabled.
    assert builder != null;
    initialize(builder);
  }

  public static RecordRoomComponentBuilder builder() {
    return new RecordRoomComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final RecordRoomComponentBuilder builder) {

    // Each factory is wrapped in DoubleCheck, so its object is created on first use and then
    // reused.
    this.roomProvider =
        DoubleCheck.provider(ProfileDialogFactory.getFactory());

    this.chatProvider =
        DoubleCheck.provider(AnchorControlListenerFactory.getFactory());

    this.giftProvider =
        DoubleCheck.provider(AssistPresenterFactory.create());

    // All three providers are assigned above because the injector takes them here; they are passed
    // in the order room, chat, gift.
    this.recordRoomActivityMembersInjector =
        RecordRoomActivity_MembersInjector.create(
            roomProvider, chatProvider, giftProvider);
  }

  @Override
  public void inject(RecordRoomActivity activity) {
    recordRoomActivityMembersInjector.injectMembers(activity);
  }

  public static final class RecordRoomComponentBuilder {
    private RecordRoomComponentBuilder() {}

    public RecordRoomComponent build() {
      return new RecordRoomComponentImpl(this);
    }
  }
}
