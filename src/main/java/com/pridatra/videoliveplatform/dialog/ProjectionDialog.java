/*
 * Casts a video URL to a nearby device found through `LelinkScreenCaster`, shown as a full-width
 * bottom dialog. `startProjection` stores the URL, shows the dialog and checks the network, then
 * polls browse results 3 seconds later. Zero results show the no-device panel, one result connects
 * automatically, and several results are listed for the user to pick. When a device connects, the
 * stored URL is played and browsing stops. Playback start and disconnect each show a toast and
 * dismiss. `dismiss` always stops browsing and disconnects the chosen device. Every branch that
 * changes the panels makes exactly one of the five visible.
 */
package com.pridatra.videoliveplatform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.thirdsdkimp.lelink.LelinkListener;
import com.pridatra.videoliveplatform.thirdsdkimp.lelink.LelinkScreenCaster;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.utils.NetworkUtil;
import tv.panda.utils.ToastUtil;

public class ProjectionDialog extends Dialog implements View.OnClickListener,View.OnTouchListener,LelinkListener{

    private LinearLayout loadingView;
    private TextView switchView;
    private RecyclerView devicesView;
    private LinearLayout noDeviceView;
    private FrameLayout noWifiView;
    private LinearLayout connectingView;
    private View maskView;

    private String videoUrl;

    /**
     * The same list instance is handed to every `DeviceAdapter`, and it is updated in place so the
     * adapter sees new contents.
     */
    private List<LelinkServiceInfo> devices = new ArrayList<LelinkServiceInfo>();
    private DeviceAdapter adapter;
    /**
     * Blocks further list taps while a tap-started connection is pending. It is reset by
     * `startProjection`, `onDisconnected` and `onPlayerStart`.
     */
    private boolean connecting;
    private LelinkScreenCaster manager;


    /**
     * Set only in `onConnected`, and read by `dismiss` to disconnect that device.
     */
    private LelinkServiceInfo selectedService;
    private ActionListener switchListener;

    public ProjectionDialog(@NonNull Context context, ActionListener listener) {
        super(context, R.style.simple_bubble_message_dialog);
        Window window = getWindow();
        assert window != null;
        // Bottom gravity, zero decor padding and full width make the dialog span the bottom edge
        // of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        manager = new LelinkScreenCaster(context, this);
        switchListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_happy_link_view);

        loadingView = (LinearLayout) findViewById(R.id.dialog_tou_ping_loading_view);
        switchView = (TextView) findViewById(R.id.dialog_tou_ping_switch_lebo_view);
        devicesView = (RecyclerView) findViewById(R.id.dialog_tou_ping_devices_view);
        noDeviceView = (LinearLayout) findViewById(R.id.dialog_tou_ping_no_device_view);
        noWifiView = (FrameLayout) findViewById(R.id.dialog_tou_ping_no_wifi_view);
        connectingView = (LinearLayout) findViewById(R.id.dialog_tou_ping_connecting_view);
        maskView = findViewById(R.id.share_mask);
        maskView.setOnClickListener(this);
        maskView.setOnTouchListener(this);

