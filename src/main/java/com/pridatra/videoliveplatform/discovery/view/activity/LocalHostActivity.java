/*
 * Runs a screen that finds the user's location and hands it to a local host list. A tap on the
 * click area, a retry from the list, or a resume after a permission or GPS dialog confirmation
 * starts LocationHelper and turns the header into a spinner. The success and failure callbacks
 * clear the shared locating flag, send a report and pass the coordinates or the error to
 * LocalHostListView. The list then calls back with a city name to show, and with whether the
 * result was valid, which picks the code sent with the next click report.
 */
package com.pridatra.videoliveplatform.discovery.view.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.discovery.view.LocalHostListView;
import com.pridatra.videoliveplatform.group.helper.LocationHelper;
import com.pridatra.videoliveplatform.util.SpanTextBuilder;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.utils.ToastUtils;

public class LocalHostActivity extends BaseNoFragmentActivity implements View.OnClickListener, LocalHostListView.LocationCallback, LocationHelper.PermissionDialogCallback, LocationHelper.GpsDialogCallback {

  private TextView stateView;
  private TextView titleView;

  private LocalHostListView listView;
  private View progressView;
  private View clickArea;

  private LocationHelper locationHelper;

  /**
   * Keeps requests from overlapping: each start path checks that it is false and then sets it, and
   * only the success and failure callbacks clear it.
   */
  private AtomicBoolean locating = new AtomicBoolean(false);

  private final String oneCode = "1";
  /**
   * twoCode also seeds lastLocateResult, so a click made before any result has arrived reports
   * "2".
   */
  private final String twoCode = "2";

