/*
 * Hosts the watch-history list fragment and carries out deletions. Single-room deletions arrive as
 * WatchHistoryEvent through EventBus, and the toolbar menu offers delete-all. Both paths confirm
 * with a dialog before sending a request through one HttpClient. Replies reach onResponse by tag,
 * and on success a WATCHING_CHANGED MessageEvent2 is broadcast instead of the list being changed
 * here. onStart and onStop set and clear the statistics source for this page.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fragment.WatchHistoryFragment;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.event.WatchHistoryEvent;
import com.pridatra.videoliveplatform.model.list.BaseLiveItemInfo;
import com.pridatra.videoliveplatform.api2.ApiUrls;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.statistic.StatisticParams;
import tv.panda.statistic.StatisticService;
import tv.panda.uikit.activity.BaseActivity;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class WatchHistoryActivity2 extends BaseActivity implements HttpResponseListener {
    private HttpClient historyRequest;
    private final String deleteAllTag = "DeleteAll";
    private final String deleteItemTag = "DeleteItem";
    private String pageName = "history";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_history2);
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // commitAllowingStateLoss lets the transaction commit even after state has been saved, at
        // the cost of it being lost on restore.
        ft.replace(R.id.fl_container, WatchHistoryFragment.newInstance()).commitAllowingStateLoss();

        historyRequest = new HttpClient(netService, this);
        // Registered here and unregistered in onDestroy, so events are received for the activity's
        // whole lifetime.
        EventBus.getDefault().register(this);

        statisticService.reportEvent(pandaApp, null, RbiCode.MyHistory);
    }

    /**
     * greenrobot EventBus delivers onEventMainThread calls on the main thread. Only "delRoom"
     * events with data are handled, and data must be a BaseLiveItemInfo or the cast throws.
     */
    public void onEventMainThread(WatchHistoryEvent event) {
        if ("delRoom".equals(event.type) && event.data != null) {
            BaseLiveItemInfo info = (BaseLiveItemInfo) event.data;
            showDeleteItemDialog(info.id, info.style_type);
        }
    }

    private void showDeleteItemDialog(final String room_id, final String style_type) {
        final Resources resources = getResources();
        final AlertDialog dlg = new AlertDialog(this, resources.getString(R.string.history_delete_item), resources.getString(R.string.search_history_clear_yes), resources.getString(R.string.search_history_clear_no), AlertDialog
                .DEFAULT_BTN.DEFAULT_YES);
        // Deletion happens on dismiss, and only when the confirm button was clicked; the back key
        // or the other button sends nothing.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    String rid = room_id;
                    // The room is identified by its id and style_type in the delete URL, and the
                    // reply returns under deleteItemTag.
                    historyRequest.sendRequest(ApiUrls.getDeleteWatchUrl(pandaApp, rid, style_type), true, deleteItemTag);
                }
            }
        });
        dlg.show();
    }

    private void showDeleteAllDialog() {
        final Resources resources = getResources();
        final AlertDialog dlg = new AlertDialog(this, resources.getString(R.string.history_delete_all), resources.getString(R.string.search_history_clear_yes), resources.getString(R.string.search_history_clear_no),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    historyRequest.sendRequest(ApiUrls.getDeleteAllWatchUrl(pandaApp), true, deleteAllTag);
                }
            }
        });
        dlg.show();
    }

    @Override
    public boolean onResponse(boolean bResult, String strReponse, String strContext) {
        if (strContext.equalsIgnoreCase(deleteItemTag)) {
            if (bResult) {
                try {
                    JSONObject json = new JSONObject(strReponse);
                    String data = json.getString("data");
                    // "true" means deleted, and only the WATCHING_CHANGED event is posted; "false"
                    // shows the delete error, and any other value shows the busy message.
                    if (data.equalsIgnoreCase("true")) {
                        EventBus.getDefault().post(new MessageEvent2("WATCHING_CHANGED", ""));
                    } else if (data.equalsIgnoreCase("false")) {
                        ToastUtil.show(appContext, R.string.delete_history_err);
                    } else {
                        ToastUtil.show(appContext, R.string.fail_for_network_busy);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.show(appContext, R.string.fail_for_network_error);
            }
        } else if (strContext.equalsIgnoreCase(deleteAllTag)) {
            if (bResult) {
                try {
                    JSONObject json = new JSONObject(strReponse);
                    String data = json.getString("data");
                    if (data.equalsIgnoreCase("true")) {
                        EventBus.getDefault().post(new MessageEvent2("WATCHING_CHANGED", ""));
                    } else if (data.equalsIgnoreCase("false")) {
                        ToastUtil.show(appContext, R.string.delete_history_err);
                    } else {
                        ToastUtil.show(appContext, R.string.fail_for_network_busy);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.show(appContext, R.string.fail_for_network_error);
            }
        }

        // Returns false for both tags.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_item_del) {
            showDeleteAllDialog();
        }
        // super still runs for every item, including delete.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reported on each onStart, so each return to this screen is counted again.
        pandaApp.getStatisticService().reportPageAction(pandaApp, pageName, RbiCode.ACTION_SHOW, "");
        StatisticService.setSource(pageName);
        StatReporter.sendRbiBehavior(new StatisticParams(pageName));
        StatisticService.setType("0");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the source that onStart set.
        StatisticService.setSource((String) null);
    }
}
