/*
 * Presenter that loads the room's fleet list and single-fleet briefs through FleetApi and hands
 * the results to a weakly held GroupListener on the main thread. onStart loads the list plainly,
 * while onSuccess reloads it and asks the view to open the detail focused on a given fleet.
 * onTimeout and onError manage delayed main-thread messages keyed by an integer id. A message that
 * is not cancelled in time goes back to the view as onError with that id. Network failures are not
 * passed to the view.
 */
package tv.panda.live.panda.view.fleet.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.live.panda.view.fleet.FleetCallbacks;
import tv.panda.live.panda.view.fleet.api.FleetApi;
import tv.panda.live.panda.view.fleet.model.FleetMemberInfo;
import tv.panda.live.panda.view.fleet.model.FleetRoomInfo;
import tv.panda.stream.LiveStreamManager;

public class FleetListPresenterImpl implements FleetCallbacks.RoomListener {
    /**
     * Application context, used for API calls.
     */
    private Context context;
    private WeakReference<FleetCallbacks.GroupListener> viewRef;
    private Handler handler;
    /**
     * Last fleet list received; it is replaced whole on each successful load.
     */
    private List<FleetRoomInfo> fleets;

    public FleetListPresenterImpl(Context context, FleetCallbacks.GroupListener view) {

        this.fleets = new ArrayList<>();
        // Main-thread handler that delivers API results and also carries timeout messages, whose
        // what field is the caller's message id.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A fired timeout reaches the view only if the view is still alive.
                FleetCallbacks.GroupListener view = getView();
                if (view != null) {
                    view.onError(msg.what);
                }
            }
        };
        //mvp view 不能为空
        if (view == null) {
            throw new NullPointerException("mvp view cannot be null");
        }
        //context 不能为空
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }
        this.context = context.getApplicationContext();
        this.viewRef = new WeakReference<>(view);

    }

    public FleetCallbacks.GroupListener getView() {
        return this.viewRef != null ? this.viewRef.get() : null;
    }

    @Override
    public void onStart() {
        // An empty id never matches a fleet, since empty group ids are skipped. The view therefore
        // gets toDetail false and focus index 0.
        loadFleetList(false, "");
    }

    @Override
    public void onSuccess(final String fleetId) {
        loadFleetList(true, fleetId);
    }

    @Override
    public void onMessage(final String fleetId) {
        // Requests are skipped when the view is gone or the fleet id is empty. The brief is
        // delivered through onMemberLoaded together with the id it was asked for.
        FleetCallbacks.GroupListener view = getView();
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(fleetId)) {
            return;
        }
        FleetApi.getInstance().loadGroupBrief(context,
                LiveStreamManager.getInstance().getStreamInfo().rid,
                fleetId,
                new FleetApi.FleetInfoCallback() {
                    @Override
                    public void onFleetInfo(final FleetMemberInfo info) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                FleetCallbacks.GroupListener view = getView();
                                // The view is looked up again because it may have been collected
                                // while the request ran.
                                if (view != null && info != null) {
                                    view.onMemberLoaded(info, fleetId);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String code, String message) {

                    }
                });
    }


    @Override
    public void onTimeout(int messageId, long millis) {
        // Example: onTimeout(7, 10000) makes the handler call view.onError(7) ten seconds later,
        // unless onError(7) is called first.
        handler.sendEmptyMessageDelayed(messageId, millis);
    }

    @Override
    public void onError(int messageId) {
        // Cancels every pending timeout with this id; an id with nothing pending is ignored.
        handler.removeMessages(messageId);
    }

    private void loadFleetList(final boolean toDetail, final String detailFleetId) {
        FleetCallbacks.GroupListener view = getView();
        // No request is made when the view is gone.
        if (view == null) {
            return;
        }
        FleetApi.getInstance().loadRoomGroups(
                this.context,
                LiveStreamManager.getInstance().getRoomId(),
                new FleetApi.GroupListCallback() {
                    @Override
                    public void onGroupList(final List<FleetRoomInfo> infos) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                FleetCallbacks.GroupListener view = getView();
                                // A null list leaves the stored fleets unchanged, and the view is
                                // not called.
                                if (view != null && infos != null) {
                                    fleets.clear();
                                    fleets.addAll(infos);
                                    // The focus index is that of the first fleet whose group id
                                    // equals detailFleetId, or 0 if none match. For group ids [a,
                                    // b, c] and detailFleetId b, the index is 1.
                                    int index = 0;
                                    for (int i = 0; i < infos.size(); i++) {
                                        FleetRoomInfo info = infos.get(i);
                                        if (!TextUtils.isEmpty(info.groupId)
                                                && info.groupId.equals(detailFleetId)) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    view.onGroupsLoaded(infos, toDetail, index);

                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String code, String message) {

                    }
                });
    }
}