  // 最后一次定位结果
  private String lastLocateResult = twoCode;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The toolbar flag is set before super.onCreate, so it is already in place while the base
    // activity's creation runs.
    enableToolbar(true);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_local_host);
    initViews();
  }

  private void initViews() {
    setBackIcon(R.drawable.btn_title_back);

    listView = (LocalHostListView) findViewById(R.id.layout_local_host_list);
    listView.setCallBack(this);

    locationHelper = new LocationHelper(this);

    locationHelper.setCancelled(false);

    // Each dialog body joins a title and a description into one Spannable with different sizes and
    // colors, and each button gets its own one-span text.
    Spannable permissionDesc = SpanTextBuilder.create(this).append(getString(R.string.local_host_location_permission_dialog_content_title),
        R.dimen.sp_15, R.color.alert_dialog_title_black, true)
        .append(getString(R.string.local_host_location_permission_dialog_content_desc), R.dimen.sp_13, R.color.alert_dialog_content_grey, false).build();

    Spannable permissionConfirm = SpanTextBuilder.create(this).append(getString(R.string.local_host_location_permission_dialog_confirm), R.dimen.sp_15,
        R.color.green_1c, false).build();

    Spannable permissionCancel = SpanTextBuilder.create(this).append(getString(R.string.local_host_location_permission_dialog_cancel), R.dimen.sp_15,
        R.color.alert_dialog_cancel, false).build();

    locationHelper.setPermissionDialogText(permissionDesc, permissionCancel, permissionConfirm);

    Spannable gpsDesc = SpanTextBuilder.create(this).append(getString(R.string.local_host_location_gps_provider_dialog_content_title),
        R.dimen.sp_15, R.color.alert_dialog_title_black, true)
        .append(getString(R.string.local_host_location_gps_provider_dialog_content_desc), R.dimen.sp_13, R.color.alert_dialog_content_grey, false).build();

    Spannable gpsConfirm = SpanTextBuilder.create(this).append(getString(R.string.campus_location_primission_dialog_confirm), R.dimen.sp_15,
        R.color.green_1c, false).build();

    Spannable gpsCancel = SpanTextBuilder.create(this).append(getString(R.string.local_host_location_gps_provider_dialog_cancle), R.dimen.sp_15,
         R.color.alert_dialog_cancel, false).build();

    locationHelper.setGpsDialogText(gpsDesc, gpsCancel, gpsConfirm);

    // Texts and callbacks are set here, before any path can call startLocation, so the first
    // dialog already has its content and its listener.
    locationHelper.setPermissionDialogCallback((LocationHelper.PermissionDialogCallback)this);
    locationHelper.setGpsDialogCallback((LocationHelper.GpsDialogCallback)this);

    titleView = (TextView) findViewById(R.id.tv_location_title);
    stateView = (TextView) findViewById(R.id.tv_location_state);
    clickArea = findViewById(R.id.ll_locate_click_area);
    clickArea.setOnClickListener(this);

    progressView = findViewById(R.id.progress_location);
  }

  @Override public void onLocationSuccess(String longitude, String latitude) {
    locating.set(false);
    statisticService.report(pandaApp, "-1", "10096", "1", oneCode);
    listView.requestLocation(longitude, latitude);
  }

  @Override public void onLocationFailure(boolean isNeedShowToast, int errorCode, String errorMsg) {
    locating.set(false);
    statisticService.report(pandaApp, "-1", "10096", "1", twoCode);
    listView.onLocationError(isNeedShowToast, errorCode, errorMsg);
  }

  /**
   * The permission and GPS dialogs share codes: an impression sends "10119", and a button press
   * sends "10120" with "2" for confirm and "1" for cancel.
   */
  @Override public void onDialogAction(LocationHelper.DialogAction action) {
    switch (action) {
      case PERMISSON_CONFIRM_DIALOG_IMPRESSION:
        statisticService.report(pandaApp,"-1", "10119", "", "");
        break;
      case PERMISSON_CONFIRM_DIALOG_CLICK_OK:
        statisticService.report(pandaApp,"-1", "10120", "", "2");
        break;
      case PERMISSON_CONFIRM_DIALOG_CLICK_CANCEL:
        statisticService.report(pandaApp,"-1", "10120", "", "1");
        break;
      case PROVIDER_CONFIRM_DIALOG_IMPRESSION:
        statisticService.report(pandaApp,"-1", "10119", "", "");
        break;
      case PROVIDER_CONFIRM_DIALOG_CLICK_OK:
        statisticService.report(pandaApp,"-1", "10120", "", "2");
        break;
      case PROVIDER_CONFIRM_DIALOG_CLICK_CANCEL:
        statisticService.report(pandaApp,"-1", "10120", "", "1");
        break;
    }
  }

  @Override
  protected void onDestroy() {
    // The helper is marked cancelled before it is released, then the field is nulled, so nothing
    // that touches locationHelper may run after this.
    locationHelper.setCancelled(true);
    locationHelper.release();
    locationHelper = null;
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    // A tap while a request is running only shows the in-progress toast; the report carries
    // lastLocateResult, the outcome of the previous attempt.
    if (! locating.get()) {
      locating.set(true);
      locationHelper.startLocation();
      showLocating();
      statisticService.report(pandaApp, "-1", "10118", "", lastLocateResult);
    } else {
      ToastUtils.show(getApplicationContext(), getString(R.string.location_doing));
    }
  }

  private void showLocating() {
    titleView.setText(getString(R.string.location_doing));
    stateView.setVisibility(View.GONE);
    progressView.setVisibility(View.VISIBLE);
  }

  /**
   * The permission and GPS confirmations set this to put off starting location until the next
   * onResume, which clears it once the start happens.
   */
  private boolean locateOnResume = false;
  @Override
  protected void onResume() {
    super.onResume();
    // A pending start is skipped while a request is running and stays set until a later resume
    // finds locating false.
    if (! locating.get()) {
      if (locateOnResume) {
        locating.set(true);
        locationHelper.startLocation();
        showLocating();
        locateOnResume = false;
      }
    }
  }

  @Override public void showCityName(String name) {
    // The name is compared case-insensitively with a fixed literal; a match gets the failed
    // background, and anything else, null included, gets the success one.
    if ("定位失败".equalsIgnoreCase(name)) {
      stateView.setBackgroundResource(R.drawable.location_failed_bg);
    } else {
      stateView.setBackgroundResource(R.drawable.location_success_bg);
    }
    titleView.setText(name);
    stateView.setVisibility(View.VISIBLE);
    progressView.setVisibility(View.GONE);
  }

  /**
   * Only stores the code; onClick sends it with the next click report.
   */
  @Override public void setLocationValid(boolean isSuccess) {
    if (isSuccess) {
      lastLocateResult = oneCode;
    } else {
      lastLocateResult = twoCode;
    }
  }

  /**
   * Uses the same start sequence as onClick, but says nothing when a request is already running
   * and sends no report.
   */
  @Override public void onLocateRetry() {
    if (! locating.get()) {
      locating.set(true);
      locationHelper.startLocation();
      showLocating();
    }
  }

  @Override public void onPermissionConfirm(boolean locate) {
    locateOnResume = locate;
    listView.onCityPermissionResult(locate);
  }

  @Override public void onGpsConfirm(boolean locate) {
    locateOnResume = locate;
    listView.onCityPermissionDenied(locate);
  }
}
