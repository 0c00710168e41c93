/*
 * Fetches the new-anchor task list, reports task updates and fetches task configuration for a
 * host, through a lazily created shared instance. fetchTaskList wraps the caller's listener, so a
 * successful response first replaces the cached anchors list and only then reaches the caller.
 * getAnchors returns that cache, which stays an empty list until the first success. updateTask
 * sends its key with no listener, and neither it nor fetchTaskConfig touches the cache. No base
 * URL is overridden here, so all three requests use CallbackRequest's own.
 */
package tv.panda.live.biz2.newanchor;

import android.arch.lifecycle.LifecycleOwner;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Retrofit;

import tv.panda.live.biz2.model.newanchor.NewAnchorModel;
import tv.panda.live.biz2.model.newanchor.NewAnchorTaskConfigModel;
import tv.panda.live.biz2.model.newanchor.NewAnchorTaskListModel;
import tv.panda.live.net2.BaseModel;
import tv.panda.live.net2.CallbackRequest;
import tv.panda.live.net2.RequestListener;

public class NewAnchorTaskRepository {

    /**
     * Replaced wholesale, not merged, on each successful list fetch. getAnchors hands out this
     * reference itself, so a caller keeps whichever list it last read.
     */
    private ArrayList<NewAnchorModel> anchors = new ArrayList<>();

    public ArrayList<NewAnchorModel> getAnchors() {
        return anchors;
    }

    private static NewAnchorTaskRepository instance;

    public static NewAnchorTaskRepository getInstance() {
        if (instance == null) {
            synchronized (NewAnchorTaskRepository.class) {
                if (instance == null) {
                    instance = new NewAnchorTaskRepository();
                }
            }
        }
        return instance;
    }

    public void fetchTaskList(LifecycleOwner lifecycleOwner, final RequestListener<NewAnchorTaskListModel> listener) {
        new CallbackRequest<NewAnchorTaskListModel>(lifecycleOwner, new RequestListener<NewAnchorTaskListModel>() {
            @Override
            public void onSuccess(String reqId, NewAnchorTaskListModel result) {
                // Caching before forwarding lets the caller's onSuccess read the new list through
                // getAnchors.
                anchors = result.data.anchorList;
                // The caller may pass null. The cache is still updated, and the result is simply
                // not forwarded.
                if (listener != null) {
                    listener.onSuccess(reqId, result);
                }
            }

            @Override
            public void onFailure(String reqId, String errCode, String msg) {
                if (listener != null) {
                    listener.onFailure(reqId, errCode, msg);
                }
            }
        }) {
            @Override
            protected String getRequestId() {
                return "0160";
            }

            @Override
            public Call<NewAnchorTaskListModel> createCall(Retrofit retrofit) {
                NewAnchorTaskService service = retrofit.create(NewAnchorTaskService.class);
                return service.fetchTaskList();
            }
        }.execute();
    }

    public void updateTask(LifecycleOwner lifecycleOwner, final String key) {
        // With a null listener, the caller is given neither success nor failure for this update.
        new CallbackRequest<BaseModel>(lifecycleOwner, null) {
            @Override
            protected String getRequestId() {
                return "0161";
            }

            @Override
            public Call<BaseModel> createCall(Retrofit retrofit) {
                NewAnchorTaskService service = retrofit.create(NewAnchorTaskService.class);
                return service.updateTask(key);
            }
        }.execute();
    }

    public void fetchTaskConfig(LifecycleOwner lifecycleOwner, final String hostId, RequestListener<NewAnchorTaskConfigModel> requestListener) {
        new CallbackRequest<NewAnchorTaskConfigModel>(lifecycleOwner, requestListener) {
            @Override
            public Call<NewAnchorTaskConfigModel> createCall(Retrofit retrofit) {
                NewAnchorTaskService service = retrofit.create(NewAnchorTaskService.class);
                return service.fetchTaskConfig(hostId);
            }

            @Override
            protected String getRequestId() {
                return "0162";
            }
        }.execute();
    }
}
