/*
 * Dagger members injector for XXLiveRoomActivityImpl that holds a provider of LiveRoomPresenter
 * and, on each injection, sets the activity's presenter field to a value taken from that provider.
 * injectMembers casts its untyped argument and delegates to injectFields.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomPresenter;

public final class ActivityMembersInjector implements MembersInjector {
    private final Provider<LiveRoomPresenter> roomRepositoryProvider;

    @Override 
    public void injectMembers(Object instance) {
        injectFields((XXLiveRoomActivityImpl) instance);
    }

    public ActivityMembersInjector(Provider<LiveRoomPresenter> roomRepositoryProvider) {  
        assert roomRepositoryProvider != null;
        this.roomRepositoryProvider = roomRepositoryProvider;
    }

    public static MembersInjector<XXLiveRoomActivityImpl> create(Provider<LiveRoomPresenter> roomRepositoryProvider) {
        return new ActivityMembersInjector(roomRepositoryProvider);
    }

    public void injectFields(XXLiveRoomActivityImpl instance) {
        // A null activity is rejected before the provider is asked for a presenter.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = roomRepositoryProvider.get();
    }

}
