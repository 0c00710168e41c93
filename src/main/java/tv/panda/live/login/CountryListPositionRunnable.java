/*
 * A Runnable that holds a CountryListActivity and a list position, and passes both to
 * CountryListActivity.moveItemToFirst when it runs. The position is fixed when the Runnable is
 * created.
 */
package tv.panda.live.login;

final class CountryListPositionRunnable implements Runnable {
  private final CountryListActivity activity;
  private final int position;

  private CountryListPositionRunnable(CountryListActivity activity, int position) {
    this.activity = activity;
    this.position = position;
  }

  public static Runnable create(CountryListActivity activity, int position) {
    return new CountryListPositionRunnable(activity, position);
  }

  @Override public void run() {
    CountryListActivity.moveItemToFirst(activity, position);
  }
}
