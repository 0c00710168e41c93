/*
 * Shows a full-screen dialog with the user's hero status and skills in a live room, and lets the
 * user pick a skill and use it. show stores the room ids. It then either switches to the not-hero
 * layout or asks HeroSkillDialogPresenter for occupation data, which comes back through
 * showMyOccupation to fill the expiry line, the skill pager and the page dots. Tapping a skill in
 * HeroSkillAdapter calls onItemClick, which holds the skill in mCurrentSkillBean and
 * mCurrentSelectPosition; the use button reads these to request the skill, sometimes after a
 * confirm dialog. Dismissing resets the pager, the selection and the button, so the next show
 * starts with nothing selected.
 */
package tv.panda.hudong.library.biz.hero;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.HeroMyInfoBean;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.ShareDelegate;
import tv.panda.videoliveplatform.model.UserInfo2;

public class HeroSkillDialog implements DialogInterface.OnDismissListener, ViewPager.OnPageChangeListener, View.OnClickListener, HeroSkillAdapter.OnSKillItemClickListener, HeroSkillDialogView {

    private Context mContext;
    private DialogView mDialogView;
    private TextView tvSkillRoom;
    private ImageView ivToBeHero;
    private LinearLayout llIsHero;
    private LinearLayout llNotHero;
    private RelativeLayout rlHeroInfo;
    /**
     * Set to 1 when the hero layout is shown and 0 for the not-hero layout; it is passed to the
     * presenter as the occupation request type.
     */
    private int type;
    private ImageView ivHeroLevelIcon;
    private TextView tvHeroOverDate;
    private TextView tvSkillInfo;
    private TextView tvSkillDescribe;
    private Button btnUseSkill;
    private ViewPager vprSkill;
    private LinearLayout lltPagerIndicator;
    private HeroSkillAdapter heroSkillAdapter;
    /**
     * Skill shown in the info panel and used by the button; null when nothing is selected or after
     * clearItemInfoData drops the selection.
     */
    private MyOccupationBean.SkillBean mCurrentSkillBean;
    /**
     * Index of the selected skill in the skill list, or CLEAR_ITEM_POSITION (-1) when none; it
     * starts at 0 as the int default.
     */
    private int mCurrentSelectPosition;
    private final int NOT_NEED_SKILL_REQUEST = 0;
    /**
     * Value of is_confirm_alert that makes useSkill show a confirm dialog before sending the
     * request.
     */
    private final int NEED_SKILL_REQUEST = 1;
    private AppServices iPandaApp;
    private HeroSkillDialogPresenter mPresenter;
    /**
     * Room identifiers set by show and reused by every presenter request and by goRoom.
     */
    private String mXid;
    private String mHostId;
    private String xType;
    private final int CLEAR_ITEM_POSITION = -1;
    private HeroConfirmDialog mHeroConfirmDialog;

    /**
     * Builds the views and the presenter at once, so show can be called many times on one
     * instance; the context's application is cast to AppServices.
     */
    public HeroSkillDialog(Context application) {
        this.mContext = application;
        init();
    }

    private void init() {
        if(mContext != null) {
            this.iPandaApp = (AppServices) mContext.getApplicationContext();
        }
        initView();
        initPresenter();
    }

    private void initPresenter() {
        if(mPresenter == null) {
            mPresenter = new HeroSkillDialogPresenter(this, mContext);
        }
    }

