/*
 * Collects feedback text and sends it through the Umeng feedback SDK's default conversation.
 * onCreate sets up the agent with audio feedback off and push on, then takes the conversation. The
 * send button checks for text and a network connection, adds the reply and syncs, with this
 * activity as the SyncListener that is told when the send completes.
 */
package com.pridatra.videoliveplatform.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pridatra.videoliveplatform.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

import tv.panda.uikit.activity.BaseActivity;
import tv.panda.utils.NetUtil;
import tv.panda.utils.ToastUtils;

public class FeedbackActivity extends BaseActivity implements SyncListener{
	private Button sendButton = null;
	private EditText contentEditText = null;
	Conversation conversation = null;
	private FeedbackAgent feedbackAgent;

	/** 同步友盟反馈会话 **/
	private void syncConversation() {
		// Passing this activity as the listener makes the SDK call onSendUserReply and
		// onReceiveDevReply with the sync results.
		conversation.sync(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setSwipeBackEnabled(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setToolbarNavigationIcon(R.drawable.btn_title_back);
        sendButton = (Button)findViewById(R.id.fb_send_btn);
		contentEditText = (EditText)findViewById(R.id.fb_send_content);
		feedbackAgent = new FeedbackAgent(this);
		feedbackAgent.closeAudioFeedback();
		feedbackAgent.openFeedbackPush();
		conversation = feedbackAgent.getDefaultConversation();
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only an empty string is rejected; text made only of spaces is still sent.
				if(contentEditText.getText().toString().isEmpty()){
					ToastUtils.showMessage(FeedbackActivity.this, "反馈内容不能为空");
					return;
				}
				if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
					ToastUtils.showMessage(FeedbackActivity.this, "请您检测网络连接");
					return;
				}
				conversation.addUserReply(contentEditText.getText().toString());
				syncConversation();
				// The input is cleared as soon as the sync starts, before any result comes back.
				contentEditText.setText("");
			}
		});
	}

	@Override
	public void onReceiveDevReply(List<Reply> list) {

	}

	@Override
	public void onSendUserReply(List<Reply> list) {
		ToastUtils.showMessage(this, "提交成功");
	}


}
