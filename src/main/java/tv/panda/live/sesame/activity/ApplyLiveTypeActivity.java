/*
 * Lets the user pick one authentication category from a three-column grid and returns the pick to
 * the caller. The list comes from the CATEGORY_DADA_KEY extra when it holds at least one entry.
 * Otherwise, or when the error view is tapped, the list is fetched through SesameBiz while a
 * loading view is shown. The incoming ENAME extra marks which cell starts checked. Tapping a cell
 * or pressing back ends the screen with result code 17 and the CNAME and ENAME extras.
 */
package tv.panda.live.sesame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import tv.panda.live.biz.authentication.SesameBiz;
import tv.panda.live.biz.bean.sesame.AuthCategory;
import tv.panda.live.sesame.R;
import tv.panda.live.sesame.adapter.CategoryAdapter;
import tv.panda.live.sesame.decoration.GridSpacingDecoration;
import tv.panda.live.log.Logger;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.view.BaseActivity;

/**
 * 选择认证分类
 */
public class ApplyLiveTypeActivity extends BaseActivity implements CategoryAdapter.OnItemSelectedListener {

    private static final String TAG = ApplyLiveTypeActivity.class.getSimpleName();
    private ArrayList<AuthCategory> categories;
    private CategoryAdapter adapter;
    /**
     * Start as the caller's current pick and are replaced by onCategorySelected. finishWithResult
     * sends back whatever they hold, which is null when the extras were missing.
     */
    private String selectedEname;
    private String selectedCname;

    View loadingView;
    View errorView;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libsesame_apply_live_type_activity_layout);

        // The order matters: views must be found before bindRetry and setupRecycler use them,
        // extras must be read before loadData checks them, and the adapter must exist before
        // loadData fills it.
        initViews();

        readIntentExtras();

        bindRetry();

        setupRecycler();

        loadData();
    }

    private void initViews() {
        loadingView = findViewById(R.id.apply_live_type_layout_loading);
        errorView = findViewById(R.id.apply_live_type_layout_error);
        recyclerView = (RecyclerView) findViewById(R.id.rv_apply_live_type);
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            // Unchecked cast of the serialized list; a null or empty value makes loadData fetch
            // from the network instead.
            categories = (ArrayList<AuthCategory>) getIntent().getSerializableExtra("CATEGORY_DADA_KEY");
            selectedEname = getIntent().getStringExtra("CURRENT_SELECTED_TYPE_ENAME");
            selectedCname = getIntent().getStringExtra("CURRENT_SELECTED_TYPE_CNAME");
        }
    }

    private void bindRetry() {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchCategories();
            }
        });
    }

    private void setupRecycler() {
        // Three columns; GridSpacingDecoration gets the same count plus 17dp horizontal and 10dp
        // vertical gaps converted to pixels.
        final int spanCount = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false);
        int leftRight = (int) DensityUtils.dp2px(getApplicationContext(), 17.0F);
        int topBottom = (int) DensityUtils.dp2px(getApplicationContext(), 10.0F);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, leftRight, topBottom));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CategoryAdapter(this);
        adapter.setOnItemSelectedListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        if (categories != null && categories.size() > 0) {
            adapter.setCategories(categories);
            // Preselects the cell whose ename matches the incoming one, or -1 for none.
            adapter.setSelectedPosition(findSelectedIndex(categories));
        } else {
            fetchCategories();
        }
    }

    /**
     * Also the retry action of the error view. It first resets to the loading state. The callback
     * then shows the list on a non-empty result, and the error view on an empty result or a
     * failure.
     */
    final void fetchCategories() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        SesameBiz.getInstance().fetchToken(getApplicationContext(), "getApplyAnchorAllSubcate", new SesameBiz.CategoriesCallback() {
            @Override
            public void onCategories(ArrayList<AuthCategory> authCategories) {
                if (authCategories != null && authCategories.size() > 0) {
                    adapter.setCategories(authCategories);
                    adapter.setSelectedPosition(findSelectedIndex(authCategories));

                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                recyclerView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                // With a message, the message and code are formatted into the shared error string;
                // without one, a fixed text is logged and shown.
                if (!TextUtils.isEmpty(msg)) {
                    Logger.debug(TAG, getString(R.string.pl_libres_error_, msg, code));
                    Toast.makeText(getApplicationContext(), getString(R.string.pl_libres_error_, msg, code), Toast.LENGTH_SHORT).show();
                } else {
                    Logger.debug(TAG, "获取分类失败");
                    Toast.makeText(getApplicationContext(), "获取分类失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Linear scan for the first entry whose ename equals selectedEname. For example, with enames
     * [a, yzdr, b] and selectedEname yzdr it returns 1; an empty selectedEname, a null list or no
     * match all give -1.
     */
    private int findSelectedIndex(ArrayList<AuthCategory> typeList) {
        if (typeList == null || typeList.size() == 0) {
            return -1;
        }
        int mTypeSize = typeList.size();
        for (int i = 0; i < mTypeSize; i++) {
            if (!TextUtils.isEmpty(selectedEname) && typeList.get(i) != null && !TextUtils.isEmpty(typeList.get(i).ename)
                    && selectedEname.equals(typeList.get(i).ename)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onCategorySelected(String cname, String ename) {
        selectedEname = ename;
        selectedCname = cname;
        // Picking a category ends the screen at once, with no confirm step.
        finishWithResult();
    }

    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "onBackPressed:mCurrentSelectedCName:" + selectedCname);
        // Back also returns the last known selection, so the caller keeps its category when the
        // user leaves without picking.
        finishWithResult();
        super.onBackPressed();
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("CURRENT_SELECTED_TYPE_CNAME", selectedCname);
        intent.putExtra("CURRENT_SELECTED_TYPE_ENAME", selectedEname);
        // Result code 17 is what this screen sets; HostIdentificationActivity checks only the
        // request code and whether data is present.
        setResult(17, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
