/*
 * Preview screen that pages through the images of one album. onCreate cancels unless c_2.a().q
 * holds; otherwise it registers with albumCollection, hands it the album from the intent and sets
 * the check view for the tapped item. Rows arrive in a(Cursor), which turns them into Items,
 * appends them to the pager adapter and jumps to the tapped item on the first non-empty delivery
 * only. onDestroy calls albumCollection.a().
 */
package com.pridatra.videoliveplatform.timeline.matisse;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pridatra.videoliveplatform.timeline.matisse.adapter.PreviewPagerAdapter;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.c_2;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览页面
 */

public class AlbumPreviewActivity extends BasePreviewActivity implements AlbumMediaCollection.a_2 {

    /**
     * Set once the pager has jumped to the tapped item, so later deliveries do not move the pager
     * away from where the user scrolled.
     */
    private boolean hasSetInitialItem;

    private AlbumMediaCollection albumCollection = new AlbumMediaCollection();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the flag on the shared c_2.a() instance is false, the screen returns
        // RESULT_CANCELED without reading any intent extras.
        if (!c_2.a().q) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // 初始化相册
            albumCollection.a(this, this);
            Album album = (Album) getIntent().getParcelableExtra("extra_album");
            albumCollection.a(album);
            Item item = (Item) getIntent().getParcelableExtra("extra_item");
            // With selectionSpec.f the check view shows the number from
            // selectedCollection.f(item); otherwise it shows a plain checked state from
            // selectedCollection.c(item).
            if (selectionSpec.f) {
                checkView.setCheckedNum(selectedCollection.f(item));
            } else {
                checkView.setChecked(selectedCollection.c(item));
            }
            updateBottomInfo(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        albumCollection.a();
    }

    // 主要是选择下当前的图片
    @Override
    public void a(Cursor cursor) {
        //cursor 是传递进来的所有的候选图片
        //items 是实际的使用类，主要是从cursor中获取的图片
        List<Item> items = new ArrayList<>();
        // Reads every row from the cursor's current position onward; items holds only this
        // delivery, not earlier ones.
        while (cursor.moveToNext()) {
            items.add(Item.a(cursor));
        }
        // An empty delivery leaves the adapter untouched and hasSetInitialItem false, so the first
        // jump waits for a non-empty cursor.
        if (!items.isEmpty()) {
            PreviewPagerAdapter adapter = (PreviewPagerAdapter) pager.getAdapter();
            adapter.addAll(items);//更新adapter中的items
            adapter.notifyDataSetChanged();//通知界面发生改变了.
            if (!hasSetInitialItem) {  //第一次都会走到这里
                hasSetInitialItem = true;
                // 从Intent中，全的前一个图片.当要显示第一个图片的时候，会走这一步.
                Item selected = (Item) getIntent().getParcelableExtra("extra_item");
                //当前选中图片的位置
                int selectedIndex = items.indexOf(selected);
                // 设置当前的ViewPager的位置，取消了动画.
                pager.setCurrentItem(selectedIndex, false);
                // previousPos is kept equal to the page just set without animation.
                previousPos = selectedIndex;
            }
        }
    }


    /**
     * The reset callback does nothing, so items already added stay in the adapter.
     */
    @Override
    public void a() {
        // empty
    }

}
