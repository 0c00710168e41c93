/*
 * Shows a dialog with an invite code and a five-column grid of share targets. Tapping a target
 * draws an off-screen invite image into a JPEG in a share_cache folder and passes that path to the
 * chosen share call. onCreate builds the views and then builds the image view through
 * createShareImageView, so inviteCode, bgUrl and bonus must be set before the dialog is shown if
 * the image is to carry them. The image is saved on the first tap and then reused through
 * imageSaved and shareImagePath. Subclasses change the layout, texts, header, adapter, image view
 * and file name through the overridable hooks.
 */
package com.pridatra.videoliveplatform.hq.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pridatra.share.ImageSharer;
import com.pridatra.share.ShareManager;
import com.pridatra.share.sharedialog.ShareDialog;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.picture.PictureUtils;
import com.pridatra.videoliveplatform.hq.stats.StatisticsReporter;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.BaseShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import tv.panda.account.util.ImageSaver;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class InviteShareDialog extends BaseShareDialog {

	/**邀请码*/
	protected TextView	inviteCodeView;
	private SimpleAdapter shareAdapter;
	private View shareImageView;
	protected Activity activity;
	/**
	 * Tag passed to the statistics report on each grid tap; set through setShareSource.
	 */
	private String source = "";
	private ShareManager shareManager;
	private ImageSharer shareFileHandler;
	/**
	 * Stays null until a save succeeds, and while it is empty every grid tap stops with a toast.
	 */
	protected String shareImagePath;
	/**
	 * Set after the first save attempt whether or not it succeeded, so the bitmap is drawn at most
	 * once per dialog instance.
	 */
	protected boolean imageSaved = false;
	protected String bgUrl;
	protected AppServices app;
	protected String bonus;//奖励
	protected String inviteCode;

	public InviteShareDialog(Activity activity) {
		super(activity, R.style.translparent_percent_dialog);
		this.activity = activity;
		app = (AppServices) activity.getApplication();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews looks up views, and initShareImage runs last so
		// the image view reads inviteCode and bgUrl as they stand at creation.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		setCanceledOnTouchOutside(false);
		initViews();
		initShareImage();
	}

	protected int getLayoutId() {
		return R.layout.layout_hq_invite_dialog;
	}

	/**
	 * Fills the header, description, code and title from the overridable hooks and calls
	 * onShareReady once the code is shown. It then builds the share helpers and the grid, one cell
	 * per ShareDialog.shareNameResIds entry; the click handler maps positions 0 to 4 to fixed
	 * targets, so that array's order must match its switch.
	 */
	private void initViews() {
		inviteCodeView = (TextView) findViewById(R.id.tv_invite_code);
		View headerView = findViewById(R.id.tv_header);
        headerView.setVisibility(isHeaderVisible()? View.VISIBLE : View.GONE);

        TextView descView = (TextView) findViewById(R.id.tv_desc);
        descView.setText(getDescText());
		inviteCodeView.setText(inviteCode);
		onShareReady();

		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getTitleText());

		shareManager = new ShareManager(getContext(), app.getLogService());
		// The sharer gets the same ShareManager used for the install checks in the click handler.
		shareFileHandler = new ImageSharer(activity, app, shareManager);
		ArrayList<HashMap<String, Object>> listShareItem = new ArrayList<HashMap<String, Object>>();
		// shareIconResIds is read with the same index, so it must be at least as long as
		// shareNameResIds.
		for (int i = 0; i < ShareDialog.shareNameResIds.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("image", ShareDialog.shareIconResIds[i]);
			map.put("name", getContext().getResources().getString(ShareDialog.shareNameResIds[i]));
			listShareItem.add(map);
		}

		GridView gridView = (GridView) findViewById(R.id.gridview);
		shareAdapter = createShareAdapter(listShareItem);
		gridView.setAdapter(shareAdapter);
		// Five columns put the five targets handled by the click handler in one row.
		gridView.setNumColumns(5);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(itemClickListener);

		findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	protected SimpleAdapter createShareAdapter(ArrayList<HashMap<String, Object>> listShareItem) {
		// Only the "image" key is bound, to the icon view; the "name" strings in each map are not
		// shown by this adapter.
		return new SimpleAdapter(getContext(), listShareItem, R.layout.share_item_layout, new String[] { "image" },
				new int[] { R.id.share_icon });
	}

	protected void initShareImage() {
		shareImageView = createShareImageView();
	}

	protected View createShareImageView() {
		return InviteViewFactory.createInviteView(app,activity,inviteCode,bgUrl);
	}

	/**
	 * Saves the image on the first tap and stops with a toast if there is still no path. Positions
	 * 0 and 1 call shareImageToWeixin with false and true, 2 and 3 call shareImageToQQ and
	 * shareImageToQzone, and 4 calls shareLocalImage. Each first checks the matching install
	 * method, dismisses only after sharing, and reports the tap whether or not the app was
	 * installed.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (!imageSaved) {
				saveShareImage(shareImageView);
			}
			if (TextUtils.isEmpty(shareImagePath)) {
				ToastUtil.show(getContext(), "");
				return;
			}

			switch (position) {
			case 0:
				if (shareManager.isWeixinInstalled()) {
					shareFileHandler.shareImageToWeixin(shareImagePath, false);
					dismiss();
				} else {
					// share_app_not_install is a format string that takes the target's display
					// name as its argument.
					String message = String.format(getContext().getResources().getString(R.string.share_app_not_install),
							getContext().getResources().getString(R.string.share_to_name_weixin_friend));
					ToastUtil.show(getContext(), message);
				}

				StatisticsReporter.report(app, "", source);

				break;
			case 1:
				if (shareManager.isWeixinInstalled()) {
					shareFileHandler.shareImageToWeixin(shareImagePath, true);
					dismiss();
				} else {
					String message = String.format(getContext().getResources().getString(R.string.share_app_not_install),
							getContext().getResources().getString(R.string.share_to_name_weixin_friend));
					ToastUtil.show(getContext(), message);
				}

				StatisticsReporter.report(app, "", source);
				break;
			case 2:
				if (shareManager.isQQInstalled()) {
					shareFileHandler.shareImageToQQ(shareImagePath);
					dismiss();
				} else {
					String message = String.format(getContext().getResources().getString(R.string.share_app_not_install),
							getContext().getResources().getString(R.string.share_to_name_qq));
					ToastUtil.show(getContext(), message);
				}

				StatisticsReporter.report(app, "", source);
				break;
			case 3:
				if (shareManager.isQQInstalled()) {
					shareFileHandler.shareImageToQzone(shareImagePath);
					dismiss();
				} else {
					String message = String.format(getContext().getResources().getString(R.string.share_app_not_install),
							getContext().getResources().getString(R.string.share_to_name_qq));
					ToastUtil.show(getContext(), message);
				}

				StatisticsReporter.report(app, "", source);
				break;
			case 4:
				if (shareManager.isWeiboInstalled()) {
					shareManager.shareLocalImage(activity, shareImagePath);
					dismiss();
				} else {
					String message = String.format(getContext().getResources().getString(R.string.share_app_not_install),
							getContext().getResources().getString(R.string.share_to_name_weibo));
					ToastUtil.show(getContext(), message);
				}

				StatisticsReporter.report(app, "", source);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setShareSource(String source) {
		this.source = source;
	}

	@Override
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
		if (inviteCodeView != null) {
			inviteCodeView.setText(inviteCode);
		}
	}

	/**
	 * Empty hook, called from initViews right after the code is set on its view and before the
	 * title and grid are built.
	 */
	protected void onShareReady() {

	}

	@Override
	public void setBackgroundUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

	/**
	 * Read by the winner subclass when it builds its image view.
	 */
	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public String getTitleText() {
		return getContext().getString(R.string.hq_invite_title);
	}

	public String getDescText() {
		return getContext().getString(R.string.hq_invite_des);
	}

	public boolean isHeaderVisible() {
		return true;
	}

	/**
	 * Draws the view into a 750 by 1334 bitmap and writes it as invite_normal.jpg in share_cache,
	 * overwriting any earlier file of that name. shareImagePath is set only if the write succeeds,
	 * but imageSaved is set either way.
	 */
	protected void saveShareImage(View inviteView) {
		String parent = PictureUtils.getPandaSubDir("share_cache").getAbsolutePath();
		String name = String.valueOf("invite_normal.jpg");
		Bitmap shareImage = DisplayUtils.createBitmapFromView(inviteView, 750, 1334);
		if (ImageSaver.saveBitmap(shareImage, parent, name)) {
			shareImagePath = parent + File.separator + name;
		}
		imageSaved = true;
	}

}
