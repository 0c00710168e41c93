/*
 * Share panel that shows a grid of share targets built from two parallel resource arrays and holds
 * the room data the share actions need. The grid is built in onFinishInflate, so it exists only
 * when the view is inflated from XML with a share_grid_id child. setRoomInfo starts loading the
 * room image through a callback object given this view; the click and UI listener objects also
 * receive this view, which is why most fields are package-private. notifyListener passes readiness
 * on to the ShareListener when one is set.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.pridatra.videolivecore.data.ImageCacheManager;
import com.pridatra.videolivecore.net.info.RoomInfo;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.share.ShareHelper;
import com.tencent.tauth.IUiListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IngkeeShareLayoutView extends LinearLayout{
    Context context;
    private ShareListener listener;
    ShareHelper shareHelper;
    RoomInfo roomInfo;
    String roomUrl;
    /**
     * Soft reference, so the bitmap can be reclaimed under memory pressure; null until assigned.
     */
    SoftReference<Bitmap> cachedBitmap = null;

    /**
     * Index i here pairs with index i of shareIconResIds, so both arrays must keep the same length
     * and order.
     */
    private int[] shareNameResIds = {R.string.share_dialog_wechat, R.string.share_dialog_wechat_frieds,
            R.string.share_dialog_qq, R.string.share_dialog_sina,
            R.string.share_dialog_copy_url,};

    private int[] shareIconResIds = {R.drawable.share_wechat, R.drawable.share_wechat_friends,
            R.drawable.share_qq, R.drawable.share_sina, R.drawable.share_copy_url};

    public IngkeeShareLayoutView(Context context) {
        super(context);
        this.context = context;
    }

    public IngkeeShareLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initGrid();
    }

    public IngkeeShareLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    private void initGrid() {
        shareHelper = new ShareHelper(context);

        //准备要添加的数据条目
        List<Map<String, Object>> gvItem = new ArrayList<Map<String, Object>>();
        // Each map holds the label text under "name" and the drawable id under "image", matching
        // the from and to arrays passed to SimpleAdapter below.
        for (int i = 0; i < shareNameResIds.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("name", context.getResources().getString(shareNameResIds[i]));
            item.put("image", shareIconResIds[i]);
            gvItem.add(item);
        }
        //生成适配器的Item和动态数组对应的元素
        SimpleAdapter sa = new SimpleAdapter(context, gvItem,//数据来源
                R.layout.share_item_layout,    //每一个Gird布局的Xml
                new String[]{"name", "image"},//动态数组中的数据源的键对应到定义布局的View中
                new int[]{R.id.share_name_id, R.id.share_logo_id});
        GridView gridView = (GridView) findViewById(R.id.share_grid_id);
        gridView.setAdapter(sa);
        gridView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Field initializers run during construction, so this listener already exists when
     * onFinishInflate calls initGrid.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ShareItemClickListener(this);

    IUiListener uiListener = new ShareUiListener(this);
    private void loadRoomImage(){
        // Nothing loads while roomInfo is null; otherwise roomInfo.detail must be non-null for its
        // image URL to be read.
        if(roomInfo != null){
            ImageCacheManager.loadImage(roomInfo.detail.imageUrl, new RoomImageCallback(this));
        }
    }

    final void notifyListener() {
        if (listener != null) {
            listener.onShareReady();
        }
    }

    public void setRoomInfo(RoomInfo roomInfo){
        // Each call starts a new image load for the given room.
        this.roomInfo = roomInfo;
        loadRoomImage();
    }
    public void setRoomUrl(String roomUrl){
        this.roomUrl = roomUrl;
    }
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }
}
