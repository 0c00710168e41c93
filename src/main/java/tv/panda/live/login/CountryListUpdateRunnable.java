/*
 * A Runnable that calls updateCountryList on the activity given to create. It behaves the same as
 * CountryListOpenRunnable.
 */
package tv.panda.live.login;

final class CountryListUpdateRunnable implements Runnable {
  private final CountryListActivity activity;

  private CountryListUpdateRunnable(CountryListActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(CountryListActivity activity) {
    return new CountryListUpdateRunnable(activity);
  }

  @Override public void run() {
    activity.updateCountryList();
  }
}
