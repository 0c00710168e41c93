/*
 * Shows a swipeable pager of full-screen album photos, with the caption, comment count and reward
 * count of the selected photo. The page opens either with a ready list of photos or with a topic
 * id that the presenter loads. In list mode, initViews passes the extras straight to showPhotos.
 * In load mode, it shows a status layer, and showPhotoDetail then feeds a one-photo list to
 * showPhotos or shows the not-found or retry view. The shared photos list and currentPhoto, which
 * the page listener sets, drive the labels, the action menu and the delete, report and reward
 * requests. Comment totals come back from AlbumCommentsActivity through onActivityResult, and
 * dragging the page vertically fades the background and closes it.
 */
package com.pridatra.videoliveplatform.album.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.album.contract.PhotoDetailContract;
import com.pridatra.videoliveplatform.album.presenter.PhotoDetailPresenterImpl;
import com.pridatra.videoliveplatform.album.data.model.Photo;
import com.pridatra.videoliveplatform.album.data.model.PhotoDetail;
import com.pridatra.videoliveplatform.album.data.model.PhotoScrollTarget;
import com.pridatra.videoliveplatform.album.data.model.TopicUpdate;
import com.pridatra.videoliveplatform.album.data.request.PublishTopicRequest;
import com.pridatra.videoliveplatform.album.data.request.ReplyRequest;
import com.pridatra.videoliveplatform.album.data.request.TopicRequest;
import com.pridatra.videoliveplatform.group.http.HttpManager;
import com.pridatra.videoliveplatform.group.picture.PictureUtils;
import com.pridatra.videoliveplatform.group.view.widget.BottomSheetDialog;
import com.pridatra.videoliveplatform.group.view.widget.PictureBrowsePageView;
import com.pridatra.videoliveplatform.group.view.widget.PictureBrowseViewPager;
import com.pridatra.videoliveplatform.group.view.widget.VerticalDragLayout;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.pridatra.videoliveplatform.util.TimeFormatter;
import com.pridatra.videoliveplatform.model.RbiCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

import de.greenrobot.event.EventBus;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpActivity;
import tv.panda.core.util.Logger;
import tv.panda.network.http.HttpClientFactory;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.animation.HeartLayout;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.event.MessageEvent2;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * 相册主贴详情浏览（或称大图浏览），分为 
 * startWithPhotos、startWithTopic 两种打开方式。
 * 前者浏览传入的多个主贴，可以滑动浏览；
 * 后者通过id加载单个主贴（可能带有多个图片）。
 * 两者都可以长按保存图片，可以举报以及删除（自己贴子），可以查看评论及打赏，
 * 以及可以上下拖动关闭页面。
 */
public class AlbumDetailActivity extends MvpActivity implements View.OnClickListener, PhotoDetailContract.PhotoDetailView {

	/**
	 * Tag for the image-load debug log.
	 */
	private static final String TAG = AlbumDetailActivity.class.getSimpleName();
	/** 帖子发布者rid*/
	private String posterRid = "";
	/** 帖子id*/
	private String topicId = "";

	private View topLayout;
	private View bottomLayout;
	private View dividerView;
	private View bottomContainer;

	private PictureBrowseViewPager viewPager;
	private VerticalDragLayout dragLayout;

	private TextView commentNumView;
	private TextView commentContentView;
	private TextView rewardView;
	private ImageView moreButton;
	private HeartLayout heartLayout;

	//以下是加载主贴详情所需
	/** 标志是否需要加载主贴详情*/
	private boolean needLoadDetail = false;
	/** 状态布局*/
	private View statusView;
	/** 错误布局提示*/
	private ViewStub errorStub;
	/** 404提示*/
	private ViewStub notFoundStub;
	/** 加载提示图*/
	private View loadingView;
	/** 错误提示图*/
	private View errorView;
	/** 404提示图*/
	private View notFoundView;

	/** 当前浏览的帖子*/
	private Photo currentPhoto;
	/** 当前索引*/
	private int currentPosition;
	/** 浏览的帖子*/
	private final List<Photo> photos = new ArrayList<>();

	/** rxjava对象管理*/
	protected CompositeSubscription subscriptions = new CompositeSubscription();

