/*
 * A screen for choosing a live category. It shows the category tree passed in the intent, or
 * fetches it through PandaInfoBiz after a 1.5 s delay when that data is missing or gives no rows.
 * Pulling to refresh also fetches again. Category data is kept in lastData and turned into header
 * and child rows by buildItems for ExpandTypeAdapter. A tap returns through onTypeSelected: expand
 * 2 opens AllTypeListActivity with that category's subtypes, and other values return the name and
 * id with result code 257. A result from the subtype screen is passed straight back to this
 * screen's caller.
 */
package tv.panda.live.panda.prepare;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.biz.bean.type.LiveType;
import tv.panda.live.biz.bean.type.LiveTypeInformation;
import tv.panda.live.biz.c.PandaInfoBiz;
import tv.panda.live.panda.R;
import tv.panda.live.view.BaseActivity;

public class TypeListActivity extends BaseActivity implements OnTypeSelectListener {

    TextView selectedNameView;

    View selectedLayout;

    RecyclerView recyclerView;

    SwipeRefreshLayout swipeRefresh;

    /**
     * The raw category list. buildItems turns it into rows, and findSubTypes looks up a category's
     * subtypes in it. It is replaced on every successful fetch.
     */
    ArrayList<LiveTypeInformation> lastData;

    /**
     * The caller's current choice. It is shown in the selected strip and sent to the subtype
     * screen so the matching row is pre-checked.
     */
    String selectedType;

    private ExpandTypeAdapter adapter;

    /**
     * Created with the activity on the main thread. Delayed fetches posted here are removed in
     * onDestroy.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libpanda_type_list_activity_layout);
        bindViews();
        readIntent();
        setupRecyclerView();
        setRefreshListener();
        showData();
    }

    private void readIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            selectedType = intent.getStringExtra("SELECTED_TYPE");
            // readIntent runs after bindViews because it sets the visibility and text of these
            // views.
            if (TextUtils.isEmpty(selectedType)) {
                selectedLayout.setVisibility(View.GONE);
            } else {
                selectedLayout.setVisibility(View.VISIBLE);
            }
            selectedNameView.setText(!TextUtils.isEmpty(selectedType) ? selectedType : "");
            lastData = (ArrayList<LiveTypeInformation>) intent
                    .getSerializableExtra("LAST_DATA_BUNDLE");
        }

    }

    private void setRefreshListener() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh waits 1500 ms before fetching. The spinner stays on until a fetch
                // callback calls hideRefreshing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchTypes();
                    }
                }, 1500);
            }
        });
    }

    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_type_list);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_type_list_refresh);
        selectedNameView = (TextView) findViewById(R.id.tv_selected_type_name);
        selectedLayout = findViewById(R.id.ll_selected_layout);
        swipeRefresh.setColorSchemeResources(
                R.color.pl_libutil_colorRed,
                R.color.pl_libutil_colorYellow,
                R.color.pl_libutil_colorGreen);
    }

    private void showData() {
        if (lastData != null && lastData.size() > 0) {
            List<ExpandTypeAdapter.TypeItem> items = buildItems(lastData);
            // Intent data made only of null entries builds no rows, so this falls back to
            // fetching.
            if (items != null && items.size() > 0) {
                adapter.setItems(items);
            } else {
                fetchTypesDelayed();
            }
        } else {
            fetchTypesDelayed();
        }
    }

    private void fetchTypesDelayed() {
        showRefreshing();
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchTypes();
                }
            }, 1500);
        }
    }

    private void showRefreshing() {
        if (swipeRefresh != null) {
            // Posted to the view's queue, so setRefreshing runs after the current onCreate pass
            // and not during it.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });
        }
    }

    private void hideRefreshing() {
        // Only turns the spinner off when it is showing.
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    private void setupRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this empty list and refills it in setItems.
        List<ExpandTypeAdapter.TypeItem> data = new ArrayList<>();
        adapter = new ExpandTypeAdapter(this, data);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback, so a delayed fetch cannot run after the
            // screen is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onTypeSelected(final String typeName, final String TypeId, final int action) {
        // Clicks arrive on the UI thread, where runOnUiThread runs the task at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // action is the tapped item's expand value. Expand 2 opens the subtype list. 1, or
                // 0 as on child rows, returns the choice.
                switch (action) {
                    case 1:
                        setResultAndFinish(typeName, TypeId);
                        finish();
                        break;

                    case 2:
                        // TypeId is the header's ename, which findSubTypes matches against each
                        // category's ename.
                        final ArrayList<LiveType> liveTypeList = findSubTypes(lastData, TypeId);
                        final Intent intent = new Intent(TypeListActivity.this,
                                AllTypeListActivity.class);
                        intent.putExtra("NEW_DATA_BUNDLE", liveTypeList);
                        intent.putExtra("NEW_DATA_BUNDLE_NAME", typeName);
                        intent.putExtra("NEW_DATA_BUNDLE_LAST_SELECTED_NAME",
                                selectedType);
                        startActivityForResult(intent, 256);
                        break;

                    default:
                        setResultAndFinish(typeName, TypeId);
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Returns the subtype list object of the first category whose ename matches typeId, ignoring
     * case. It returns an empty list when the input is null or empty, typeId is empty, or nothing
     * matches.
     */
    private ArrayList<LiveType> findSubTypes(List<LiveTypeInformation> liveInfoList, String typeId) {

        ArrayList<LiveType> typeList = new ArrayList<>();

        if (liveInfoList != null && liveInfoList.size() > 0 && !TextUtils.isEmpty(typeId)) {

            int size = liveInfoList.size();

            for (int i = 0; i < size; i++) {

                final LiveTypeInformation liveTypeInfo = liveInfoList.get(i);

                if (liveTypeInfo != null
                    && liveTypeInfo.liveType != null
                    && !TextUtils.isEmpty(liveTypeInfo.liveType.ename)
                    && liveTypeInfo.liveType.ename.equalsIgnoreCase(typeId)) {

                    typeList = liveTypeInfo.list;

                    break;
                }
            }
        }

        return typeList;
    }

