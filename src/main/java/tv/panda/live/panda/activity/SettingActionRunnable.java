/*
 * Wraps a SimpleSettingActivity$2 and a SearchConfig in a Runnable that can only be built through
 * create, and whose run passes both captured values to SimpleSettingActivity$2.access$3400.
 */
package tv.panda.live.panda.activity;

import tv.panda.live.biz.bean.search.SearchConfig;

 final class SettingActionRunnable implements Runnable{
    private final SimpleSettingActivity$2 callback;
    private final SearchConfig config;

    private SettingActionRunnable(SimpleSettingActivity$2 callback, SearchConfig config) { this.callback = callback; this.config = config; }

    public static Runnable create(SimpleSettingActivity$2 callback, SearchConfig config) { return new SettingActionRunnable(callback, config); }

    @Override
    public void run() { SimpleSettingActivity$2.access$3400(this.callback, this.config); }
}
