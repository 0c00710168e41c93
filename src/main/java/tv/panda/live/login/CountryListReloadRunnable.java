/*
 * A Runnable that calls CountryListActivity.reloadIfNeed on the activity given to create. That
 * method decides whether a reload happens.
 */
package tv.panda.live.login;

final class CountryListReloadRunnable implements Runnable {
  private final CountryListActivity activity;

  private CountryListReloadRunnable(CountryListActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(CountryListActivity activity) {
    return new CountryListReloadRunnable(activity);
  }

  @Override public void run() {
    CountryListActivity.reloadIfNeed(activity);
  }
}
