/*
 * Dagger component with one job: injecting the fields of a FollowActivity.
 */
package tv.panda.hudong.xingyan.list.injection;

import dagger.Component;

import tv.panda.hudong.xingyan.list.injection2.ListNetworkModule;
import tv.panda.hudong.xingyan.list.view.activity.FollowActivity;

@Component(modules = {ListNetworkModule.class})
public interface FollowComponent {
    void inject(FollowActivity root);
}
