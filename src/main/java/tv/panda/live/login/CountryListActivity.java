/*
 * Shows a selectable list of countries and returns the chosen name and code to the calling
 * activity. The list normally arrives in the launching intent. If the list is missing or has fewer
 * than two entries, it is fetched through LoginBiz after a 1.5 s delay while the refresh spinner
 * is shown. The entry whose "+code" equals the preselected code is highlighted and scrolled to.
 * Both choosing a country and pressing back set result code 16 with COUNTRY_CODE and COUNTRY_NAME
 * extras. One shared Handler runs the delayed loads and the scroll, and onDestroy clears it.
 */
package tv.panda.live.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

import tv.panda.live.biz.account.LoginBiz;
import tv.panda.live.view.BaseActivity;

public class CountryListActivity extends BaseActivity implements CountryListAdapter.OnCountrySelectedListener {

    private static final String tag = CountryListActivity.class.getSimpleName();

    RecyclerView recyclerView;

    SwipeRefreshLayout swipeRefreshLayout;

    private List<LoginBiz.Country> countries;

    /**
     * Expected to carry a leading "+", since it is compared with "+" + country.code.
     */
    private String selectedCode;

    private CountryListAdapter adapter;

    /**
     * Both remain null until a country is chosen, so leaving with back returns null extras.
     */
    private String resultCode;
    private String resultName;

    @Override
    public boolean isShowBackView() {
        return true;
    }

    @Override
    public boolean isShowBacking(){
        return false;
    }

    Handler handler =  new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_liblogin_country_list_layout);

        // initViews must run before initExtras, because initExtras sets colors on
        // swipeRefreshLayout.
        initViews();
        initExtras();

        // The adapter must exist before setupCountries uses it.
        setupRecyclerView();
        setupRefreshListener();
        setupCountries();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_country_list);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_fans_refresh);
    }

    private void setupRefreshListener() {
        // Pull-to-refresh reloads the country list after a short delay
        swipeRefreshLayout.setOnRefreshListener(() -> handler.postDelayed(this::loadRegions, 1500));
    }

    private void initExtras() {
        swipeRefreshLayout.setColorSchemeResources(R.color.pl_libutil_colorRed,
                R.color.pl_libutil_colorYellow, R.color.pl_libutil_colorGreen);
        Intent intent = getIntent();
        if(null != intent){
            // Stays null when the extra is absent, and setupCountries then falls back to loading.
            countries = (List<LoginBiz.Country>)intent.getSerializableExtra("COUNTRY_LIST");
            selectedCode = intent.getStringExtra("COUNTRY_SELECTED_CODE");
            setToolBarTitle("取消");
        }
    }

    private void setupRecyclerView() {
        adapter = new CountryListAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnCountrySelectedListener(this);
    }

    /**
     * Shows the spinner at once and starts the load only after 1500 ms.
     */
    private void startRefreshDelayed() {
        startRefreshing();
        if(handler != null) {
            handler.postDelayed(this::loadRegions, 1500);
        }
    }

    private void startRefreshing() {
        if(swipeRefreshLayout != null) {
            // Posting defers the spinner change to the view's message queue instead of setting it
            // during onCreate.
            swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
        }
    }

    private void setupCountries() {
        // A list with zero or one entry counts as incomplete; for example, a single passed-in
        // country triggers a remote fetch.
        if (countries == null || countries.size() == 0 || countries.size() == 1) {
            startRefreshDelayed();
        } else {
            adapter.setCountries(countries);
            final int position = findSelectedPosition();
            // findSelectedPosition returns -1 when nothing matches, so no row is highlighted or
            // scrolled to in that case.
            if (position >= 0 && position <= adapter.getCountryCount()) {
                adapter.setSelectedPosition(position);
                handler.post(() -> recyclerView.smoothScrollToPosition(position));
            }
        }
    }

    final void loadRegions() {
        LoginBiz.getInstance().fetchCountryList(this,
                "getLoginRegion",
                new LoginBiz.CountryListCallback() {
                    @Override
                    public void onCountriesLoaded(List<LoginBiz.Country> countries) {
                        updateCountries(countries);
                    }

                    @Override
                    public void onFailure(String succe, String message) {
                        // On failure the spinner is stopped, and a toast shows either the
                        // formatted server message with its code or a generic load-failed text.
                        if ((null != swipeRefreshLayout) && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if(!TextUtils.isEmpty(message)) {
                            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.pl_libres_error_, message, succe), Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Returns the first index whose code matches, skipping null entries and empty codes; for
     * example, selectedCode "+86" matches a country whose code is "86".
     */
    private int findSelectedPosition() {
        int selectedPosition = -1;
        final int size = countries.size();
        for (int i = 0; i < size; i++) {
            final LoginBiz.Country country = countries.get(i);
            if (country == null) {
                continue;
            }
            if (!TextUtils.isEmpty(country.code) && !TextUtils.isEmpty(selectedCode) && selectedCode.equals("+" + country.code)) {
                selectedPosition = i;
                break;
            }
        }
        return selectedPosition;
    }

    private void updateCountries(final List<LoginBiz.Country> countries) {
        // A null or empty result keeps the current list and only stops the spinner.
        if ((countries == null) || (countries.isEmpty())) {
            if ((null != swipeRefreshLayout) && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        this.countries = countries;
        adapter.setCountries(countries);
        // Unlike setupCountries, this passes -1 straight to the adapter when nothing matches and
        // does not scroll.
        adapter.setSelectedPosition(findSelectedPosition());

        if ((null != swipeRefreshLayout) && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onCountrySelected(String name, String code) {
        this.resultCode = code;
        this.resultName = name;
        // The result is set before finish so the caller receives it.
        buildResult();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler != null) {
            // Drops any pending delayed load or scroll so it does not run after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity.
        buildResult();
        super.onBackPressed();
    }

    private void buildResult() {
        Intent intent = new Intent();
        intent.putExtra("COUNTRY_CODE", resultCode);
        intent.putExtra("COUNTRY_NAME", resultName);
        // Uses 16 rather than RESULT_OK, so the caller has to check for 16.
        setResult(16, intent);
    }
}