	/**
	 * Delegates to newPresenter; the rest of the class casts getPresenter() to
	 * PhotoDetailContract.PhotoDetailPresenter, so the two must agree.
	 */
	@Override
	@NonNull
	public MvpPresenter createPresenter() {
		return newPresenter();
	}

	/**
	 * 浏览多个主贴的方式
	 * @param context 上下文
	 * @param photos 图片地址信息列表，面向多个地址的List
	 * @param position 初始显示的索引
	 * @param posterRid 帖子发布者rid
	 */
	public static void startWithPhotos(Context context, List<Photo> photos, int position, String posterRid) {
		if (!ClickThrottle.isClickAllowed()) {
			return;
		}

		Intent intent = new Intent(context, AlbumDetailActivity.class);

		// The list goes as a Serializable extra, and initViews casts it back to ArrayList, so
		// callers should pass an ArrayList. No topicid is sent in this mode, so topicId stays
		// null; it is only used by load requests.
		intent.putExtra("picture_uri_info", (Serializable) photos);
		intent.putExtra("current_position", position);
		intent.putExtra("poster_rid", posterRid);
		// false makes initViews show the passed photos at once instead of requesting a topic.
		intent.putExtra("need_load_detail", false);

		context.startActivity(intent);
	}

	/**
	 * 浏览单个主贴的方式，无显示图片地址相关信息，直接通过id在内部生成请求加载
	 * @param context 上下文
	 * @param posterRid 帖子发布者rid
	 * @param topicId 帖子id
	 */
	public static void startWithTopic(Context context, String posterRid, String topicId) {
		if (!ClickThrottle.isClickAllowed()) {
			return;
		}

		Intent intent = new Intent(context, AlbumDetailActivity.class);

		intent.putExtra("poster_rid", posterRid);
		// No photo list is sent. initViews sees need_load_detail as true and asks the presenter
		// for the topic, and currentPosition falls back to 0.
		intent.putExtra("need_load_detail", true);
		intent.putExtra("topicid", topicId);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and data is then read without a null check, so the comment
		// page must return an intent.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// 10111 is the request code used by AlbumCommentsActivity.start, so this branch
				// runs when the comment page returns.
				case 10111:
					String topic_id = data.getStringExtra("topicid");
					int total_comment = data.getIntExtra("total_comment", 0);
					// Every photo whose topic id matches gets the new total. For example, topicid
					// "t2" with total_comment 5 sets comment_total to 5 on that photo, rebuilds
					// its formatted string and writes it to the comment label.
					for (Photo photo : photos) {
						if (photo.topicid.equals(topic_id)) {
							photo.comment_total = total_comment;
							photo.updateCommentTotalStr();
							commentNumView.setText(photo.getCommentTotalStr());
						}
					}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setSwipeBackEnabled(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_detail);

		// The return value is discarded; the call runs before initViews, which may already start a
		// topic load.
		HttpManager.getInstance(HttpClientFactory.getClient(this));

		initViews();
	}

	@Override
	protected boolean shouldSetStatusBarColor() {
		// Returning false declines the base activity's status bar colouring for this page.
		return false;
	}

