/*
 * Dagger component with one job: injecting the fields of a HistoryActivity.
 */
package tv.panda.hudong.xingyan.list.injection;

import dagger.Component;

import tv.panda.hudong.xingyan.list.injection2.ListDatabaseModule;
import tv.panda.hudong.xingyan.list.view.activity.HistoryActivity;

@Component(modules = {ListDatabaseModule.class})
public interface HistoryComponent {
    void inject(HistoryActivity root);
}
