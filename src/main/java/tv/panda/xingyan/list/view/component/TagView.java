/*
 * Header strip with up to three host labels that switch the list channel and up to two AC labels
 * that open a target through GotoUtil. setTab stores a Tab, shows one label per entry and selects
 * any host marked def == 1. Clicking a host selects it, passes its index to the XYListView given
 * by setXYListView, and reports hot or newer clicks. hasTabChanged and hostsChanged compare a new
 * Tab with the stored one so callers can tell when it differs. setXYListView has to run before any
 * host is selected, because selectTag calls channelSelector without a null check.
 */
package tv.panda.xingyan.list.view.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.xingyan.lib.utils.GotoUtil;
import tv.panda.xingyan.lib.utils.Utils;
import tv.panda.xingyan.list.R;
import tv.panda.xingyan.list.model.ListHeaderModel;
import tv.panda.xingyan.list.report.ListReport;
import tv.panda.xingyan.list.view.XYListView;

public class TagView extends RelativeLayout implements View.OnClickListener {

    private TextView hostLabel1;

    private TextView hostLabel2;

    private TextView hostLabel3;

    private TextView acLabel1;

    private TextView acLabel2;

    private ListHeaderModel.Tab tab;

    private ListHeaderModel.Tab.Host firstHost;

    private ListHeaderModel.Tab.Host secondHost;

    private ListHeaderModel.Tab.Host thirdHost;

    private ListHeaderModel.Tab.AC firstAc;

    private ListHeaderModel.Tab.AC secondAc;

    /**
     * Index last passed to channelSelector, or -1 before any. It lets selectTag skip telling the
     * list to show the channel it already shows.
     */
    int selectedIndex = -1;

