/*
 * Shows a row of filter radio buttons for a category and turns selections into a request parameter
 * map passed to a FilterRequestListener. setData decides visibility; for type "2" it also shows a
 * more button that opens MoreFilterPopup. renderFilters builds buttons from the leading filters of
 * the default class, and a cluster-type button opens HeroFilterPopup on a second click. The shared
 * state is filterMachine.allFilters (class name to chosen node), from which every request map is
 * built, plus selectedFilters, whose order mirrors the buttons in filterGroup. Chosen hero
 * children are persisted in the main-page local store and restored when buttons are rebuilt.
 */
package com.pridatra.videoliveplatform.mainpage.base.view.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.data.model.CategoryInfo;
import com.pridatra.videoliveplatform.mainpage.base.data.model.CategoryNode;
import com.pridatra.videoliveplatform.mainpage.base.stat.CardClickTraceStat;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.mainpage.base.view.adapter.ItemHeroFilterAdapter;
import com.pridatra.videoliveplatform.view.SecondClickRadioButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ScreenUtils;
import tv.panda.videoliveplatform.AppServices;

/**
 * Description:分类筛选栏,选中筛选项后回调请求参数
 */

public class CommonFilterLayout extends LinearLayout implements RadioGroup.OnCheckedChangeListener {
    /**
     * Static, so every instance shares it and each initViews overwrites it. It is computed as
     * (screen width − 110 dp) / 4: on a 1080 px screen at density 3, 110 dp is 330 px, giving
     * (1080 − 330) / 4 = 187 px.
     */
    public static int itemWidth = 0;
    RadioGroup filterGroup;
    /**
     * These values are compared against CategoryInfo.type and CategoryNode.rule.
     */
    public static String filterTypeNormal = "1";
    public static String filterTypeMore = "2";
    public static String clusterType = "cluster";
    View moreButton;
    private FilterRequestListener selectListener;
    private AppServices application;
    private Category category;
    /**
     * Nodes backing the buttons in filterGroup, in the same order, so an index here is also a
     * child index of filterGroup.
     */
    List<CategoryNode> selectedFilters = new ArrayList<>();
    /**
     * The last data passed to setData with a non-empty filter list. A later call that hides the
     * layout leaves it unchanged.
     */
    public CategoryInfo filterMachine;

    public interface FilterRequestListener {
        void onFilterRequest(HashMap<String, String> params);
    }

    public CommonFilterLayout(Context context) {
        super(context);
        initViews();
    }

