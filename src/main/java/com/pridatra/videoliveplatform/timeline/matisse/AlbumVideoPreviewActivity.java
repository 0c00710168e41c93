/*
 * Reuses the H5 player screen to preview one local video picked in the album grid. start builds a
 * JSON source holding a single untitled entry whose url is b_2.a(act, item.c), then launches for a
 * result. When the player calls onLocalVideoSelected, the item is checked through
 * selectionHelper.d. If it is accepted, it is returned as an applied selection using the same
 * extra keys that MatisseActivity reads for request 23.
 */
package com.pridatra.videoliveplatform.timeline.matisse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.pridatra.videoliveplatform.activity.H5PlayerActivity;
import com.zhihu.matisse.internal.a.b_2;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.model.a_2;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.utils.ClickThrottle;

/**
 * 视频预览
 */

public class AlbumVideoPreviewActivity extends H5PlayerActivity {


    public static void start(Activity act, int code, Item item) {
        // Taps that ClickThrottle rejects launch nothing.
        if (ClickThrottle.isClickAllowed()) {
            String uri = b_2.a(act, item.c);
            // The built string looks like {"items":[{"title":"","url":"<uri>"}]}; if building it
            // throws, src stays empty and the activity still starts.
            String src = "";
            try {
                JSONObject object = new JSONObject();
                object.put("title", "");
                object.put("url", uri);
                JSONArray arr = new JSONArray();
                arr.put(object);
                JSONObject src_obj = new JSONObject();
                src_obj.put("items", arr);
                src = src_obj.toString();
            } catch (Exception ignore) {
            }

            Intent intent = new Intent(act, AlbumVideoPreviewActivity.class);
            intent.putExtra(EXTRA_SRC, src);
            intent.putExtra("extra_item", item);
            intent.putExtra(EXTRA_FROM, 2);
            act.startActivityForResult(intent, code);
        }
    }


    private Item selectedItem;
    /**
     * Created with this activity; onCreate restores its state, and both onSaveInstanceState
     * overloads save it.
     */
    private a_2 selectionHelper = new a_2(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedItem = getIntent().getParcelableExtra("extra_item");
        selectionHelper.a(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Both overloads save the helper state, so it is kept whichever variant the platform
        // calls.
        selectionHelper.b(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        selectionHelper.b(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onLocalVideoSelected() {
        // A rejected item leaves the screen open, and checkItemValid has already passed the
        // rejection to b_2.a.
        if (checkItemValid(selectedItem)) {
            selectionHelper.a(selectedItem);
            Intent result = new Intent();
            // MatisseActivity sees extra_result_apply as true and finishes with this bundle's
            // selection instead of merging it back, with originals enabled.
            result.putExtra("extra_result_bundle", selectionHelper.a());
            result.putExtra("extra_result_apply", true);
            result.putExtra("extra_result_original_enable", true);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    private boolean checkItemValid(Item item) {
        com.zhihu.matisse.internal.entity.b_2 incapable =
                selectionHelper.d(item);
        com.zhihu.matisse.internal.entity.b_2.a(this, incapable);
        // b_2.a runs even when incapable is null; validity depends only on whether d(item)
        // returned null.
        return incapable == null;
    }
}
