/*
 * Connects a swipe-to-refresh gesture to the country list. Each pull on the SwipeRefreshLayout
 * this listener is set on calls CountryListActivity.refreshCountryList with the activity captured
 * by create.
 */
package tv.panda.live.login;

import android.support.v4.widget.SwipeRefreshLayout;

final class CountryListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
  private final CountryListActivity activity;

  private CountryListRefreshListener(CountryListActivity activity) {
    this.activity = activity;
  }

  public static SwipeRefreshLayout.OnRefreshListener create(CountryListActivity activity) {
    return new CountryListRefreshListener(activity);
  }

  @Override public void onRefresh() {
    CountryListActivity.refreshCountryList(activity);
  }
}
