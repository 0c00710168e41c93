/*
 * Presents a grid of five share targets for a live room and sends each click to the matching
 * ShareHelper call. initView runs from onFinishInflate and builds the grid from shareNames and
 * shareIcons. setRoomInfo stores the room and starts loading its picture into a soft-referenced
 * bitmap, and setRoomUrl supplies the link. A click formats the share title from the room's name,
 * viewer count and id, then either shares through the chosen app or shows a not-installed toast,
 * and notifies the ShareListener after a share call.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.a.a.g_2;
import com.a.a.h.a.c_2;
import com.a.a.h.b.g;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApp;
import tv.panda.videoliveplatform.callback.ShareCallback;
import tv.panda.videoliveplatform.model.ShareError;
import tv.panda.videoliveplatform.share.ShareHelper;

public class IngkeeShareLayoutView extends LinearLayout
{
	private Context context;
	private ShareHelper shareHelper;
	private EnterRoomInfo roomInfo;
	private String roomUrl;
	private VideoLiveApp app;
	private SoftReference<Bitmap> cachedBitmap = null;
	private ShareListener listener;
	/**
	 * shareNames and shareIcons are parallel arrays whose index is the grid position handled by
	 * the switch in itemClickListener, so reordering one means reordering the other and the cases.
	 */
	private int[] shareNames = { R.string.share_to_name_weibo, R.string.share_to_name_weixin_friend, R.string.share_to_name_weixin_timeline, R.string.share_to_name_qq,
			R.string.share_to_name_qqzone };
	private int[] shareIcons = { R.drawable.ingkee_share_weibo, R.drawable.ingkee_share_wechat, R.drawable.ingkee_share_pyq, R.drawable.ingkee_share_qq, R.drawable.ingkee_share_qqzone };

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			// roomInfo is read without a null check, so setRoomInfo must have been called before
			// the grid is clicked.
			String roomTitle = String.format(context.getResources().getString(R.string.share_to_message_title), roomInfo.roomInfo.name, NumberFormatUtils.format(roomInfo.roomInfo.getPersonNumText()),
					String.valueOf(roomInfo.roomInfo.id));
			// bitmap stays null if the picture has not loaded yet or the soft reference was
			// cleared, and the share calls then receive null.
			Bitmap bitmap = null;
			if (cachedBitmap != null) {
				bitmap = cachedBitmap.get();
			}

			switch (position) {
			case 0:
				if (shareHelper.isWeiboInstalled()) {
					shareHelper.shareToWeibo(roomTitle, roomUrl, bitmap);
					// The listener is notified as soon as the share call returns, not when the
					// target app reports a result.
					notifyShareComplete();
				} else {
					String string = String.format(context.getResources().getString(R.string.share_app_not_install), context.getResources().getString(R.string.share_to_name_weibo));
					ToastUtils.show(context, string);
				}
				break;
			case 1:
				if (shareHelper.isWeixinInstalled()) {
					shareHelper.shareToWeixinFriend(context.getResources().getString(R.string.title_activity_main_fragment), roomTitle, roomUrl, bitmap);
					notifyShareComplete();
				} else {
					String string = String.format(context.getResources().getString(R.string.share_app_not_install), context.getResources().getString(R.string.share_to_name_weixin_friend));
					ToastUtils.show(context, string);
				}
				break;
			case 2:
				if (shareHelper.isWeixinInstalled()) {
					shareHelper.shareToWeixinTimeline(roomTitle, roomTitle, roomUrl, bitmap);
					notifyShareComplete();
				} else {
					String string = String.format(context.getResources().getString(R.string.share_app_not_install), context.getResources().getString(R.string.share_to_name_weixin_friend));
					ToastUtils.show(context, string);
				}
				break;
			case 3:
				if (shareHelper.isQQInstalled()) {
					// The QQ targets pass the picture URL and shareCallback instead of the bitmap;
					// the boolean is false for the QQ entry and true for the QQ zone entry at
					// position 4.
					shareHelper.shareToQQ(false, roomTitle, roomUrl, roomInfo.roomInfo.pictures_img, shareCallback);
					notifyShareComplete();
				} else {
					String string = String.format(context.getResources().getString(R.string.share_app_not_install), context.getResources().getString(R.string.share_to_name_qq));
					ToastUtils.show(context, string);
				}
				break;
			case 4:
				if (shareHelper.isQQInstalled()) {
					shareHelper.shareToQQ(true, roomTitle, roomUrl, roomInfo.roomInfo.pictures_img, shareCallback);
					notifyShareComplete();
				} else {
					String string = String.format(context.getResources().getString(R.string.share_app_not_install), context.getResources().getString(R.string.share_to_name_qq));
					ToastUtils.show(context, string);
				}
				break;
			}
		}
	};

	private void initView() {
		app = (VideoLiveApp) context.getApplicationContext();
		shareHelper = app.getShareHelper(context);

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < shareNames.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", context.getResources().getString(shareNames[i]));
			item.put("image", shareIcons[i]);
			data.add(item);
		}
		GridView gridView = (GridView) this.findViewById(R.id.gridview);
		// SimpleAdapter binds the "name" string to share_name and the "image" resource id to
		// share_icon in each item layout.
		SimpleAdapter saImageItems = new SimpleAdapter(context, data, R.layout.ingkee_share_item_layout, new String[] { "name", "image" }, new int[] { R.id.share_name, R.id.share_icon });
		gridView.setAdapter(saImageItems);
		gridView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Only errors are reported, as a toast showing the failure text followed by the error message;
	 * cancel and completion do nothing.
	 */
	private ShareCallback shareCallback = new ShareCallback() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object obj) {
		}

		@Override
		public void onError(ShareError error) {
			ToastUtils.show(context, context.getResources().getString(R.string.share_to_qq_failed) + error.message);
		}
	};

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	/**
	 * Requests the room picture as a bitmap; the callback stores any non-null result in a soft
	 * reference, so the cached bitmap can be reclaimed under memory pressure.
	 */
	private void loadRoomImage() {
		if (roomInfo != null) {
			g_2.b(context).a(roomInfo.roomInfo.pictures_img).h().a(new g<Bitmap>() {

				@Override
				public void onResourceReady(Bitmap resource, c_2<? super Bitmap> glideAnimation) {
					cacheBitmap(resource, glideAnimation);
				}

				public void cacheBitmap(Bitmap resource, c_2<? super Bitmap> glideAnimation) {
					if (resource != null)
						cachedBitmap = new SoftReference<Bitmap>(resource);
				}
			});
		}
	}

	public IngkeeShareLayoutView(Context context) {
		super(context);
		this.context = context;
	}

	public IngkeeShareLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public IngkeeShareLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private void notifyShareComplete() {
		if(listener != null)
		{
			this.listener.onShareDone();
		}
	}
	
	/**
	 * Each call starts a new picture load; until it delivers, clicks share with the previous
	 * cached bitmap or with none.
	 */
	public void setRoomInfo(EnterRoomInfo roomInfo) {
		this.roomInfo = roomInfo;
		loadRoomImage();
	}

	public interface ShareListener {
		public void onShareDone();
	}

	public void setListener(ShareListener listener) {
		this.listener = listener;
	}

	public void setRoomUrl(String roomUrl)
	{
		this.roomUrl = roomUrl;
	}
}