	private void initViews() {
		// Null when the page was opened with startWithTopic; showPhotos ignores a null list.
		ArrayList<Photo> photos = (ArrayList<Photo>) getIntent().getSerializableExtra("picture_uri_info");
		posterRid = getIntent().getStringExtra("poster_rid");
		currentPosition = getIntent().getIntExtra("current_position", 0);
		needLoadDetail = getIntent().getBooleanExtra("need_load_detail", false);
		topicId = getIntent().getStringExtra("topicid");

		setToolbarNavigationIcon(R.drawable.toolbar_back_icon_white);
		toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlbumDetailActivity.this.finish();
			}
		});

		viewPager = (PictureBrowseViewPager) findViewById(R.id.viewpager);
		topLayout = findViewById(R.id.layout_top);
		bottomLayout = findViewById(R.id.layout_bottom);
		dividerView = findViewById(R.id.view_line);
		bottomContainer = findViewById(R.id.ll_bottom_container);
		dragLayout = (VerticalDragLayout) findViewById(R.id.drag_layout);
		dragLayout.setDragListener(dragListener);

		commentNumView = (TextView) findViewById(R.id.tv_album_comment_num);
		commentContentView = (TextView) findViewById(R.id.tv_album_comment_content);
		rewardView = (TextView) findViewById(R.id.tv_album_reward);
		moreButton = (ImageView) findViewById(R.id.iv_more);
		heartLayout = (HeartLayout) findViewById(R.id.heart_layout_album);

		moreButton.setOnClickListener(this);
		rewardView.setOnClickListener(this);
		commentNumView.setOnClickListener(this);

		// List mode fills the pager at once. Load mode inflates the status layer, with its own
		// toolbar and loading view, and keeps the error and 404 stubs uninflated until
		// showPhotoDetail needs them. It then requests the topic with the poster rid, the topic id
		// and the current user's rid.
		if (!needLoadDetail) {
			showPhotos(photos);
		} else {
			statusView = ((ViewStub) findViewById(R.id.stub_detail_status)).inflate();
			Toolbar toolBar = (Toolbar) statusView.findViewById(R.id.toolbar2);
			toolBar.setNavigationIcon(R.drawable.btn_title_back);
			toolBar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			loadingView = statusView.findViewById(R.id.layout_loading);
			errorStub = (ViewStub) findViewById(R.id.layout_error);
			notFoundStub = (ViewStub) findViewById(R.id.layout_topic_404);
			((PhotoDetailContract.PhotoDetailPresenter) getPresenter()).loadPhotoList(new TopicRequest(posterRid, topicId,
					String.valueOf(accountService.getUserInfo().rid)));
		}
	}

	private void showPhotos(List<Photo> photos) {
		// Photos are appended to the field; a null list leaves it empty, so the pager shows no
		// pages and the menu stays hidden.
		if (photos != null) {
			this.photos.addAll(photos);
		}

		PhotoPagerAdapter adapter = new PhotoPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(pageChangeListener);
		viewPager.setCurrentItem(currentPosition);

		// ViewPager calls onPageSelected only when the item changes, so selecting index 0 on a
		// fresh adapter reports nothing and the labels would stay blank; this call fills them.
		// When starting at index 2 of 5, the pager fires onPageSelected(2) itself. The size check
		// keeps photos.get(0) from failing on an empty list.
		if (currentPosition == 0 && currentPosition < this.photos.size()) {
			pageChangeListener.onPageSelected(0);
		}
	}

	@Override
	protected void onDestroy() {
		// Unsubscribes the work registered here, such as the picture saves that the menu starts
		// through PictureUtils.savePicture, so it cannot reach a destroyed activity.
		subscriptions.clear();
		// Detaching the listener stops drag callbacks from calling finish or touching views after
		// destroy.
		dragLayout.setDragListener(null);
		super.onDestroy();
	}

	@NonNull
	public PhotoDetailContract.PhotoDetailPresenter newPresenter() {
		return new PhotoDetailPresenterImpl(pandaApp);
	}

	@Override
	public void showPhotoDetail(FetcherResponse<PhotoDetail> data) {
		// 显示加载到的主贴详情
		loadingView.setVisibility(View.GONE);
		// errno 0 means the request succeeded; a missing topic, or a topic with no pictures, is
		// then treated as not found.
		if (data != null && data.errno == 0) {
			List<Photo> photos = new ArrayList<>(1);
			if (data.data == null || data.data.topicdetail == null || data.data.topicdetail.pics.size() == 0) {
				// The 404 view is inflated once and reused. Making it clickable keeps touches from
				// reaching the views beneath it, and hiding the more button blocks the menu;
				// statusView stays visible.
				if (notFoundView == null) {
					notFoundView = notFoundStub.inflate();
					notFoundView.setClickable(true);
				}
				notFoundView.setVisibility(View.VISIBLE);
				moreButton.setVisibility(View.INVISIBLE);
				return;
			}
			// currentPosition is 0 in load mode, so showPhotos selects this single photo itself
			// and fills the labels.
			photos.add(data.data.topicdetail);
			showPhotos(photos);
			statusView.setVisibility(View.GONE);
		} else {
			// The error view is inflated once. Tapping it brings the loading view back and repeats
			// the same request, whose answer returns to this method.
			if (errorView == null) {
				errorView = errorStub.inflate();
				errorView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadingView.setVisibility(View.VISIBLE);
						errorView.setVisibility(View.GONE);
						((PhotoDetailContract.PhotoDetailPresenter) getPresenter()).loadPhotoList(new TopicRequest(posterRid, topicId,
								String.valueOf(accountService.getUserInfo().rid)));
					}
				});
			}
			errorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showFollowResult(boolean success, int errCode, String errMsg) {
		// On success it shows the photo-deleted message, posts a PhotoScrollTarget with the
		// current photo's rid and false, and closes the page. As in the other two result
		// callbacks, a failure shows the server message if there is one, or else the network error
		// string.
		if (success) {
			ToastUtil.show(getApplicationContext(), R.string.album_photo_del_success);
			EventBus.getDefault().post(new PhotoScrollTarget(currentPhoto.rid, false));
			finish();
		} else if (!TextUtils.isEmpty(errMsg)) {
			ToastUtil.show(getApplicationContext(), errMsg);
		} else {
			ToastUtil.show(getApplicationContext(), R.string.fail_for_network_error);
		}
	}

	@Override
	public void showPhotoListResult(boolean success, int errCode, String errMsg, int bambooNum) {
		if (success) {
			// Adds the reward to the current photo. For example, bamboo 10 with bambooNum 5 puts
			// 15 on the label and floats "+5" over the heart layout.
			currentPhoto.bamboo += bambooNum;
			rewardView.setText(String.valueOf(currentPhoto.bamboo));
			ToastUtil.show(getApplicationContext(), getString(R.string.album_photo_send_bamboo_success, bambooNum));
			showBambooFloat(heartLayout, "+" + bambooNum);
			// The event carries the new total cast to int; the user info is then refreshed through
			// accountService.
			EventBus.getDefault().post(new TopicUpdate(currentPhoto.topicid, (int) currentPhoto.bamboo, true));
			accountService.refreshUserInfo();
		} else if (!TextUtils.isEmpty(errMsg)) {
			ToastUtil.show(getApplicationContext(), errMsg);
		} else {
			ToastUtil.show(getApplicationContext(), R.string.fail_for_network_error);
		}
	}

	@Override
	public void showLikeResult(boolean success, int errCode, String errMsg) {
		if (success) {
			// Success shows the report-sent message.
			ToastUtil.show(getApplicationContext(), R.string.report_success_album);
		} else if (!TextUtils.isEmpty(errMsg)) {
			ToastUtil.show(getApplicationContext(), errMsg);
		} else {
			ToastUtil.show(getApplicationContext(), R.string.fail_for_network_error);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_more:
				showActionMenu();
				break;
			case R.id.tv_album_comment_num:
				// Opens comments only when both ids are present; the comment page sends its new
				// total back through request code 10111 to onActivityResult.
				if (currentPhoto != null && !TextUtils.isEmpty(currentPhoto.groupid) && !TextUtils.isEmpty(currentPhoto.topicid)) {
					AlbumCommentsActivity.start(this, currentPhoto.groupid, currentPhoto.topicid, posterRid);
				}
				break;
			case R.id.tv_album_reward:
				if (currentPhoto != null) {
					((PhotoDetailContract.PhotoDetailPresenter) getPresenter()).loadPhotoDetail(new TopicRequest(currentPhoto.rid, currentPhoto.topicid,
							String.valueOf(accountService.getUserInfo().rid)));
				}
				break;
			default:
				break;
		}
	}

	public void showBambooFloat(final HeartLayout heartLayout,final String bambooNum) {
		if (heartLayout != null) {
			// Posting adds the floating text from the view's message queue rather than during the
			// current call; a null layout does nothing.
			heartLayout.post(new Runnable() {

				public void run() {
					heartLayout.addFloatText(R.drawable.album_detail_bamboo, bambooNum, R.color.green1);
				}
			});
		}
	}

	private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Runs on every page change, and once from showPhotos for index 0. currentPhoto is
			// what the menu, reward and comment actions act on, so it must be set before any of
			// them is used.
			currentPhoto = photos.get(position);

			commentContentView.setText(currentPhoto.content);

			// Zero counts show placeholder strings instead of a number.
			if (currentPhoto.comment_total > 0) {
				commentNumView.setText(currentPhoto.getCommentTotalStr());
			} else {
				commentNumView.setText(R.string.album_comment_num_desc);
			}

			if (currentPhoto.bamboo > 0) {
				rewardView.setText(String.valueOf(currentPhoto.bamboo));
			} else {
				rewardView.setText(R.string.album_comment_bamboo);
			}

			// The title is the photo's creation time relative to now, and each page shown sends
			// one statistics event with the topic id and poster rid.
			setTitle(TimeFormatter.formatRelativeTime(AlbumDetailActivity.this, currentPhoto.createtime));

			// 主贴详情页展示打点
			pandaApp.getStatisticService().reportEvent(pandaApp, currentPhoto.topicid, RbiCode.ACTION_PHOTOD_ETAIL_SHOW, posterRid, null);
		}
	};

	private void showActionMenu() {
		List<BottomSheetDialog.ActionItem> items = new ArrayList<>();
		// Delete is offered only on the user's own photo and report only on other users' photos;
		// save is always offered. Each action checks again that the list is not empty.
		if (isOwnPhoto()) {
			items.add(new BottomSheetDialog.ActionItem(R.string.album_photo_action_del, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (photos.size() != 0) {
						showDeleteConfirm(AlbumDetailActivity.this);
					}
				}
			}));
		}

		items.add(new BottomSheetDialog.ActionItem(R.string.campus_picture_save_picture, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (photos.size() != 0) {
					// Save takes the pager's current item, which matches currentPhoto once the
					// page listener has run.
					Uri uri = photos.get(viewPager.getCurrentItem()).getOriginUri();
					PictureUtils.savePicture(AlbumDetailActivity.this, subscriptions, uri);
				}
			}
		}));

		if (!isOwnPhoto()) {
			items.add(new BottomSheetDialog.ActionItem(R.string.album_photo_action_report, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (photos.size() != 0) {
						// When logged out, a login request event is posted instead of the dialog;
						// login is checked again after the dialog is confirmed.
						if (!accountService.isLogin()) {
							EventBus.getDefault().post(new MessageEvent2("MAS_START_LOGIN_UI", ""));
						} else {
							showReportConfirm(AlbumDetailActivity.this);
						}
					}
				}
			}));
		}

		//没有帖子时不显示菜单
		if (photos.size() > 0) {
			BottomSheetDialog.show(this, items);
		}

	}

	private boolean isOwnPhoto() {
		UserInfo2 user = accountService.getUserInfo();
		// False when no photo is selected; otherwise it compares the photo's rid with the current
		// user's rid as a string.
		return currentPhoto != null && currentPhoto.rid.equals(String.valueOf(user.rid));
	}

	private void showDeleteConfirm(Activity act) {
		Resources res = act.getResources();
		final AlertDialog dlg = new AlertDialog(act,
				res.getString(R.string.dialog_album_photo_del_title),
				res.getString(R.string.dialog_album_photo_del_btn_yes),
				res.getString(R.string.dialog_album_photo_del_btn_no),
				AlertDialog.DEFAULT_BTN.DEFAULT_YES);
		// The action is decided on dismiss from the clicked button id, so closing the dialog any
		// other way sends nothing. currentPhoto is read at that moment, not when the dialog
		// opened.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				int ret = dlg.getClickedButtonId();
				if (ret == R.id.button_continue) {
					// The delete request carries the poster rid, the topic id and the current
					// user's rid, and is sent through toggleFollow.
					PublishTopicRequest req = new PublishTopicRequest(
							currentPhoto.rid, currentPhoto.topicid, String.valueOf(accountService.getUserInfo().rid));
					((PhotoDetailContract.PhotoDetailPresenter) getPresenter()).toggleFollow(req);
				}
			}
		});

		dlg.show();
	}

	private void showReportConfirm(Activity act) {
		Resources res = act.getResources();
		final AlertDialog dlg = new AlertDialog(act,
				res.getString(R.string.dialog_album_photo_report_title),
				res.getString(R.string.dialog_album_photo_report_btn_yes),
				res.getString(R.string.dialog_album_photo_report_btn_no),
				AlertDialog.DEFAULT_BTN.DEFAULT_YES);
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				int ret = dlg.getClickedButtonId();
				if (ret == R.id.button_continue) {
					// Login is checked again at confirm time; a logged-out user gets the login
					// request event, and no report is sent.
					if (!accountService.isLogin()) {
						EventBus.getDefault().post(new MessageEvent2("MAS_START_LOGIN_UI", ""));
					} else {
						ReplyRequest req = new ReplyRequest(
								currentPhoto.rid, currentPhoto.topicid, String.valueOf(accountService.getUserInfo().rid));
						((PhotoDetailContract.PhotoDetailPresenter) getPresenter()).likePhoto(req);
					}
				}
			}
		});

		dlg.show();
	}

	/**
	 * 控件拖拽的回调，拖动时背景逐渐透明，拖拽结束后关闭页面
	 */
	private VerticalDragLayout.DragListener dragListener = new VerticalDragLayout.DragListener() {
		@Override
		public void onDragStart() {
		}

		@Override
		public void onDragReset() {
		}

		@Override
		public void onDragClosed() {
			finish();
			// Closes the page with no transition animation.
			overridePendingTransition(0, 0);
		}

		@Override
		public void onDragProgress(float progress) {//开始上下拖动的时候
			// The background alpha falls as the drag grows: progress 0.3 passes 0.7 to applyAlpha
			// on opaque black, and progress 1 passes 0.
			dragLayout.setBackgroundColor(PictureUtils.applyAlpha(0xFF000000, 1.0f - progress));
		}
	};

	private View.OnClickListener overlayToggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tap on a page toggles the overlay. The bottom container becomes GONE rather than
			// INVISIBLE, so it gives up its space while hidden.
			if (topLayout.getVisibility() == View.INVISIBLE) {
				topLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
				bottomContainer.setVisibility(View.VISIBLE);
			} else {
				topLayout.setVisibility(View.INVISIBLE);
				dividerView.setVisibility(View.INVISIBLE);
				bottomContainer.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Pages over the shared photos list. Each page's view is also its key, so isViewFromObject
	 * compares them by identity.
	 */
	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final PictureBrowsePageView pageView = new PictureBrowsePageView(container.getContext());
			// Zoom is capped at 15x. A tap toggles the overlay, and a long press opens the action
			// menu unless the activity is finishing or the list is empty.
			pageView.setMaxScale(15f);
			pageView.setOnClickListener(overlayToggleListener);
			pageView.setLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (!isFinishing() && !photos.isEmpty()) {
						showActionMenu();
						return true;
					}
					return false;
				}
			});

			pageView.getNormalImage().setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
				@Override
				public void onImageLoaded() {
					int width = pageView.getNormalImage().getSWidth();
					int height = pageView.getNormalImage().getSHeight();
					if (!isFinishing()) {
						Logger.debug(TAG, "onImageLoaded, " + width + ", " + height);
						// currentPosition holds the starting index and is not updated on swipes,
						// so scrolling is enabled once the starting page's image has loaded. The
						// image is then shown and fitted to its source width and height.
						if (position == currentPosition) {
							viewPager.setScrollEnabled(true);
						}
						pageView.showNormalImage();
						pageView.fitNormalImage(width, height);
					}
				}

				@Override
				public void onImageLoadError(Exception e) {
					super.onImageLoadError(e);
					// On a load error, a placeholder replaces the image unless the activity is
					// finishing.
					if (!isFinishing()) {
						pageView.showPlaceholder();
					}
				}

			});

			Photo curUriInfo = photos.get(position);
			// Each page loads its photo's original URI.
			Uri uri = curUriInfo.getOriginUri();
			PictureUtils.loadPicture(AlbumDetailActivity.this, pageView, uri);
			pageView.setBackgroundColor(Color.TRANSPARENT);

			container.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The tag stores the page index on the view.
			pageView.setTag(position);
			return pageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, since the returned key is that view.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