        switchView.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handle = false;
        // The mask consumes every touch and dismisses the dialog when the finger lifts.
        if (v == maskView) {
            handle = true;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
        }
        return handle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_mask:
                dismiss();
                break;
            case R.id.dialog_tou_ping_switch_lebo_view:
                // `onCancel` is called only when the switch is enabled; otherwise the button reads
                // "cancel" (set in `startProjection`) and only dismisses the dialog.
                if(switchListener != null && SdkSwitches.isPandaToupingEnabled()
                        ){
                    switchListener.onCancel();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onBrowseSuccess(List<LelinkServiceInfo> list) {
    }

    @Override
    public void onBrowseFailed() {
        // Caster callbacks post their UI work through `devicesView` so it runs on the view's
        // thread; nothing changes once the dialog is closed.
        if (isShowing()) {
            devicesView.post(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                    devicesView.setVisibility(View.GONE);
                    noDeviceView.setVisibility(View.VISIBLE);
                    noWifiView.setVisibility(View.GONE);
                    connectingView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onConnected(final LelinkServiceInfo serviceInfo) {
        // Ignored when there is no device or the dialog is closed. Otherwise the device is stored
        // for `dismiss`, the URL from `startProjection` is played and browsing stops.
        if (serviceInfo != null && isShowing()) {
            devicesView.post(new Runnable() {
                @Override
                public void run() {
                    selectedService = serviceInfo;
                    manager.playUrl(videoUrl);
                    manager.stopBrowse();
                }
            });
        }
    }

    @Override
    public void onDisconnected() {
        // Unlike the connect callback, this has no `isShowing` guard, so it always shows the error
        // toast and dismisses.
        devicesView.post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                ToastUtil.show(getContext(), R.string.dialog_tou_ping_error);
                dismiss();
            }
        });
    }

    @Override
    public void onPlayerStart() {
        devicesView.post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                ToastUtil.show(getContext(), R.string.dialog_tou_ping_success);
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Browsing is stopped on every dismiss, including after success, and the device from
        // `onConnected` is disconnected.
        super.dismiss();
        if (manager != null) {
            manager.stopBrowse();
            if (selectedService != null) {
                manager.disconnect(selectedService);
            }
        }
    }

    public void startProjection(String url) {
        videoUrl = url;
        connecting = false;
        // `show()` must come before `checkNetworkAndBrowse`, because the first `show` runs
        // `onCreate`, which finds the panels that method uses.
        show();
        if(!SdkSwitches.isPandaToupingEnabled()){
            switchView.setText(R.string.cancel);
        }
        checkNetworkAndBrowse();
    }

    private void checkNetworkAndBrowse() {
        // Without a network only the no-Wi-Fi panel shows, and no browse starts.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            loadingView.setVisibility(View.GONE);
            devicesView.setVisibility(View.GONE);
            noDeviceView.setVisibility(View.GONE);
            noWifiView.setVisibility(View.VISIBLE);
            connectingView.setVisibility(View.GONE);
        } else {
            manager.startBrowse();
            loadingView.setVisibility(View.VISIBLE);
            devicesView.setVisibility(View.GONE);
            noDeviceView.setVisibility(View.GONE);
            noWifiView.setVisibility(View.GONE);
            connectingView.setVisibility(View.GONE);

            // A new adapter is bound on each call, always over the shared `devices` list.
            adapter = new DeviceAdapter(devices,this);
            devicesView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            devicesView.setAdapter(adapter);

            // The handler uses the calling thread's looper and reads results once, 3000 ms after
            // browsing starts. The read is skipped if the dialog has been closed by then.
            Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isShowing()) {
                        return;
                    }
                    List<LelinkServiceInfo> list = manager.getBrowseResults();
                    updateDeviceList(list);
                }
            }, 3000);
        }
    }

    private void updateDeviceList(List<LelinkServiceInfo> list) {
        // The contents of `devices` are replaced and the adapter is notified. With one result, the
        // connecting panel shows and that device is connected right away. With three results, for
        // example, the list shows and waits for a tap. A null or empty result shows the no-device
        // panel.
        if (list != null && !list.isEmpty()) {
            devices.clear();
            devices.addAll(list);
            adapter.notifyDataSetChanged();
            if (list.size() == 1) {
                loadingView.setVisibility(View.GONE);
                devicesView.setVisibility(View.GONE);
                noDeviceView.setVisibility(View.GONE);
                noWifiView.setVisibility(View.GONE);
                connectingView.setVisibility(View.VISIBLE);
                LelinkServiceInfo serviceInfo = list.get(0);
                connectDevice(serviceInfo);
            } else {
                loadingView.setVisibility(View.GONE);
                devicesView.setVisibility(View.VISIBLE);
                noDeviceView.setVisibility(View.GONE);
                noWifiView.setVisibility(View.GONE);
                connectingView.setVisibility(View.GONE);
            }
        } else {
            loadingView.setVisibility(View.GONE);
            devicesView.setVisibility(View.GONE);
            noDeviceView.setVisibility(View.VISIBLE);
            noWifiView.setVisibility(View.GONE);
            connectingView.setVisibility(View.GONE);
        }
    }

    private void connectDevice(LelinkServiceInfo serviceInfo) {
        // A null device is ignored.
        if (serviceInfo != null) {
            manager.connect(serviceInfo);
        }
    }

    /**
     * Holds the dialog through a weak reference, so the adapter and its click listeners do not
     * keep a dismissed dialog reachable.
     */
    private static class DeviceAdapter extends RecyclerView.Adapter {

        private List<LelinkServiceInfo> devices;
        WeakReference<ProjectionDialog> dialogRef;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDevice((DeviceViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemHolder(parent, viewType);
        }

        DeviceAdapter(List<LelinkServiceInfo> list, ProjectionDialog dialog) {
            devices = list;
            dialogRef = new WeakReference<ProjectionDialog>(dialog);
        }

        public DeviceViewHolder inflateItemHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means layout parameters from the item layout's root are
            // not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tou_ping_device_item, null);
            return new DeviceViewHolder(view);
        }

        public void bindDevice(final DeviceViewHolder holder, int position) {
            final LelinkServiceInfo model = devices.get(position);
            if (model != null) {
                String deviceName = model.getName();
                // Devices without a name are labeled by their IP address.
                if (TextUtils.isEmpty(deviceName)) {
                    deviceName = model.getIp();
                }

                holder.nameView.setText(deviceName);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap does nothing if the dialog has been collected or a connection is
                        // pending. Otherwise it shows the check mark, sets `connecting` and starts
                        // the connection.
                        if (dialogRef.get() != null && !dialogRef.get().connecting) {
                            holder.selectView.setVisibility(View.VISIBLE);
                            dialogRef.get().connecting = true;
                            dialogRef.get().connectDevice(model);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }
    }

    /**
     * Caches the item's views once per holder so binding only fills in text and listeners.
     */
    private static class DeviceViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView iconView;
        private TextView nameView;
        private ImageView selectView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.tou_ping_item_icon_iv);
            nameView = (TextView) itemView.findViewById(R.id.tou_ping_item_name_iv);
            selectView = (ImageView) itemView.findViewById(R.id.tou_ping_item_select_iv);
        }
    }

}
