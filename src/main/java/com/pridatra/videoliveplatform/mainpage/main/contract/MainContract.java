/*
 * Defines the MVP contract for the main page. The presenter is bound to View2 and is initialised
 * with a Context. It then loads pages, runs signed message requests, refreshes and switches tabs.
 * The view receives the results as live info, two message counts, a server notice and a boolean
 * state flag.
 */
package com.pridatra.videoliveplatform.mainpage.main.contract;

import android.content.Context;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

import com.pridatra.videoliveplatform.mainpage.main.data.remote.params.PageParams;
import com.pridatra.videoliveplatform.mainpage.main.data.remote.params.SignedParams;
import com.pridatra.videoliveplatform.mainpage.main.data.model.OpenLiveInfo;

public class MainContract {

    public static abstract class Presenter extends MvpPresenter2<View2> {

        public abstract void init(Context context);

        public abstract void loadPage(PageParams params);

        public abstract void loadMessages(SignedParams params);

        public abstract void refresh();

        public abstract void selectTab(int index);

    }

    public interface View2 extends MvpView {

        void showOpenLiveInfo(OpenLiveInfo info);

        void showUnreadSystemMessages(int count);

        void showMessageCount(int count);

        void showServerNotice(String message);

        void showDawangkaState(boolean isDawangka);
    }

}
