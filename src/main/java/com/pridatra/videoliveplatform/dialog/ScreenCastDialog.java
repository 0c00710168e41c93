/*
 * Shows a bottom sheet that looks for screen-cast receivers on the local Wi-Fi and tells one of
 * them to open the current room. open() shows the dialog and calls scanDevices, which either shows
 * the no-Wi-Fi panel or starts a ControlerClient scan and reads the found servers 3000 ms later on
 * the same Looper. onDevicesFound shows exactly one of five panels: with one server it connects
 * (or reuses an existing link to the same IP and port), with several it lists them for the user to
 * pick, and with none it shows the empty panel. The dialog registers itself as a connect listener,
 * so connectSucceed sends the open-room command and connectionClosed reports an error; dismiss
 * unregisters it.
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

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.SdkSwitches;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.core.util.Logger;
import tv.panda.mob.controler.base.model.ConnectionModel;
import tv.panda.mob.controler.base.model.type.TextEventType;
import tv.panda.mob.controler.client.ConnectListener;
import tv.panda.mob.controler.client.ControlerClient;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.ToastUtil;

public class ScreenCastDialog extends Dialog implements View.OnClickListener, View.OnTouchListener, ConnectListener {
    /**
     * Room id sent in the openRoom command; open() replaces it each time.
     */
    private String roomId;
    /**
     * May be null; only onConfirm is ever called on it, and only while the Lebo switch is on.
     */
    private ActionListener listener;

    private LinearLayout loadingView;
    private TextView switchLeboView;
    private RecyclerView devicesView;
    private LinearLayout noDeviceView;
    private FrameLayout noWifiView;
    private LinearLayout connectingView;

    /**
     * Area around the sheet; touching it dismisses the dialog.
     */
    private View maskView;

    /**
     * The window is set up here, before onCreate: bottom gravity, no decor padding, full width and
     * content height, so the sheet spans the screen width at the bottom.
     */
    public ScreenCastDialog(@NonNull Context context, ActionListener listener, String roomid) {
        super(context, R.style.simple_bubble_message_dialog);
        this.listener = listener;
        this.roomId = roomid;
        Window window = getWindow();
        assert window != null;
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tou_ping_view);
        // These views stay null until onCreate runs, and every panel switch in scanDevices and
        // onDevicesFound depends on them.
        loadingView = (LinearLayout) findViewById(R.id.dialog_tou_ping_loading_view);
        switchLeboView = (TextView) findViewById(R.id.dialog_tou_ping_switch_lebo_view);
        devicesView = (RecyclerView) findViewById(R.id.dialog_tou_ping_devices_view);
        noDeviceView = (LinearLayout) findViewById(R.id.dialog_tou_ping_no_device_view);
        noWifiView = (FrameLayout) findViewById(R.id.dialog_tou_ping_no_wifi_view);
        connectingView = (LinearLayout) findViewById(R.id.dialog_tou_ping_connecting_view);

        maskView = findViewById(R.id.share_mask);
        maskView.setOnClickListener(this);
        maskView.setOnTouchListener(this);
    }

    public void open(String roomid) {
        this.roomId = roomid;
        // On the first show, show() runs onCreate, so switchLeboView and the panels are only set
        // after this call; the steps below must stay after it.
        show();

        // With the switch off, the button reads cancel and its click only dismisses; with it on,
        // the click confirms through the listener first.
        if (!SdkSwitches.isLeboEnabled()) {
            switchLeboView.setText(R.string.cancel);
        }
        switchLeboView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && SdkSwitches.isLeboEnabled()) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        // Each open() starts a new scan and a new delayed read.
        scanDevices();
    }

    private void scanDevices() {
        // Without Wi-Fi no scan is started and only the no-Wi-Fi panel is shown.
        if (!NetworkUtil.isWifiConnected(getContext())) {
            loadingView.setVisibility(View.GONE);
            devicesView.setVisibility(View.GONE);
            noDeviceView.setVisibility(View.GONE);
            noWifiView.setVisibility(View.VISIBLE);
            connectingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            devicesView.setVisibility(View.GONE);
            noDeviceView.setVisibility(View.GONE);
            noWifiView.setVisibility(View.GONE);
            connectingView.setVisibility(View.GONE);

            // Scan the local network and collect the found servers after three seconds.
            final ControlerClient client = ControlerClient.getInstance().scan(24562);
            // Must be called on a thread with a Looper. The found servers are read on that same
            // thread after 3000 ms, unless the dialog has been dismissed by then.
            Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The list is fetched before the showing check; if the dialog is gone by then,
                    // the result is dropped and no panel changes.
                    List<ConnectionModel> list = client.getValuableServer();
                    if (isShowing()) {
                        onDevicesFound(list);
                    }
                }
            }, 3000);
        }
    }

    /**
     * A null list and an empty list both lead to the no-device panel.
     */
    private void onDevicesFound(List<ConnectionModel> list) {
        if (list != null && !list.isEmpty()) {
            // Registered before any connect call, so that the connectSucceed or connectionClosed
            // produced by that connect reaches this dialog; the multi-device case needs it too
            // because a row click connects later.
            ControlerClient.getInstance().addConnectListener(this);
            if (list.size() == 1) {
                loadingView.setVisibility(View.GONE);
                devicesView.setVisibility(View.GONE);
                noDeviceView.setVisibility(View.GONE);
                noWifiView.setVisibility(View.GONE);
                connectingView.setVisibility(View.VISIBLE);
                // The client's current link, which may be null when nothing is connected.
                ConnectionModel connectModel = ControlerClient.getInstance().getConnectedModle();
                ConnectionModel model = list.get(0);
                // Example: if the single server found has the same IP and port as the current
                // link, the command is sent at once; a different IP or port, or no link at all,
                // starts a connect, and the command follows in connectSucceed.
                if (connectModel != null && isSameConnection(model, connectModel)) {
                    sendOpenRoom();
                } else {
                    ControlerClient.getInstance().connect(list.get(0));
                }
            } else {
                loadingView.setVisibility(View.GONE);
                devicesView.setVisibility(View.VISIBLE);
                noDeviceView.setVisibility(View.GONE);
                noWifiView.setVisibility(View.GONE);
                connectingView.setVisibility(View.GONE);
                // The adapter keeps only a weak reference to this dialog; see DeviceAdapter.
                DeviceAdapter adapter = new DeviceAdapter(list, this);
                devicesView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                devicesView.setAdapter(adapter);
            }
        } else {
            loadingView.setVisibility(View.GONE);
            devicesView.setVisibility(View.GONE);
            noDeviceView.setVisibility(View.VISIBLE);
            noWifiView.setVisibility(View.GONE);
            connectingView.setVisibility(View.GONE);
        }
    }

    /**
     * Consumes every touch on the mask and dismisses on finger-up; for other views it returns
     * false so their normal handling continues.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = true;
        if (v == maskView) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
        } else {
            consumed = false;
        }
        return consumed;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_mask) {
            dismiss();
        }
    }

    /**
     * The thread name is logged because the callback thread is not fixed by this class;
     * sendOpenRoom posts its UI work through a view.
     */
    @Override
    public void connectSucceed(ConnectionModel model) {
        Logger.info("XAndroid", "connect " + model.getIP() + ":" + model.getPort() + " succeed, Thread = " + Thread.currentThread().getName());
        sendOpenRoom();
    }

    @Override
    public void connectionClosed(ConnectionModel model) {
        Logger.info("XAndroid", "disconnect " + model.getIP() + ":" + model.getPort() + ", Thread = " + Thread.currentThread().getName());
        // The toast and the dismissal are posted through loadingView so they run on the UI thread.
        loadingView.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(getContext(), R.string.dialog_tou_ping_error);
                dismiss();
            }
        });
    }

    /**
     * Ignored; found servers are read from getValuableServer after the delay instead.
     */
    @Override
    public void serverScanned(ConnectionModel model) {

    }

    @Override
    public void verifyError(ConnectionModel model) {

    }

    /**
     * Each dismiss call, whether from the mask, the button, a success or an error, passes through
     * here, so a closed dialog stops getting connect callbacks.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        unregisterListener();
    }

    /**
     * A null on either side gives false; otherwise the IPs are compared with equals and the ports
     * by value.
     */
    public boolean isSameConnection(ConnectionModel model1, ConnectionModel model2) {
        return model1 != null &&
                model2 != null &&
                model1.getIP().equals(model2.getIP()) &&
                model1.getPort() == model2.getPort();
    }

    // Tells the connected device to open the current room.
    public void sendOpenRoom() {
        // A null or empty room id ends the dialog without sending anything.
        if (TextUtils.isEmpty(roomId)) {
            dismiss();
        } else {
            // The payload is a one-key JSON object; for example, room id "10" gives
            // {"openRoom":"10"}.
            final JSONObject openRoom = new JSONObject();
            try {
                openRoom.put("openRoom", roomId);
                // Sending, the toast and dismiss are run in that order on the UI thread; dismiss
                // comes last and also unregisters the listener.
                loadingView.post(new Runnable() {
                    @Override
                    public void run() {
                        ControlerClient.getInstance().cmd(new TextEventType(openRoom.toString()));
                        ToastUtil.show(getContext(), R.string.dialog_tou_ping_success);
                        dismiss();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any exception is only printed, so dismiss always finishes.
     */
    private void unregisterListener() {
        try {
            ControlerClient.getInstance().removeConnectListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the dialog only weakly; if the dialog has been collected, the check in the row click
     * fails and the adapter falls back to a plain connect.
     */
    private static class DeviceAdapter extends RecyclerView.Adapter {
        WeakReference<ScreenCastDialog> dialogRef;
        private List<ConnectionModel> devices;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast relies on createHolder returning a DeviceHolder for every view type.
            bindHolder((DeviceHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
            return createHolder(group, viewType);
        }

        DeviceAdapter(List<ConnectionModel> list, ScreenCastDialog dialog) {
            devices = list;
            dialogRef = new WeakReference<>(dialog);
        }

        public DeviceHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout params set on the item root in XML are
            // not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tou_ping_device_item, null);
            return new DeviceHolder(view);
        }

        public void bindHolder(final DeviceHolder holder, int position) {
            // A null entry is left without a name or a click listener.
            final ConnectionModel model = devices.get(position);
            if (model != null) {
                String deviceName = model.getName();
                // Falls back to "ip:port" when the device has no name.
                if (TextUtils.isEmpty(deviceName)) {
                    deviceName = model.getIP() + ":" + model.getPort();
                }
                holder.nameView.setText(deviceName);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The mark is shown at once, before any connect result arrives.
                        holder.selectView.setVisibility(View.VISIBLE);
                        ConnectionModel connectModel = ControlerClient.getInstance().getConnectedModle();
                        // Already linked to this device: send directly. Otherwise connect, and the
                        // dialog's connectSucceed sends the command, since onDevicesFound
                        // registered the dialog before showing this list.
                        if (dialogRef.get() != null && dialogRef.get().isSameConnection(model, connectModel)) {
                            dialogRef.get().sendOpenRoom();
                        } else {
                            ControlerClient.getInstance().connect(model);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The list passed in from onDevicesFound is non-null and holds at least two entries.
            return devices.size();
        }
    }

    /**
     * Caches the row's child views; its own itemView field refers to the same view as the base
     * class's itemView.
     */
    private static class DeviceHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView iconView;
        private TextView nameView;
        private ImageView selectView;

        public DeviceHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.tou_ping_item_icon_iv);
            nameView = (TextView) itemView.findViewById(R.id.tou_ping_item_name_iv);
            selectView = (ImageView) itemView.findViewById(R.id.tou_ping_item_select_iv);
        }
    }
}
