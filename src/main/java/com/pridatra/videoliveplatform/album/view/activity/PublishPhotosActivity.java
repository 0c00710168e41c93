/*
 * Adapts the topic publisher for posting album photos. Before the base activity is created, it
 * sets a 200-character text limit, a 5-column image grid, image mode "2" and a text-validity flag.
 * It then adds its own character counter, publish-button rule and result toasts through the base
 * class's overridable hooks. On success it broadcasts a PhotoScrollTarget for the signed-in user,
 * so an open PhotosListFragment for that user scrolls to the top and reloads, and then it closes.
 */
package com.pridatra.videoliveplatform.album.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.album.presenter.PublishTopicPresenter;
import com.pridatra.videoliveplatform.album.data.model.PhotoScrollTarget;
import com.pridatra.videoliveplatform.group.contract.PublishTopicContract;
import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;
import com.pridatra.videoliveplatform.group.data.model.observable.StoreField;
import com.pridatra.videoliveplatform.group.view.activity.PublishTopicActivity;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.ToastUtil;

@Deprecated
public class PublishPhotosActivity extends PublishTopicActivity {

    public static void start(Context context, @NonNull String groupId) {
        // When ClickThrottle refuses the click, nothing starts, which keeps fast repeated taps
        // from opening several publishers.
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }

        Intent intent = new Intent(context, PublishPhotosActivity.class);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate so they already hold the photo values
        // when the base onCreate runs. hasValidText starts true because empty text is within the
        // limit.
        maxLength = 200;
        spanCount = 5;
        imageMode = "2";
        hasValidText = StoreField.create(true);
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        // Asking the parent not to intercept keeps touch gestures, such as scrolling the text,
        // inside the edit text even within a scrolling parent. Returning false leaves the edit
        // text's own handling in place.
        contentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                contentEditText.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        initViews();
    }

    private void initViews() {
        // Returning true consumes an Enter key event as the editor action, while other actions
        // fall through to default handling.
        contentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions may arrive without a key event
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_photos;
    }


    @Override
    protected TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // content is the same field the publish rule reads. Example with limit 200: 150
                // characters shows 150/200 and stays valid. 215 characters shows 215/200 with its
                // first three characters, the count, in red, and marks the text invalid.
                content = s.toString();
                int length = content.length();

                if (length <= maxLength) {
                    limitText.setText(length + "/" + maxLength);
                } else {
                    SpannableString spannableString = new SpannableString(length + "/" + maxLength);
                    String lengthStr = length + "";
                    spannableString.setSpan(new ForegroundColorSpan(0xffff0000), 0, lengthStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    limitText.setText(spannableString);
                }
                if (length > maxLength) {
                    hasValidText.set(false);
                } else {
                    hasValidText.set(true);
                }
            }
        };
    }

    @NonNull
    @Override
    public PublishTopicContract.Presenter newPresenter() {
        return new PublishTopicPresenter(pandaApp);
    }

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindPublishButton() {
        // combineLatest emits only after both flags have emitted once, then again whenever either
        // flag changes. Each emission recomputes enablement from the flags plus the current image
        // list and text length.
        subscriptions.add(
                Observable.combineLatest(
                        hasValidPics.asObservableValue().observable(),
                        hasValidText.asObservableValue().observable(),
                        new Func2<Boolean, Boolean, Boolean>() {
                            @Override
                            public Boolean call(Boolean hasPic, Boolean hasText) {
                                // Example: one image, 120 characters and both flags true enables
                                // the button. No images, or 201 characters, disables it whatever
                                // the flags say.
                                return hasPic && images.size() > 0 && content.length() <= maxLength && hasText;
                            }
                        })
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                updatePublishEnabled((Boolean) o);
                            }

                            public void updatePublishEnabled(Boolean canPublish) {
                                publishButton.setEnabled(canPublish);
                            }
                        }));
    }

    @Override
    public void onPublishSuccess(PublishTopicResponse topic) {
        hideProgress();
        // Flags 1 and 2 each show their own toast. Any other flag shows none but still broadcasts
        // and finishes below.
        if ("1".equals(topic.getFlag())) {
            ToastUtil.show(this, R.string.album_publish_success);
        } else if ("2".equals(topic.getFlag())) {
            ToastUtil.show(this, R.string.album_publish_under_review);
        }
        // PhotosListFragment reacts only when its album user id equals this id. It scrolls to the
        // top first because the flag is true.
        EventBus.getDefault().post(new PhotoScrollTarget(String.valueOf(accountService.getUserInfo().rid), true));
        finish();
    }

    @Override
    public void onPublishResult(FetcherResponse<PublishTopicResponse> r) {
        hideProgress();

        // Codes 200, 210 and 313 produce no toast here. Any other code shows the server message,
        // or a generic failure string when that message is empty.
        if (r.errno != 200 && r.errno != 210 && r.errno != 313) {
            if (!TextUtils.isEmpty(r.errmsg)) {
                ToastUtil.show(getApplicationContext(), r.errmsg);
            } else {
                ToastUtil.show(getApplicationContext(), R.string.album_publish_failed);
            }
        }
    }

    @Override
    public String getQuitTitle() {
        return getString(R.string.campus_quit_publish_pic_alert_title);
    }
}
