/*
 * Shows the subtypes passed in through the intent as a single-choice list, pre-checks the one
 * whose name matches the earlier choice, and returns the tapped type to the caller. onCreate
 * relies on this order: intent fields are read first, then the adapter is built, then
 * applySelection fills it and picks the row. A tap goes from the adapter to onTypeSelected, which
 * sets result code 257 with the type's name and id and closes the screen.
 */
package tv.panda.live.panda.prepare;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;

import tv.panda.live.biz.bean.type.LiveType;
import tv.panda.live.panda.R;
import tv.panda.live.view.BaseActivity;

public class AllTypeListActivity extends BaseActivity implements OnTypeSelectListener {

    RecyclerView recyclerView;

    private AllTypeAdapter adapter;

    private ArrayList<LiveType> liveTypes;

    private String typeName;

    private String lastSelectedName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libpanda_all_type_activity_layout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_all_type_list);
        // Must run before applySelection, which uses liveTypes, typeName and lastSelectedName.
        readIntent();
        setupRecyclerView();
        applySelection();
    }

    private void readIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            liveTypes = (ArrayList<LiveType>) intent
                    .getSerializableExtra("NEW_DATA_BUNDLE");
            typeName = intent.getStringExtra("NEW_DATA_BUNDLE_NAME");
            lastSelectedName = intent
                    .getStringExtra("NEW_DATA_BUNDLE_LAST_SELECTED_NAME");
        }
    }

    private void setupRecyclerView() {
        adapter = new AllTypeAdapter(this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        adapter.setListener(this);
    }

    private void applySelection() {
        adapter.setTypes(liveTypes);

        final int selectedPosition = findSelectedPosition(liveTypes);

        // findSelectedPosition returns either a found index below the size or 0, so this block
        // always runs. When nothing matches, row 0 is checked.
        if (selectedPosition >= 0 && selectedPosition <= adapter.getTypeCount()) {

            adapter.setSelectedPosition(selectedPosition);

            final TextView title = getToolbarTitle();

            if (title != null) {
                title.setText(!TextUtils.isEmpty(typeName) ? typeName : "");
            }
        }
    }

    /**
     * Compares cname with the earlier name, ignoring case, and the first match wins. For example,
     * with names A, b, B and the name "B", the result is 1. A null list, an empty list or no match
     * gives 0.
     */
    private int findSelectedPosition(ArrayList<LiveType> list) {

        int position = 0;

        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {

                final LiveType liveType = list.get(i);

                if (liveType != null && !TextUtils.isEmpty(liveType.cname)
                    && liveType.cname.equalsIgnoreCase(lastSelectedName)) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    @Override
    public void onTypeSelected(String name, String id, int action) {
        setResultAndFinish(name, id);
        finish();
    }

    /**
     * Only sets the result, and onTypeSelected calls finish. Result code 257 and these two keys
     * are what TypeListActivity reads back for request 256.
     */
    private void setResultAndFinish(String newSelectedTypeName, String TypeId) {
        final Intent intent = new Intent();
        intent.putExtra("SELECTED_NEW_TYPE", newSelectedTypeName);
        intent.putExtra("SELECTED_NEW_TYPE_ID", TypeId);
        setResult(257, intent);
    }
}
