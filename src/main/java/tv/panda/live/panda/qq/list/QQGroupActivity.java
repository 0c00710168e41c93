/*
 * Lists QQ groups in a RecyclerView with swipe-to-refresh, an empty-state image, an error layout
 * with reload, and a toolbar add icon. onCreate finds the views and builds the icon, then creates
 * the presenter, which binds itself through setPresenter. Only after that are refresh and the list
 * set up, with the first load posted 1.5 s later. The presenter drives the screen through the
 * View2 methods, each toggling one view; for example, hideAddButton shows the empty image and
 * start hides the list. A long press highlights a row and opens DeleteQQDialog above it, keeping
 * the position and QQ number for getSelectedPosition and getSelectedQQ.
 */
package tv.panda.live.panda.qq.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import tv.panda.live.biz.bean.share.ShareInfo;
import tv.panda.live.biz.xingyan.XYBiz;
import tv.panda.live.panda.R;
import tv.panda.live.panda.qq.dialog.DeleteQQDialog;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.util.DrawableSpan;
import tv.panda.live.view.BaseActivity;

public class QQGroupActivity extends BaseActivity implements View.OnClickListener,
		DeleteQQDialog.OnDeleteListener, QQGroupListAdapter.OnItemClickListener, QQGroupListAdapter.OnItemLongClickListener,
		QQGroupContract.View2 {
	
	RecyclerView groupList;
	SwipeRefreshLayout refreshLayout;
	SimpleDraweeView emptyImage;
	LinearLayout errorLayout;
	TextView reloadButton;
	
	/**
	 * Package-visible so AddClickListener, ListLoadRunnable and RefreshLoadRunnable can call it,
	 * and null if the presenter constructor throws.
	 */
	QQGroupContract.Presenter presenter;
	
	private AppCompatTextView addButton;
	
	private QQGroupListAdapter adapter;
	private DeleteQQDialog deleteDialog;
	
	/**
	 * Set by showGroupMenu and read back through getSelectedPosition and getSelectedQQ.
	 */
	private int selectedPosition;
	private String selectedQq;
	/**
	 * Row highlighted while the delete dialog is open; DialogCancelListener and onDelete paint it
	 * white again.
	 */
	View selectedView;
	
	@Override
	public void setPresenter(QQGroupContract.Presenter presenter) {
		bindPresenter(presenter);
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pl_libpanda_qq_group_activity);
		findViews();
		setupAddButton();
		try {
			new QQGroupListPresenter(this, this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Refresh and list setup come after the presenter exists, because the load that setupList
		// schedules calls it.
		setupRefresh();
		setupList();
	}
	
	private void findViews() {
		groupList = (RecyclerView) findViewById(R.id.rv_qq_group_list);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.xy_swipe_qq_group_refresh);
		emptyImage = (SimpleDraweeView) findViewById(R.id.iv_qq_group_list_empty);
		errorLayout = (LinearLayout) findViewById(R.id.ll_qq_group_list_error);
		reloadButton = (TextView) findViewById(R.id.tv_qq_group_reload);
		emptyImage.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
	}
	
	private void setupAddButton() {
		addButton = getToolbarSubTitle();
		SpannableStringBuilder spanString = new SpannableStringBuilder("");
		// The add icon's text is a single drawable scaled to 16 dp high.
		appendIcon(this, spanString, R.drawable.pl_libpanda_setting_right_add_qq, 16.0f);
		addButton.setText(spanString);
		addButton.setOnClickListener(AddClickListener.create(this));
		// Stays hidden until showGuide makes it visible.
		addButton.setVisibility(View.GONE);
	}
	
	/**
	 * Appends one space carrying the drawable, then a plain space. The drawable's height is set to
	 * sizeDp in pixels and its width is scaled to keep the aspect ratio; a 48x24 icon at a 32 px
	 * size gets bounds of 64x32.
	 */
	protected void appendIcon(Context context, SpannableStringBuilder spanString, int drawableId, float sizeDp) {
		SpannableString ss = new SpannableString(" ");
		Drawable d = ContextCompat.getDrawable(context, drawableId);
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		float size = DensityUtils.dpToPx(context, sizeDp);
		float ww = size * w * 1.0f / h;
		d.setBounds(0, 0, (int) ww, (int) size);
		DrawableSpan span = new DrawableSpan(d);
		ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.append(ss);
		spanString.append(" ");
	}
	
	private void setupList() {
		if (groupList != null) {
			adapter = new QQGroupListAdapter(this);
			groupList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
			groupList.setAdapter(adapter);
			adapter.setClickListener(this);
			adapter.setLongClickListener(this);
			loadGroups2();
		}
	}
	
	/**
	 * Static and shared with RefreshListener. Every post uses the activity as its token, so
	 * onDestroy removes only this activity's callbacks.
	 */
	static Handler handler = new Handler();
	
	private void loadGroups2() {
		showLoadingProgress();
		// The spinner appears now, and the load starts 1500 ms of uptime later.
		handler.postAtTime(ListLoadRunnable.create(this), this, SystemClock.uptimeMillis() + 1500);
	}
	
	private void setupRefresh() {
		if (refreshLayout != null) {
			refreshLayout.setColorSchemeResources(R.color.pl_libutil_colorRed,
					R.color.pl_libutil_colorYellow,
					R.color.pl_libutil_colorGreen);
			refreshLayout.setOnRefreshListener(RefreshListener.create(this));
		}
	}
	
	public void bindPresenter(QQGroupContract.Presenter presenter) {
		this.presenter = presenter;
	}
	
	@Override
	public void showGroups(ArrayList<ShareInfo> groups) {
		if (adapter != null) {
			adapter.setGroups(groups);
		}
	}
	
	@Override
	public void showGroupList() {
		if (groupList != null && groupList.getVisibility() != View.VISIBLE) {
			groupList.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void start() {
		// Hides the group list; removeGroupAt calls this when the last row is removed.
		if (groupList != null && groupList.getVisibility() != View.GONE) {
			groupList.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void showError(String code, String msg) {
		if (errorLayout != null && errorLayout.getVisibility() != View.VISIBLE) {
			errorLayout.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(this, getString(R.string.pl_libres_error_, msg, code), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void hideLoading() {
		// Hides the error layout.
		if (errorLayout != null && errorLayout.getVisibility() != View.GONE) {
			errorLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void hideAddButton() {
		// Shows the empty-state image, which calls presenter.addGroup when tapped.
		if (emptyImage != null && emptyImage.getVisibility() != View.VISIBLE) {
			emptyImage.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void showAddButton() {
		// Hides the empty-state image.
		if (emptyImage != null && emptyImage.getVisibility() != View.GONE) {
			emptyImage.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void showGuide() {
		// Shows the toolbar add icon.
		if (addButton != null && addButton.getVisibility() != View.VISIBLE) {
			addButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void hideGuide() {
		if (addButton != null && addButton.getVisibility() != View.GONE) {
			addButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void hideList() {
		// Stops the refresh spinner if it is running.
		if (refreshLayout != null && refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
	}
	
	@Override
	public void showLoadingProgress() {
		if (refreshLayout != null && !refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(true);
		}
	}
	
	@Override
	public void removeGroupAt(int position) {
		// When the removal leaves the list empty, the screen switches to the empty image, with the
		// list, the error layout and the spinner all hidden.
		adapter.removeItem(position);
		ArrayList<ShareInfo> list = adapter.getGroups();
		if (list.size() <= 0) {
			hideAddButton();
			start();
			hideLoading();
			hideList();
		}
	}
	
	@Override
	public void showGroupMenu(View view, int position, String qqNumber) {
		// Nothing happens while finishing, and a new dialog is built on each long press.
		if (!isFinishing()) {
			selectedPosition = position;
			selectedQq = qqNumber;
			deleteDialog = new DeleteQQDialog(this, R.style.pl_libpanda_PopDeleteDialogStyle);
			deleteDialog.setOnDeleteListener(this);
			int[] pos = new int[2];
			selectedPosition = position;
			selectedView = view;
			// The row stays highlighted until the dialog is cancelled or delete is chosen.
			selectedView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.pl_libpanda_qq_group_item_selected));
			view.getLocationOnScreen(pos);
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = getWindowManager();
			if (wm != null) {
				Display display = wm.getDefaultDisplay();
				if (display != null) {
					display.getMetrics(dm);
					if (deleteDialog != null) {
						Window window = deleteDialog.getWindow();
						if (window != null) {
							WindowManager.LayoutParams params = window.getAttributes();
							if (params != null) {
								params.gravity = Gravity.BOTTOM;
								// With bottom gravity, y is the distance up from the screen
								// bottom, so the dialog's bottom edge sits on the row's top. A
								// 1920 px screen and a row top at 600 give y = 1320. The dialog is
								// shown only when the window manager, display, window and params
								// are all available.
								params.y = dm.heightPixels - pos[1];
								window.setAttributes(params);
								deleteDialog.setCanceledOnTouchOutside(true);
								deleteDialog.setOnCancelListener(DialogCancelListener.create(this));
								deleteDialog.show();
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	@Override
	public String getSelectedQQ() {
		// A null or empty number becomes "".
		return !TextUtils.isEmpty(selectedQq) ? selectedQq : "";
	}
	
	@Override
	public void onClick(View v) {
		if (v != null && presenter != null) {
			if (v == emptyImage) {
				presenter.addGroup();
			} else if (v == reloadButton) {
				presenter.refreshGroups();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 17 and 18 reload the list only when a result intent came back; a null intent
		// leaves the list as it is.
		if (data != null) {
			switch (requestCode) {
				case 17:
					loadGroups2();
					break;
				case 18:
					loadGroups2();
					break;
			}
		}
	}
	
	@Override
	public void onItemClick(int position, ShareInfo group) {
		if (group != null && presenter != null) {
			// A null or empty title, url or desc is passed as "".
			presenter.openEditGroup(
					position,
					TextUtils.isEmpty(group.title) ? "" : group.title,
					TextUtils.isEmpty(group.url) ? "" : group.url,
					TextUtils.isEmpty(group.desc) ? "" : group.desc,
					false
			);
		}
	}
	
	@Override
	public void onItemLongClick(View view, int position, String qqNumber) {
		if (presenter != null) {
			presenter.showGroupMenu(view, position, qqNumber);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops the pending loads posted with this activity as token before the request queues are
		// cancelled.
		handler.removeCallbacksAndMessages(this);
		super.onDestroy();
		/** 关闭请求队列 */
		XYBiz.getInstance().cancelRequests("getQQGroupList");
		/** 关闭请求队列 */
		XYBiz.getInstance().cancelRequests("deleteQQGroup");
	}
	
	@Override
	public void onDelete() {
		// Skipped once finishing or without a presenter, which leaves the dialog open.
		if (isFinishing() || presenter == null) {
			return;
		}
		if (deleteDialog != null) {
			// dismiss does not fire the cancel listener, so the row colour is reset here as well.
			deleteDialog.dismiss();
		}
		if (selectedView != null) {
			selectedView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
		}
		presenter.deleteGroup();
	}
}
