/*
 * A Runnable that calls updateCountryList on the CountryListActivity passed to create. Instances
 * are made only through the static factory.
 */
package tv.panda.live.login;

final class CountryListOpenRunnable implements Runnable {
  private final CountryListActivity activity;

  private CountryListOpenRunnable(CountryListActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(CountryListActivity activity) {
    return new CountryListOpenRunnable(activity);
  }

  @Override public void run() {
    activity.updateCountryList();
  }
}
