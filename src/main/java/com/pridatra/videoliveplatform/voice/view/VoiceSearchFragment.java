/*
 * Searches voice rooms. The user types text and presses the keyboard's search action, and the text
 * is handed to the presenter as a room id before page 0 is loaded. Results come back through
 * setListData, which casts them to VoiceChatListData, passes them to the base list fragment, and
 * shows them in a two-column grid. Tapping a row opens that room in voice style unless the tap
 * counts as a double click. The fragment also toggles a clear button, the cursor and the soft
 * keyboard around the search box, and its cancel button finishes the host activity.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.mainpage.base.view.CommonListFragment;
import com.pridatra.videoliveplatform.mainpage.search.view.SearchEditTextView;
import com.pridatra.videoliveplatform.voice.data.entity.bean.RoomListItem;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceChatListData;
import com.pridatra.videoliveplatform.voice.presenter.VoiceSearchPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.ListView;
import tv.panda.uikit.views.decoration.SpaceItemDecoration;
import tv.panda.utils.ColorUtils;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.PlatformApp;

public class VoiceSearchFragment extends CommonListFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        OnRefreshListener, ListView {

    private String keyword;
    private View clearTextLayout;
    private SearchEditTextView searchView;

    @Override
    public MvpPresenter createPresenter() {
        return createVoiceSearchPresenter();
    }

    /**
     * The content view is shown at once, so the screen is not left in a loading state before any
     * search. A load starts only when the list is empty and a non-blank keyword has already been
     * entered.
     */
    @Override
    protected void loadIfEmpty() {
        statusView.showContent();
        if (adapter.getData().isEmpty() && !isKeywordEmpty(keyword)) {
            loadData(0);
        }
    }

    @NonNull
    @Override
    public MvpPresenter getPresenter() {
        return getVoicePresenter();
    }

    /**
     * Any ListModel2 that is not a VoiceChatListData fails the cast here with a
     * ClassCastException.
     */
    @Override
    public void setListData(ListModel2 data, int event) {
        setVoiceListData((VoiceChatListData) data, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The presenter is built with the application context cast to PlatformApp.
     */
    public ListPresenter<VoiceChatListData, ListView<VoiceChatListData>> createVoiceSearchPresenter() {
        return new VoiceSearchPresenter((PlatformApp) appContext);
    }

    /**
     * The room opens in the navigator's voice style, with no extra arguments and 0 for the last
     * parameter.
     */
    public void enterRoom(String room_id) {
        LiveRoomNavigator.startLiveRoom(getContext(), room_id, LiveRoomNavigator.styleVoice, null, null, 0);
    }

    @NonNull
    public VoiceSearchPresenter getVoicePresenter() {
        return (VoiceSearchPresenter) super.getPresenter();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voice_search;
    }

    @Override
    protected void initViews(View parentView) {
        refreshLayout = (SmartRefreshLayout) parentView.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        // Sets a 7.5dp gap between grid cells, converted to pixels for the current activity.
        final int mSpace = DisplayUtils.dp2px(activity, 7.5f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), mSpace));
        clearTextLayout = parentView.findViewById(R.id.rl_clear_text_layout);

        searchView = (SearchEditTextView) parentView.findViewById(R.id.ed_search_view);
        // Returning false lets the edit text go on handling the touch itself (focus, caret). The
        // listener only makes the cursor visible on the first touch-down.
        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setCursorVisible(true);
                }
                return false;
            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Any other action returns false and
                // falls through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && v != null && v.getText() != null) {
                    keyword = v.getText().toString();
                    // A blank or spaces-only entry shows a tip and clears the box instead of
                    // searching.
                    if (isKeywordEmpty(keyword)) {
                        Toast.makeText(activity, R.string.search_content_empty_tip, Toast.LENGTH_SHORT).show();
                        searchView.setText("");
                    } else {
                        // The keyword is passed to the presenter as the room id before page 0 is
                        // requested, then the keyboard is hidden.
                        getVoicePresenter().setRoomId(keyword);
                        getVoicePresenter().load(0);
                        KeyboardUtils.hideSoftInput(activity);
                    }
                    // Returning true consumes the search action, so the keyboard does not also
                    // handle it.
                    return true;
                }
                return false;
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the clear button's space in the layout while
                // the box is empty.
                if (s != null && s.length() > 0) {
                    clearTextLayout.setVisibility(View.VISIBLE);
                } else {
                    clearTextLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Hides the keyboard and cursor before finishing the activity.
        parentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchView != null) {
                    KeyboardUtils.hideSoftInput(searchView);
                    setCursorVisible(false);
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        // Clearing the text also fires the text watcher, which hides this clear button again. The
        // cursor stays visible so typing can continue.
        parentView.findViewById(R.id.rl_clear_text_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setText("");
                setCursorVisible(true);
            }
        });
    }

    /**
     * Returns true for null, for "", and for any text that trim() reduces to "", which includes
     * spaces and other control characters. The final replaceAll check catches strings made only of
     * spaces. For example, "   " is empty, while "a b" is not.
     */
    private boolean isKeywordEmpty(String keyword) {
        return TextUtils.isEmpty(keyword) || keyword.equals("") || keyword.trim().equals("") || keyword.replaceAll
                (" ", "").equals
                ("");
    }

    private void setCursorVisible(boolean visible) {
        if (searchView != null) {
            searchView.setEditTextCursorVisible(visible);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setVoiceListData(VoiceChatListData data, int event) {
        super.setListData(data, event);
    }

    /**
     * After the base reset, the empty state shows the voice-room no-results message rather than
     * the default one.
     */
    @Override
    public void resetList() {
        super.resetList();
        statusView.showEmpty(getResources().getString(R.string.voice_room_search_no_data));
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new BaseQuickAdapter<RoomListItem, BaseViewHolder>(R.layout.layout_voice_chat_list_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, RoomListItem item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder helper, RoomListItem item) {
                final TextView tvName = helper.getView(R.id.tv_name);
                TextView tvTitle = helper.getView(R.id.tv_title);
                // The tag colour comes from item.color, passed through normalizeColorOrDefault
                // with "#aaaaaa" as the fallback.
                tvTitle.setBackgroundDrawable(createTagBackground(ColorUtils.normalizeColorOrDefault(item.color,
                        "#aaaaaa")));
                TextView tvOffline = helper.getView(R.id.tv_num);
                ImageView ivAvatar = helper.getView(R.id.iv_avatar);
                tvName.setText(item.nickName);
                tvTitle.setText(item.title);
                tvOffline.setText(item.count);
                final View ivEncrypt = helper.getView(R.id.tv_encrypt);
                // The lock marker is reset to GONE first because a recycled row may still show it
                // from a secret room bound earlier.
                ivEncrypt.setVisibility(View.GONE);
                if (item.isSecretRoom()) {
                    ivEncrypt.setVisibility(View.VISIBLE);
                }
                // With no image URL, the default avatar is set directly instead of calling the
                // image service.
                if (!TextUtils.isEmpty(item.image)) {
                    appContext.getImageService().loadImage(ivAvatar, R.drawable.ic_avatar_default, item.image, true);
                } else {
                    ivAvatar.setImageResource(R.drawable.ic_avatar_default);
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap that LiveRoomNavigator treats as a double click is ignored, so the
                        // room is not opened twice.
                        if (LiveRoomNavigator.isDoubleClick()) {
                            return;
                        }
                        enterRoom(item.roomId);
                    }
                });
            }
        };
    }

    /**
     * Builds an 8dp-radius rounded rectangle filled with the given colour, or with #999999 when
     * the string is empty. It has a 1px light grey stroke whose alpha byte is 0x8F. The colour
     * must be a string Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    public Drawable createTagBackground(String color) {
        final float cornerRadius = DisplayUtils.dp2px(getActivity(), 8);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(Color.parseColor(TextUtils.isEmpty(color) ? "#999999" : color));
        drawable.setStroke(1, 0x8FEEEEEE);
        return drawable;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
