package tv.panda.live.panda.activity;

import tv.panda.live.biz.bean.search.SearchConfig;

 /**
  * Holds the two values captured at creation and, when run, passes them to
  * SimpleSettingActivity$2.access$3400, so the call can be posted as a Runnable.
  */
 final class SettingActionRunnable implements Runnable{
    private final SimpleSettingActivity$2 arg$1;
    private final SearchConfig arg$2;

    private SettingActionRunnable(SimpleSettingActivity$2 arg$1, SearchConfig arg$2) { this.arg$1 = arg$1; this.arg$2 = arg$2; }

    public static Runnable create(SimpleSettingActivity$2 arg$1, SearchConfig arg$2) { return new SettingActionRunnable(arg$1, arg$2); }

    @Override
    public void run() { SimpleSettingActivity$2.access$3400(this.arg$1, this.arg$2); }
}