    public CommonFilterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonFilterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CommonFilterLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        application = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.layout_common_filter, this);
        filterGroup = (RadioGroup) findViewById(R.id.filter_parent);
        moreButton = findViewById(R.id.filter_more);
        // The Context must be an Activity, because it is cast to one to read the screen size.
        itemWidth = (ScreenUtils.getScreenRect((Activity) getContext()).width() - DisplayUtils.dpToPx(getContext(), 110f)) / 4;
    }

    /**
     * Always hides the layout first, and shows it only for a non-empty filter list. A type other
     * than "1" or "2" leaves the layout visible but does not rebuild the buttons or change the
     * more button.
     */
    public void setData(Category category_, CategoryInfo filterMachine) {
        this.category = category_;
        setVisibility(GONE);
        if (filterMachine == null || filterMachine.filters == null || filterMachine.filters.isEmpty()) {
        } else {
            setVisibility(VISIBLE);
            this.filterMachine = filterMachine;
            if (filterMachine.type.equals(filterTypeNormal)) {
                renderFilters(filterMachine);
                moreButton.setVisibility(GONE);
            } else if (filterMachine.type.equals(filterTypeMore)) {
                renderFilters(filterMachine);
                moreButton.setVisibility(VISIBLE);
                // The listener reads the field rather than the parameter, so it uses whatever data
                // is current when tapped.
                moreButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MoreFilterPopup moreFilterDialog = new MoreFilterPopup(getContext());
                        moreFilterDialog.show(CommonFilterLayout.this, CommonFilterLayout.this.filterMachine);
                    }
                });
            }
        }
    }


    /**
     * Only the leading run of filters whose className equals defaultName is used. The loop stops
     * at the first filter of another class, skips entries with an empty rule, and for type "2"
     * stops after four buttons; for example, classes [A, A, B, A] with default A give at most two
     * buttons. The group listener is detached while rebuilding.
     */
    private void renderFilters(CategoryInfo filterMachine) {
        List<CategoryNode> list = filterMachine.filters;
        selectedFilters.clear();
        filterGroup.removeAllViews();
        filterGroup.setOnCheckedChangeListener(null);
        for (int i = 0; i < list.size(); i++) {
            if (!filterMachine.defaultName.equals(list.get(i).className)) {
                break;
            }
            if (TextUtils.isEmpty(list.get(i).rule)) {
                continue;
            }
            selectedFilters.add(list.get(i));
            final SecondClickRadioButton radioButton = new SecondClickRadioButton(getContext());
            configureButton(radioButton, list, i);
            // The first button added starts checked. Because the group listener is still detached,
            // this selection sends no request.
            if (selectedFilters.size() == 1) {
                radioButton.setChecked(true);
            }
            bindHeroFilter(radioButton, list, i);
            if (filterMachine.type.equals(filterTypeMore)) {
                if (selectedFilters.size() == 4) {
                    break;
                }
            }
        }
        filterGroup.setOnCheckedChangeListener(this);
    }

    private void configureButton(SecondClickRadioButton radioButton, List<CategoryNode> list, int i) {
        // Height is 0.344 of the width, so a 187 px wide button is 64 px tall. Every button gets a
        // 15 dp left margin; for type "1", the button built from the list's last entry also gets a
        // right margin.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(itemWidth, (int) (itemWidth * 0.344));
        layoutParams.leftMargin = DisplayUtils.dpToPx(getContext(), 15f);
        if (filterMachine.type.equals(filterTypeNormal) && i == list.size() - 1) {
            layoutParams.rightMargin = DisplayUtils.dpToPx(getContext(), 15f);
        }
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setText(list.get(i).cname);
        // An empty BitmapDrawable replaces the default radio indicator.
        radioButton.setButtonDrawable(new BitmapDrawable());
        // The tag holds the node that onCheckedChanged and onFilterSelected read back.
        radioButton.setTag(list.get(i));
        radioButton.setMaxLines(1);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        radioButton.setPadding(0, 0, 0, 0);
        radioButton.setEllipsize(TextUtils.TruncateAt.END);
        ColorStateList colorStateList = getResources().getColorStateList(R.color.text_color_item_filter);
        radioButton.setTextColor(colorStateList);
        radioButton.setBackgroundResource(R.drawable.bg_item_filter_selector);
        filterGroup.addView(radioButton, layoutParams);
    }

    private void bindHeroFilter(final SecondClickRadioButton radioButton, final List<CategoryNode> list, final int i) {
        // Only a cluster rule with children gets the second-click popup, an end icon that switches
        // between normal and selected with the checked state, and restoration of a stored choice.
        if (clusterType.equals(list.get(i).rule) && !list.get(i).children.isEmpty()) {
            radioButton.setOnSecondClickCheckedListener(new SecondClickRadioButton.OnSecondClickCheckedListener() {
                @Override
                public void onSecondClick() {
                    HeroFilterPopup heroFilterDialog = new HeroFilterPopup(getContext());
                    heroFilterDialog.show(CommonFilterLayout.this, list.get(i));
                }
            });
            radioButton.setPadding(0, 0, DisplayUtils.dpToPx(getContext(), 3f), 0);
            radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_hero_filter_nor), null);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_hero_filter_sel), null);
                    } else {
                        radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_hero_filter_nor), null);
                    }
                }
            });
            // Restores the child saved by saveHeroFilter under the same key; it relabels the
            // button and sends no request.
            Map<String, String> filterMap = RepoProvider.provideMainPageLocal((AppServices) getContext().getApplicationContext()).getSelected();
            String selFilterName = filterMap.get(ItemHeroFilterAdapter.buildSelectedKey(list.get(i)));
            if (!TextUtils.isEmpty(selFilterName)) {
                for (CategoryNode filter : list.get(i).children) {
                    if (filter.ename.equals(selFilterName)) {
                        replaceHeroFilter(list.get(i), filter);
                    }
                }
            }
        }
    }


    /**
     * Sends the request first, then syncs the row only when the node belongs to the default class.
     * The button whose node has the same cname as filter.self is checked; otherwise the last
     * button and the last slot in selectedFilters take the node. Checking happens with the group
     * listener detached, so no second request is sent.
     */
    public void onFilterSelected(CategoryNode filter) {
        notifyFilterChanged(filter);
        if (filter.className.equals(filterMachine.defaultName)) {
            int nextSelect = -1;
            // When several entries share the cname, the last match wins.
            for (int i = 0; i < selectedFilters.size(); i++) {
                if (selectedFilters.get(i).cname.equals(filter.self.cname)) {
                    nextSelect = i;
                }
            }
            if (nextSelect != -1) {
                RadioButton nextButton = (RadioButton) filterGroup.getChildAt(nextSelect);
                filterGroup.setOnCheckedChangeListener(null);
                nextButton.setChecked(true);
                filterGroup.setOnCheckedChangeListener(this);
            } else {
                RadioButton lastButton = (RadioButton) filterGroup.getChildAt(filterGroup.getChildCount() - 1);
                selectedFilters.remove(selectedFilters.size() - 1);
                selectedFilters.add(filter);
                lastButton.setText(filter.cname);
                filterGroup.setOnCheckedChangeListener(null);
                lastButton.setChecked(true);
                lastButton.setTag(filter);
                filterGroup.setOnCheckedChangeListener(this);
            }
        }
    }

    /**
     * Reports a stat for the node, then builds the request from allFilters only, so the node
     * enters the map only if the caller has already stored it there. Entries whose rule is "all"
     * (in any case) are skipped. A cluster entry adds its self's rule and ename as well as its
     * own, so rule "cluster", ename "x" with self "hero"/"y" gives {cluster: x, hero: y}.
     */
    public void notifyFilterChanged(CategoryNode selectedfilter) {
        CardClickTraceStat cardClickTraceStat = new CardClickTraceStat(this.category, selectedfilter);
        StatReporter.sendStat(application, cardClickTraceStat);
        HashMap<String, String> requestParameter = new HashMap<>();
        for (Map.Entry<String, CategoryNode> entry : filterMachine.allFilters.entrySet()) {
            if (!"all".equalsIgnoreCase(entry.getValue().rule)) {
                if (entry.getValue().rule.equals(clusterType)) {
                    requestParameter.put(entry.getValue().self.rule, entry.getValue().self.ename);
                }
                requestParameter.put(entry.getValue().rule, entry.getValue().ename);
            }
        }
        if (selectListener != null) {
            selectListener.onFilterRequest(requestParameter);
        }
    }


    /**
     * Stores the cluster node under its class and persists the child's ename under the node's key,
     * for restoration by bindHeroFilter. It then reports a stat for the child and builds the map
     * as notifyFilterChanged does, putting the node's and the child's rule/ename last so they
     * override any equal keys from allFilters.
     */
    private void saveHeroFilter(CategoryNode heroFilter, CategoryNode filter) {
        this.filterMachine.allFilters.put(heroFilter.className, heroFilter);
        RepoProvider.provideMainPageLocal(application).putSelected(ItemHeroFilterAdapter.buildSelectedKey(heroFilter), filter.ename);
        CardClickTraceStat cardClickTraceStat = new CardClickTraceStat(category, filter);
        StatReporter.sendStat(application, cardClickTraceStat);
        HashMap<String, String> requestParameter = new HashMap<>();
        for (Map.Entry<String, CategoryNode> entry : filterMachine.allFilters.entrySet()) {
            if (!"all".equalsIgnoreCase(entry.getValue().rule)) {
                if (entry.getValue().rule.equals(clusterType)) {
                    requestParameter.put(entry.getValue().self.rule, entry.getValue().self.ename);
                }
                requestParameter.put(entry.getValue().rule, entry.getValue().ename);
            }
        }
        requestParameter.put(heroFilter.rule, heroFilter.ename);
        requestParameter.put(filter.rule, filter.ename);
        if (selectListener != null) {
            selectListener.onFilterRequest(requestParameter);
        }
    }

    /**
     * Relabels before saving, so heroFilter.self already points at filter when saveHeroFilter
     * builds the map from allFilters.
     */
    public void selectHeroFilter(CategoryNode heroFilter, CategoryNode filter) {
        replaceHeroFilter(heroFilter, filter);
        saveHeroFilter(heroFilter, filter);

    }

    /**
     * Does nothing when filter matches heroFilter.self on ename, cname and rule. Otherwise filter
     * takes the old self's slot in selectedFilters and the button at that index is relabelled. If
     * self is not in the list, indexOf gives −1, the insertion throws and the exception is caught,
     * so only self is updated.
     */
    void replaceHeroFilter(CategoryNode heroFilter, CategoryNode filter) {

        if (!filter.ename.equals(heroFilter.self.ename) || !filter.cname.equals(heroFilter.self.cname) || !filter.rule.equals(heroFilter.self.rule)) {
            int filterPosition = selectedFilters.indexOf(heroFilter.self);
            selectedFilters.remove(heroFilter.self);
            try {
                selectedFilters.add(filterPosition, filter);
                RadioButton heroButton = (RadioButton) filterGroup.getChildAt(filterPosition);
                heroButton.setText(filter.cname);
            } catch (Exception e) {
                e.printStackTrace();
            }
            heroFilter.self = filter;
        }

    }

    public void setOnSelectFilterRequest(FilterRequestListener onSelectFilterRequest) {
        this.selectListener = onSelectFilterRequest;
    }

    /**
     * Fires on user checks and on any setChecked made while the listener is attached. A cluster
     * node goes through saveHeroFilter with its current self child. Any other node first replaces
     * its class's entry in allFilters, so the request built next includes the new choice.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
        CategoryNode filter = (CategoryNode) radioButton.getTag();
        if (filter != null) {
            if (filter.rule.equals(clusterType)) {
                saveHeroFilter(filter, filter.self);
            } else {
                filterMachine.allFilters.put(filter.className, filter);
                notifyFilterChanged(filter);
            }
        }
    }
}
