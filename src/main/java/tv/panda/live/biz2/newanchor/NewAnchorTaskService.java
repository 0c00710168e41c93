/*
 * Declares the Retrofit GET endpoints used by NewAnchorTaskRepository: the task list, a task
 * update identified by key, and the anchor_act configuration looked up by hostid.
 */
package tv.panda.live.biz2.newanchor;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.live.biz2.model.newanchor.NewAnchorTaskConfigModel;
import tv.panda.live.biz2.model.newanchor.NewAnchorTaskListModel;
import tv.panda.live.net2.BaseModel;

public interface NewAnchorTaskService {
    @GET("/ajax_anchortask_list")
    Call<NewAnchorTaskListModel> fetchTaskList();

    @GET("/ajax_anchortask_update")
    Call<BaseModel> updateTask(@Query("key") String key);

    @GET("/anchor_act")
    Call<NewAnchorTaskConfigModel> fetchTaskConfig(@Query("hostid")String hostId);
}