    private XYListView channelSelector;

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TagView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.xylist_view_tag, this, true);
        // The strip fills its parent's width at a fixed height of 43.3 dp, converted to pixels.
        LayoutParams tagReLp = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.d2p(getContext(), 43.3f));
        this.setLayoutParams(tagReLp);
        this.setGravity(Gravity.CENTER_VERTICAL);
        hostLabel1 = (TextView) findViewById(R.id.tv_tag1);
        hostLabel2 = (TextView) findViewById(R.id.tv_tag2);
        hostLabel3 = (TextView) findViewById(R.id.tv_tag3);
        acLabel1 = (TextView) findViewById(R.id.tv_tag4);
        acLabel2 = (TextView) findViewById(R.id.tv_tag5);
        hostLabel1.setOnClickListener(this);
        hostLabel2.setOnClickListener(this);
        hostLabel3.setOnClickListener(this);
        // The AC labels take clicks through their containers ll_tag4 and ll_tag5, so onClick
        // checks those ids rather than tv_tag4 and tv_tag5.
        findViewById(R.id.ll_tag4).setOnClickListener(this);
        findViewById(R.id.ll_tag5).setOnClickListener(this);
    }

    public void setXYListView(XYListView channelSelector) {
        this.channelSelector = channelSelector;
    }

    /**
     * Reports a change when the hosts differ, or when the AC lists differ in size or in any entry
     * at the same position. hostsChanged returns true whenever this.tab is null, so the AC
     * comparison only runs against a stored tab.
     */
    public boolean hasTabChanged(ListHeaderModel.Tab tab) {
        if (hostsChanged(tab)) {
            return true;
        }else {
            if (this.tab.aclist.size() != tab.aclist.size()) {
                return true;
            } else {
                for (int i = 0; i < this.tab.aclist.size(); i++) {
                    ListHeaderModel.Tab.AC site = this.tab.aclist.get(i);
                    ListHeaderModel.Tab.AC newSite = tab.aclist.get(i);
                    if (!site.equals(newSite)) return true;
                }
                return false;
            }
        }
    }

    /**
     * Any difference also clears the stored tab, so hasNoTab returns true until setTab stores a
     * new one. An unchanged list leaves the stored tab in place.
     */
    public boolean hostsChanged(ListHeaderModel.Tab tab) {
        if (this.tab == null) {
            return true;
        } else if (this.tab.hostlist.size() != tab.hostlist.size()) {
            this.tab = null;
            return true;
        } else {
            // 最多只比较前三个主 Tab
            for (int i = 0; i < Math.min(3, this.tab.hostlist.size()); i++) {
                ListHeaderModel.Tab.Host s1 = this.tab.hostlist.get(i);
                ListHeaderModel.Tab.Host s2 = tab.hostlist.get(i);
                if (!s1.equals(s2)) {
                    this.tab = null;
                    return true;
                }
            }
            return false;
        }
    }

    public boolean hasNoTab() {
        return this.tab == null;
    }

    /**
     * If more than one host has def == 1, the last one wins, because each selectTag call deselects
     * the others. If none has it, the label states and selectedIndex keep their previous values.
     */
    public void setTab(ListHeaderModel.Tab tab) {
        this.tab = tab;
        refreshLabels();
        if (firstHost != null && firstHost.def == 1) {
            selectTag(hostLabel1);
        }
        if (secondHost != null && secondHost.def == 1) {
            selectTag(hostLabel2);
        }
        if (thirdHost != null && thirdHost.def == 1) {
            selectTag(hostLabel3);
        }
    }

    /**
     * Hides all five labels and clears their cached entries first, so a shorter list leaves no
     * stale label or entry behind. For example, a Tab with two hosts shows hostLabel1 and
     * hostLabel2 and leaves thirdHost null.
     */
    private void refreshLabels() {
        hostLabel1.setVisibility(GONE);
        hostLabel2.setVisibility(GONE);
        hostLabel3.setVisibility(GONE);
        firstHost = null;
        secondHost = null;
        thirdHost = null;
        if (tab.hostlist.size() >= 1) {
            hostLabel1.setVisibility(VISIBLE);
            firstHost = tab.hostlist.get(0);
            hostLabel1.setText(firstHost.label);
        }
        if (tab.hostlist.size() >= 2) {
            hostLabel2.setVisibility(VISIBLE);
            secondHost = tab.hostlist.get(1);
            hostLabel2.setText(secondHost.label);
        }

        if (tab.hostlist.size() >= 3) {
            hostLabel3.setVisibility(VISIBLE);
            thirdHost = tab.hostlist.get(2);
            hostLabel3.setText(thirdHost.label);
        }

        acLabel1.setVisibility(GONE);
        acLabel2.setVisibility(GONE);
        firstAc = null;
        secondAc = null;

        if (tab.aclist.size() >= 1) {
            acLabel1.setVisibility(VISIBLE);
            firstAc = tab.aclist.get(0);
            acLabel1.setText(firstAc.label);
        }

        if (tab.aclist.size() >= 2) {
            acLabel2.setVisibility(VISIBLE);
            secondAc = tab.aclist.get(1);
            acLabel2.setText(secondAc.label);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A host click always updates the selection, but it is reported only when that slot holds
        // an entry.
        if (viewId == R.id.tv_tag1) {
            selectTag(hostLabel1);
            if (firstHost != null) {
                trackHostClick(firstHost);
            }
        } else if (viewId == R.id.tv_tag2) {
            selectTag(hostLabel2);
            if (secondHost != null) {
                trackHostClick(secondHost);
            }
        } else if (viewId == R.id.tv_tag3) {
            selectTag(hostLabel3);
            if (thirdHost != null) {
                trackHostClick(thirdHost);
            }
        } else if (viewId == R.id.ll_tag4) {
            // AC clicks pass the entry's action type and value to GotoUtil, and they neither
            // change the selection nor report anything.
            if (firstAc != null) {
                GotoUtil.go(getContext(), firstAc.actiontype, firstAc.actionvalue);
            }
        } else if (viewId == R.id.ll_tag5) {
            if (secondAc != null) {
                GotoUtil.go(getContext(), secondAc.actiontype, secondAc.actionvalue);
            }
        }
    }

    /**
     * Selection is shown both by the selected state and by text colour: all three labels reset to
     * #333333, and then the chosen label gets #FF6E8B.
     */
    private void selectTag(TextView view) {
        hostLabel1.setSelected(false);
        hostLabel2.setSelected(false);
        hostLabel3.setSelected(false);
        view.setSelected(true);
        hostLabel1.setTextColor(Color.parseColor("#333333"));
        hostLabel2.setTextColor(Color.parseColor("#333333"));
        hostLabel3.setTextColor(Color.parseColor("#333333"));
        view.setTextColor(Color.parseColor("#FF6E8B"));

        // channelSelector is called only when the index differs from selectedIndex, so tapping the
        // current label again restyles it without reselecting the channel.
        if (view == hostLabel1 && selectedIndex != 0) {
            selectedIndex = 0;
            channelSelector.selectChannel(0);
        }
        if (view == hostLabel2 && selectedIndex != 1) {
            selectedIndex = 1;
            channelSelector.selectChannel(1);
        }
        if (view == hostLabel3 && selectedIndex != 2) {
            selectedIndex = 2;
            channelSelector.selectChannel(2);
        }
    }

    /**
     * Host type hot or newer is reported with the argument "0", and any other type is not
     * reported. The parameter shadows the firstHost field and holds whichever host was clicked.
     */
    private void trackHostClick(ListHeaderModel.Tab.Host firstHost) {
        if (firstHost != null) {
            if (firstHost.type.equals("hot")) {
                ListReport.reportHot("0");
            } else if (firstHost.type.equals("newer")) {
                ListReport.reportNewer("0");
            }
        }
    }
}