    private void initView() {
        // Views are inflated only once; the null check on mDialogView stops a repeat call from
        // rebuilding them.
        if (mDialogView == null) {
            View contentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hd_hero_skill_dialog_layout, null);
            tvSkillRoom = contentView.findViewById(R.id.tv_skill_room);
            tvSkillRoom.setOnClickListener(this);
            ivToBeHero = contentView.findViewById(R.id.iv_to_be_hero);
            ivToBeHero.setOnClickListener(this);
            // The blank-space view works as a tap-outside area that closes the dialog.
            contentView.findViewById(R.id.vw_blank_space).setOnClickListener(this);
            llIsHero = contentView.findViewById(R.id.ll_is_hero);
            llNotHero = contentView.findViewById(R.id.ll_not_hero);
            rlHeroInfo = contentView.findViewById(R.id.rl_hero_info);
            tvHeroOverDate = contentView.findViewById(R.id.tv_hero_over_date);
            tvSkillInfo = contentView.findViewById(R.id.tv_skill_info);
            tvSkillDescribe = contentView.findViewById(R.id.tv_skill_describe);
            btnUseSkill = contentView.findViewById(R.id.btn_use_skill);
            btnUseSkill.setOnClickListener(this);
            vprSkill = contentView.findViewById(R.id.vpr_skill);
            lltPagerIndicator = contentView.findViewById(R.id.llt_pager_indicator);
            vprSkill.addOnPageChangeListener(this);
            ivHeroLevelIcon = contentView.findViewById(R.id.iv_hero_level_icon);
            mDialogView = new DialogView(mContext, contentView);
            mDialogView.setFullScreen(true);
            // Selection state is reset whenever the dialog closes, whatever closed it.
            mDialogView.getDialog().setOnDismissListener(this);
        }
    }

    /**
     * The ids are stored before initData because the occupation request in initData reads mXid and
     * mHostId; the DialogView is returned so the caller can keep it.
     */
    public DialogView show(HeroMyInfoBean heroMyInfoBean, String xid,String hostId,String xType) {
        this.mXid = xid;
        this.mHostId = hostId;
        this.xType = xType;
        initData(heroMyInfoBean);
        mDialogView.showDialog();
        return mDialogView;
    }

    private void initData(HeroMyInfoBean heroMyInfoBean) {
        // A level above 0 counts as a hero; a null bean, or a level of 0 or below, shows the
        // not-hero layout and sends no request.
        if (heroMyInfoBean != null && heroMyInfoBean.level > 0) {
            type = 1;
            llIsHero.setVisibility(View.VISIBLE);
            llNotHero.setVisibility(View.GONE);
            rlHeroInfo.setVisibility(View.VISIBLE);
            tvSkillRoom.setText(mContext.getString(R.string.hd_hero_skill_renew));
            // The hero layout is filled only when the presenter calls showMyOccupation back.
            getMyOccupation(mXid, mHostId);
        } else {
            toBeHeroUI();
        }
    }

    private void toBeHeroUI() {
        type = 0;
        llIsHero.setVisibility(View.GONE);
        llNotHero.setVisibility(View.VISIBLE);
        rlHeroInfo.setVisibility(View.GONE);
        tvSkillRoom.setText(mContext.getString(R.string.hd_hero_skill_book));
    }

    private void getMyOccupation(String xid,String hostId) {
        mPresenter.getMyOccupation(xid, hostId, type);
    }

    @Override
    public void onClick(View v) {
        if(v != null) {
            // Both the room text and the become-hero image lead to goRoom.
            if(v.getId() == R.id.tv_skill_room) {
                goRoom();
            }else if(v.getId() == R.id.iv_to_be_hero) {
                goRoom();
            }else if(v.getId() == R.id.vw_blank_space) {
                dismissDialog();
            }else if(v.getId() == R.id.btn_use_skill) {
                useSkill();
            }
        }
    }

    @Override
    public void dismissDialog() {
        if(mDialogView != null) {
            mDialogView.dismissDialog();
        }
    }

    /**
     * An empty URL does nothing, and no toast is shown; NEW_TASK lets startActivity work when
     * mContext is not an Activity.
     */
    private void openSuperHelp(String url) {
        if(!TextUtils.isEmpty(url)) {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setData(Uri.parse(url));
            mContext.startActivity(it);
            ToastUtil.show(mContext, mContext.getString(R.string.hd_hero_skill_skill_use_success));
        }
    }

    @Override
    public void useSuperHelp(String ename) {
        // The link opens only when the used skill's ename still matches the held selection, so a
        // changed or cleared selection opens nothing.
        if(mCurrentSkillBean != null && !TextUtils.isEmpty(ename)) {
            if(ename.equals(mCurrentSkillBean.getEname())) {
                openSuperHelp(mCurrentSkillBean.skip_url);
            }
        }
    }

    private void useSkill() {
        if(mCurrentSkillBean != null) {
            // An is_confirm_alert of 1 goes through the confirm dialog and any other value sends
            // the request at once; with no selection nothing happens.
            if (mCurrentSkillBean.is_confirm_alert == NEED_SKILL_REQUEST) {
                confirmUseHeroSkill(mCurrentSkillBean.is_confirm_text);
            } else {
                requestSkill();
            }
        }
    }

    private void requestSkill() {
        if (mCurrentSkillBean != null) {
            String ename = mCurrentSkillBean.getEname();
            mPresenter.skillUse(mXid, mHostId, ename);
            // Locks the button with its in-progress text until skillUseSuccess restores it from
            // mCurrentSkillBean; the background stays as it was.
            setUseButtonStatus(null, true);
        }
    }

    private void confirmUseHeroSkill(String is_confirm_text) {
        String content = "";
        // Null or empty text falls back to the default prompt.
        if(TextUtils.isEmpty(is_confirm_text)) {
            content = mContext.getString(R.string.hd_hero_skill_confirm_default_tip);
        }else {
            content = is_confirm_text;
        }
        // A confirm click sends the request and then closes only the confirm dialog; the skill
        // dialog stays open until the presenter's success path dismisses it.
        mHeroConfirmDialog = new HeroConfirmDialog(mContext, content,  v -> {
            requestSkill();
            if(mHeroConfirmDialog != null) {
                mHeroConfirmDialog.dismissDialog();
            }
        });
        mHeroConfirmDialog.show();
    }

    private void goRoom() {
        // Closes this dialog first. When the user is logged in, the room opens with the stored
        // ids; otherwise login starts instead. Nothing happens when the account service is null.
        dismissDialog();
        PlayerService service = iPandaApp.getAccountService();
        if(service != null) {
            if(service.isLogin()) {
                ShareDelegate shareDelegate = iPandaApp.getAppUtils();
                if(shareDelegate != null) {
                    shareDelegate.openRoom(mContext, mXid, mHostId, "2");
                }
            }else {
                service.login(mContext);
            }
        }
    }

    @Override
    public void showMyOccupation(MyOccupationBean myOccupationBean) {
        // A null result, which the presenter sends on API or network errors, switches back to the
        // not-hero layout.
        if(myOccupationBean != null) {
            handleHeroInfo(myOccupationBean.getOccupation());
            handleSkillData(myOccupationBean.getSkill());
            showIndicator();
        }else {
            toBeHeroUI();
        }
    }

    @Override
    public void skillUseSuccess(boolean isSuccess) {
        // Restores the normal button state for the held skill on both outcomes, undoing the lock
        // set by requestSkill; on success the user's info in the room is also refreshed.
        setUseButtonStatus(mCurrentSkillBean, false);
        if(isSuccess) {
            mPresenter.requestMyInfo(mXid, mHostId, xType);
        }
    }

    private void handleSkillData(List<MyOccupationBean.SkillBean> mySkills) {
        // The first load creates the adapter. Later loads reuse it and, when the remembered index
        // fits the new list, re-select that item and refresh the button from the new data.
        // Example: index 2 with a list of 3 re-selects item 2, while a list of 2 re-selects
        // nothing. The -1 check is needed because size() > -1 is always true.
        if(heroSkillAdapter == null) {
            heroSkillAdapter = new HeroSkillAdapter(mContext, mySkills,  this);
            vprSkill.setAdapter(heroSkillAdapter);
        } else {
            if(mySkills != null && mySkills.size() > mCurrentSelectPosition && mCurrentSelectPosition != CLEAR_ITEM_POSITION) {
                MyOccupationBean.SkillBean skillBean = mySkills.get(mCurrentSelectPosition);
                mCurrentSkillBean = skillBean;
                if(skillBean != null) {
                    skillBean.setSelected(true);
                }
                setUseButtonStatus(skillBean, false);
            }
            heroSkillAdapter.setData(mySkills);
            heroSkillAdapter.notifyDataSetChanged();
        }
    }

    private void handleHeroInfo(MyOccupationBean.OccupationBean occupationBean) {
        if(occupationBean != null) {
            // The expiry is start plus expire, taken as seconds since the epoch; multiplying by
            // 1000 gives the milliseconds that msDateOnlyDay expects.
            long time = Long.valueOf(occupationBean.getStarttime() + occupationBean.getExpire());
            tvHeroOverDate.setText(msDateOnlyDay(time * 1000) + "到期");
            UserLevelController.loadHeroLevel((AppServices) mContext.getApplicationContext(), ivHeroLevelIcon, occupationBean.getLevel(), occupationBean.getCate());
        }
    }

    /**
     * Uses the device's default time zone and locale, with a new formatter on each call, so only
     * the calendar day is shown.
     */
    public String msDateOnlyDay(long ms) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date(ms));
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Highlights only the dot at the new page index.
        for (int i = 0; i < lltPagerIndicator.getChildCount(); i++) {
            View indicator = lltPagerIndicator.getChildAt(i);
            indicator.setSelected(i == position);
        }
        // On the adapter's selected page, the held skill's panel and button are drawn again; on
        // other pages the panel is blanked. Passing -1 to clearItemInfoData keeps the selection,
        // because it drops the selection only when mCurrentSelectPosition is already -1.
        if(position == heroSkillAdapter.getCurrentPageBySelectedItem()) {
            setSkillInfo(mCurrentSkillBean);
            setUseButtonStatus(mCurrentSkillBean, false);
        }else {
            clearItemInfoData(CLEAR_ITEM_POSITION);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void showIndicator() {
        // One dot per adapter page, rebuilt from scratch on each load so dots never pile up. The
        // row is hidden with 0 or 1 pages, and the first dot starts selected.
        int count = heroSkillAdapter.getCount();
        lltPagerIndicator.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        lltPagerIndicator.removeAllViews();
        // One LayoutParams object is shared by all dots and carries the left gap between them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.hd_hero_skill_pager_indicator_left_margin);
        for (int i = 0; i < count; i++) {
            View indicator = new TextView(mContext);
            indicator.setBackgroundResource(R.drawable.hd_selector_hero_choose_pager_indicator);
            indicator.setSelected(i == 0);
            lltPagerIndicator.addView(indicator, params);
        }
    }


    @Override
    public void onItemClick(MyOccupationBean.SkillBean skillBean, int position) {
        // Blanks the panel and disables the button before storing the new skill and index, so a
        // null skill leaves them empty and disabled.
        clearItemInfoData(position);
        this.mCurrentSkillBean = skillBean;
        this.mCurrentSelectPosition = position;
        if(skillBean != null) {
            setSkillInfo(skillBean);
            setUseButtonStatus(skillBean, false);
        }
    }

    private void setSkillInfo(MyOccupationBean.SkillBean skillBean) {
        if(skillBean != null) {

            StringBuilder builder = new StringBuilder();
            String heroCdNo = mContext.getString(R.string.hd_hero_skill_hero_cd_no);
            // For an active skill, a remaining cooldown shows as CD: plus formatTime; otherwise
            // the plain cd_time text is shown unless it equals the no-cooldown string. Example: an
            // active skill with 90 seconds left gives CD:1 分钟, then the active label and the
            // unlock-level text, separated by double tabs.
            if(skillBean.getIs_active() == 1) {
                if(skillBean.getRest_cd_time() > 0) {
                    builder.append("CD:");
                    builder.append(formatTime(skillBean.getRest_cd_time()));
                    builder.append("\t\t");
                }else {
                    if(!heroCdNo.equals(skillBean.getCd_time())) {
                        builder.append(skillBean.getCd_time());
                        builder.append("\t\t");
                    }
                }
            }

            if(skillBean.getIs_active() == 1) {
                builder.append(mContext.getString(R.string.hd_hero_skill_is_active));
            }else {
                builder.append(mContext.getString(R.string.hd_hero_skill_not_active));
            }
            builder.append("\t\t");
            builder.append(mContext.getString(R.string.hd_hero_skill_unlock_level, String.valueOf(skillBean.getUnlock_level())));

            tvSkillInfo.setText(builder);
            tvSkillDescribe.setText(skillBean.getSkill_txt());

            tvSkillInfo.setSelected(true);
            tvSkillDescribe.setSelected(true);
        }
    }

    private void setUseButtonStatus(MyOccupationBean.SkillBean skillBean, boolean isRequest) {
        if(isRequest) {
            btnUseSkill.setClickable(false);
            btnUseSkill.setText(R.string.hd_hero_skill_is_using_skill);
        }else {
            // Enabled only when the skill is useable, active and has no cooldown left; the text
            // then shows the cost when need_pdc_cnt is above 0. Every other state, including a
            // null skill, gets the disabled look.
            if(skillBean != null && skillBean.getIsuseable() == 1 && skillBean.getIs_active() == 1 && skillBean.getRest_cd_time() == 0) {
                btnUseSkill.setClickable(true);
                btnUseSkill.setBackgroundResource(R.drawable.hd_hero_skill_use_enable);
                if(skillBean.getNeed_pdc_cnt() > 0) {
                    btnUseSkill.setText(mContext.getString(R.string.hd_hero_skill_need_pdc_cnt, skillBean.getNeed_pdc_cnt()));
                }else {
                    btnUseSkill.setText(R.string.hd_hero_skill_use);
                }
            }else {
                btnUseSkill.setClickable(false);
                btnUseSkill.setBackgroundResource(R.drawable.hd_hero_skill_use_unable);
                btnUseSkill.setText(R.string.hd_hero_skill_use);
            }
        }
    }

    /**
     * Builds a duration text from seconds. At 60 or more, days, hours and minutes appear only when
     * non-zero, and leftover seconds are dropped; minutes read 分 after days or hours and 分钟 alone.
     * Examples: 3725 gives 1 小时 2 分, 90 gives 1 分钟, 45 gives 45 秒, and 0 or less gives an empty
     * string.
     */
    public static String formatTime(long seconds) {
        StringBuilder sb = new StringBuilder();
        if (seconds >= 60) {
            long day = seconds / (24 * 3600);
            if (day > 0) {
                sb.append(day + " 天");
            }
            long hour = (seconds % (24 * 3600)) / 3600;
            if (hour > 0) {
                sb.append(hour + " 小时 ");
            }
            long minute = (seconds % 3600) / 60;
            if (minute > 0) {
                if (day > 0 || hour > 0) {
                    sb.append(minute + " 分");
                } else {
                    sb.append(minute + " 分钟");
                }
            }
        } else if(seconds > 0 && seconds < 60){
            sb.append(seconds + " 秒");
        }
            return sb.toString();
    }

    /**
     * Always disables the button and blanks the panel; the selection itself is dropped only when
     * position equals mCurrentSelectPosition.
     */
    private void clearItemInfoData(int position) {
        btnUseSkill.setClickable(false);
        btnUseSkill.setBackgroundResource(R.drawable.hd_hero_skill_use_unable);
        btnUseSkill.setText(R.string.hd_hero_skill_use);
        tvSkillInfo.setText("");
        tvSkillDescribe.setText("");
        if(position == mCurrentSelectPosition) {
            mCurrentSelectPosition = CLEAR_ITEM_POSITION;
            mCurrentSkillBean = null;
        }
    }

    /**
     * Returns null when there is no account service or no user info; the nickname and avatar
     * helpers below behave the same way.
     */
    private String getLoginUserRid() {
        PlayerService service = getAccountService();
        String rid = null;
        if(service != null) {
            UserInfo2 userInfo2 = service.getUserInfo();
            if(userInfo2 != null) {
                rid =String.valueOf(userInfo2.rid);
            }
        }
        return rid;
    }

    private String getLoginUserNickName() {
        PlayerService service = getAccountService();
        String nickName = null;
        if(service != null) {
            UserInfo2 userInfo2 = service.getUserInfo();
            if(userInfo2 != null) {
                nickName = userInfo2.nickName;
            }
        }
        return nickName;
    }

    private String getLoginUserAvatar() {
        PlayerService service = getAccountService();
        String avatar = null;
        if(service != null) {
            UserInfo2 userInfo2 = service.getUserInfo();
            if(userInfo2 != null) {
                avatar = userInfo2.avatar;
            }
        }
        return avatar;
    }

    /**
     * Looks the service up again from the application on each call instead of using iPandaApp.
     */
    private PlayerService getAccountService() {
        PlayerService service = null;
        if(mContext != null) {
            AppServices masterApp = getPandaApp(mContext);
            if(masterApp != null) {
                service = masterApp.getAccountService();
            }
        }
        return service;
    }

    private AppServices getPandaApp(Context context) {
        if(context == null) return null;
        return (AppServices) context.getApplicationContext();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Returns to page 0, clears the held selection whatever its index, puts the button in its
        // disabled state and clears the adapter's selection marks, so the next show starts with
        // nothing selected.
        if(vprSkill != null) {
            vprSkill.setCurrentItem(0);
        }
        clearItemInfoData(mCurrentSelectPosition);
        setUseButtonStatus(null, false);
        if(heroSkillAdapter != null) {
            heroSkillAdapter.clearSelectStatus();
        }
    }

}
