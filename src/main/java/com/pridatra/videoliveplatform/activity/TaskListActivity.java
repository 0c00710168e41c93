package com.pridatra.videoliveplatform.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.list.NewerTaskListInfo;
import com.pridatra.videoliveplatform.model.room.BambooTasks;

import java.io.StringReader;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.account.base.AccountApi;
import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.utils.ToastUtil;

/**
 * The viewer's tasks (the drawer's, the room's and the web pages' "my tasks"): each row shows the
 * task and its reward, dimmed once done; a finished task whose reward is not taken yet ("2") takes it on
 * a tap, and the list loads again.
 */
public class TaskListActivity extends BaseNoFragmentActivity implements HttpResponseListener {

    private static final String TASK_LIST_TAG = "GetUserTaskList";
    private static final String TASK_REWARD_TAG = "GetTaskRewards";

    private HttpClient httpClient;
    private ArrayAdapter<BambooTasks.TaskInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.profile_activity_new_task);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<BambooTasks.TaskInfo>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                BambooTasks.TaskInfo task = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(task.name + "  +" + task.bamboo);
                ((TextView) view.findViewById(android.R.id.text2)).setText(task.desc);
                // Done tasks are dimmed; one whose reward waits is the only row a tap acts on.
                view.setAlpha(BambooTasks.TaskInfo.TASK_OVER.equals(task.done) ? 0.5f : 1f);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BambooTasks.TaskInfo task = adapter.getItem(position);
                if (BambooTasks.TaskInfo.TASK_UNREWARDED.equals(task.done)) {
                    httpClient.request(AccountApi.getTaskRewards(pandaApp, task.my_task_id,
                            pandaApp.getAppMetaInfoService().getAppId()), true, TASK_REWARD_TAG);
                }
            }
        });
        setContentView(listView);

        httpClient = new HttpClient(pandaApp.getNetService(), this);
        httpClient.setAccountService(accountService);
        if (WebLoginActivity.launchLoginIfNeeded(accountService, this, true)) {
            finish();
            return;
        }
        loadTasks();
    }

    private void loadTasks() {
        httpClient.request(AccountApi.getUserTaskList(pandaApp), true, TASK_LIST_TAG);
    }

    @Override
    public boolean onResponse(boolean success, String response, String tag) {
        if (isFinishing()) {
            return false;
        }
        ResultMsgInfo info = new ResultMsgInfo(accountService);
        if (!success || info.read(response) == null || info.error != 0) {
            ToastUtil.show(this, success && info.errmsg != null && !info.errmsg.isEmpty() ? info.errmsg : getString(R.string.net_error_tip));
            return false;
        }
        if (TASK_LIST_TAG.equals(tag)) {
            NewerTaskListInfo tasks = new NewerTaskListInfo();
            try {
                JsonReader reader = new JsonReader(new StringReader(new String(info.data)));
                tasks.read(reader);
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.clear();
            adapter.addAll(tasks.mTaskListData);
        } else if (TASK_REWARD_TAG.equals(tag)) {
            loadTasks();
        }
        return true;
    }
}