    /**
     * Only sets the result, and callers call finish. The keys and code 257 match
     * AllTypeListActivity, so both paths hand back the same form.
     */
    private void setResultAndFinish(String newSelectedTypeName, String TypeId) {
        final Intent intent = new Intent();
        intent.putExtra("SELECTED_NEW_TYPE", newSelectedTypeName);
        intent.putExtra("SELECTED_NEW_TYPE_ID", TypeId);
        setResult(257, intent);
    }

    final void fetchTypes() {
        PandaInfoBiz.getInstance()
                .getCategoryList(getApplicationContext(), "getAllSubcate",
                        new PandaInfoBiz.CategoryCallback() {
                            @Override
                            public void onSuccess(List<LiveTypeInformation> beanList) {
                                // The cast requires the callback to hand over an ArrayList.
                                lastData = (ArrayList<LiveTypeInformation>) beanList;
                                List<ExpandTypeAdapter.TypeItem> items = buildItems(beanList);
                                // An empty result keeps the rows already shown.
                                if (items != null && items.size() > 0) {
                                    adapter.setItems(items);
                                }
                                hideRefreshing();
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                hideRefreshing();
                                // A non-empty message is shown inside the formatted error string
                                // together with the code. Otherwise a fixed message is shown.
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(TypeListActivity.this,
                                            getString(R.string.pl_libres_error_, msg, code),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(TypeListActivity.this, "加载失败",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
    }

    /**
     * Makes one header per non-null category with its cname, ename and expand. Non-null subtypes
     * become child items stored in children, so the group starts collapsed. For example, a
     * category with expand 1 and three subtypes becomes a header with three stored children. With
     * expand 2, no children are made.
     */
    private List<ExpandTypeAdapter.TypeItem> buildItems(List<LiveTypeInformation> beanList) {

        List<ExpandTypeAdapter.TypeItem> data = new ArrayList<>();
        if (beanList != null && beanList.size() > 0) {

            final int sizeIndex = beanList.size();

            for (int i = 0; i < sizeIndex; i++) {

                final LiveTypeInformation liveTypeBean = beanList.get(i);

                if (liveTypeBean != null && liveTypeBean.liveType != null) {

                    final ExpandTypeAdapter.TypeItem item = new ExpandTypeAdapter.TypeItem();
                    item.type = 0;
                    item.name = liveTypeBean.liveType.cname;
                    item.id = liveTypeBean.liveType.ename;
                    item.expand = liveTypeBean.liveType.expand;

                    // Types with expand == 2 get no child rows.
                    if (liveTypeBean.liveType.expand != 2) {
                        if (liveTypeBean.list != null && liveTypeBean.list.size() > 0) {
                            item.children = new ArrayList<>();
                            for (int j = 0; j < liveTypeBean.list.size(); j++) {
                                LiveType liveTypeChild = liveTypeBean.list.get(j);
                                // Null subtypes are skipped, so a group may hold fewer children
                                // than its list size.
                                if (liveTypeChild != null) {
                                    ExpandTypeAdapter.TypeItem childItem = new ExpandTypeAdapter.TypeItem();
                                    childItem.type = 1;
                                    childItem.name = liveTypeChild.cname;
                                    childItem.id = liveTypeChild.ename;
                                    item.children.add(childItem);
                                }
                            }
                        }
                    }

                    data.add(item);
                }
            }
        }
        return data;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // resultCode is not checked. Any returned data for request 256 is passed back unchanged
        // and this screen closes. A result with no data leaves the screen open.
        if (intent != null) {
            switch (requestCode) {
                case 256:
                    final String typeName = intent.getStringExtra("SELECTED_NEW_TYPE");
                    final String typeId = intent
                            .getStringExtra("SELECTED_NEW_TYPE_ID");
                    setResultAndFinish(typeName, typeId);
                    finish();
                    break;

                default:

                    break;
            }
        }
    }
}
