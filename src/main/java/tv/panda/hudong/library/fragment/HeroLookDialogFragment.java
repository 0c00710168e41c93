/*
 * Hosts a translucent dialog with two pages, the hero list and the look list, switched by a radio
 * group that sets the pager item. setXid must be called before the view is created, since both
 * child fragments take the room id and flags from those fields. While attached, the dialog stays
 * registered on the event bus. It posts visible and hidden events on show and dismiss, and on a
 * MyInfoEvent it refreshes the hero page's prompt and list.
 */
package tv.panda.hudong.library.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.adapter.HeroAndLookFragmentAdapter;
import tv.panda.hudong.library.eventbus.DialogVisibleChangeEvent;
import tv.panda.hudong.library.eventbus.MyInfoEvent;
import tv.panda.hudong.library.eventbus.ScoreRankDialogVisibleEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.utils.Utils;

public class HeroLookDialogFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener {

    private String mXid;
    private boolean mIsAnchor;
    private boolean mIsXingXiu;
    private RelativeLayout hero_look_view;
    private ViewPager viewPager;
    private RadioGroup rb;
    private HeroListFragment heroListFragment;

    public void setXid(String xid, boolean isAnchor) {
        mXid = xid;
        mIsAnchor = isAnchor;
    }

    public void setXid(String xid, boolean isAnchor, boolean isXingxiu) {
        mXid = xid;
        mIsAnchor = isAnchor;
        mIsXingXiu = isXingxiu;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and removed in onDetach, so MyInfoEvent reaches onEventMainThread only
        // while attached.
        XYEventBus.getEventBus().register(this);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Anchors get a window that fills the screen; viewers get the screen width in pixels while
        // the window's current height is kept.
        if (mIsAnchor) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xy_hero_look_dialog_fragment, container, false);
        // Tapping anywhere on the root view dismisses the dialog.
        view.setOnClickListener(v -> dismiss());
        hero_look_view = (RelativeLayout) view.findViewById(R.id.hero_look_view);
        viewPager = (ViewPager) view.findViewById(R.id.hero_look_view_pager);
        rb = (RadioGroup) view.findViewById(R.id.hero_look_rg);
        rb.setOnCheckedChangeListener(this);
        // For Xingxiu anchors the panel is pushed right: its left margin becomes the screen width
        // minus Utils.d2p of 273, so its left edge sits that far from the right edge.
        if (mIsXingXiu && mIsAnchor) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hero_look_view.getLayoutParams();
            layoutParams.leftMargin = Utils.getScreenWidth(getContext()) - Utils.d2p(getContext(), 273f);
        }
        List<Fragment> fragments = new ArrayList<>();
        // The hero page is built as a non-Xingxiu-room list and flagged as shown, so it loads as
        // soon as its view is created while visible.
        heroListFragment = HeroListFragment.newInstance(mXid, mIsAnchor, mIsXingXiu, false);
        heroListFragment.setDialogIsShow(true);
        // List order fixes the pager indices: hero at 0 and look at 1, matching onCheckedChanged.
        fragments.add(heroListFragment);
        fragments.add(XYLookListFragment.newInstance(mXid, mIsAnchor, mIsXingXiu));

        HeroAndLookFragmentAdapter mFragmentAdapter = new HeroAndLookFragmentAdapter(
                this.getChildFragmentManager(), fragments);
        viewPager.setAdapter(mFragmentAdapter);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // heroListFragment stays null until onCreateView runs; requestHeroList itself skips if a
        // load is still in flight.
        if (isResumed() && isVisibleToUser && heroListFragment != null) {
            heroListFragment.requestHeroList();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.hero_rb) {
            viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.look_rb) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Visible events carry 1 and true; the hidden events from dismiss and onDismiss carry 0
        // and false.
        XYEventBus.getEventBus().post(new DialogVisibleChangeEvent(mXid, 1));
        XYEventBus.getEventBus().post(new ScoreRankDialogVisibleEvent(mXid,true));
    }

    @Override
    public void dismiss() {
        // With a dialog, onDismiss posts the hidden events; post here only when there is none.
        boolean hasDialog = getDialog() != null;
        super.dismiss();
        if (!hasDialog) {
            XYEventBus.getEventBus().post(new DialogVisibleChangeEvent(mXid, 0));
            XYEventBus.getEventBus().post(new ScoreRankDialogVisibleEvent(mXid,false));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        XYEventBus.getEventBus().post(new DialogVisibleChangeEvent(mXid, 0));
        XYEventBus.getEventBus().post(new ScoreRankDialogVisibleEvent(mXid,false));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        XYEventBus.getEventBus().unregister(this);
    }

    public void onEventMainThread(MyInfoEvent event) {
        // Refreshes only while this dialog is resumed and visible. The hero status is re-checked
        // against the updated own info, and the list reload is dropped if one is still running.
        if (event != null && isResumed() && getUserVisibleHint() && heroListFragment != null) {
            heroListFragment.getHeroStatus();
            heroListFragment.requestHeroList();
        }
    }
}
