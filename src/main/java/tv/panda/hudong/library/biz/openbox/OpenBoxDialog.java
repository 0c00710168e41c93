/*
 * Bottom-anchored dialog where a logged-in viewer picks one of three boxes and spends coupons to
 * open it. The draw goes through OpenBoxPresenter, and the answer comes back through the
 * OpenBoxView callbacks. The checked radio button's label is matched against the room's box list,
 * and the resulting position drives the icon, actid, button labels, colours, heights and tip. A
 * click starts a rotating light, disables both buttons and records animStartTime. showReward and
 * showError then post delayed messages so the light spins at least 1.5 seconds before the result
 * or reset appears, and CountDowHandler drops those messages once isDismissed is set.
 */
package tv.panda.hudong.library.biz.openbox;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.CommonDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Function: 在线开宝箱dialog
 */
public class OpenBoxDialog extends BaseDialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        OpenBoxView {
  /**
   * Message codes for CountDowHandler; the value 1 of CLEAR_ANIM_DELAY is also used as a
   * multiplier, so CLEAR_ANIM_DELAY * 1500 gives the 1500 ms minimum spin of the light.
   */
  private static final int CLEAR_ANIM_DELAY = 1;//消息:清除灯光动画
  private static final int OPEN_BOX_DELAY = 2;//消息:展示中奖弹窗
  private static final int SHOW_NO_REWARD_DELAY = 3;//消息:显示没有中奖
  private static final int SHOW_ERROR_DELAY = 4;//消息:接口请求失败的处理

  private RadioButton rb_treasure_box, rb_iron_box, rb_wood_box;
  private RadioGroup rg_select_box_type;
  private ImageView iv_big_box_icon, iv_open_box_light;
  private Button bt_use_cheap_coupon_open_box, bt_use_expensive_coupon_open_box;
  private long animStartTime;//动画开始的时间

  private CommonDialog mBalanceLessDialog;
  private OpenBoxPresenter mPresenter;
  /**
   * Result of the latest draw, kept by showReward so that showRewardDialog can read it when the
   * delayed OPEN_BOX_DELAY message arrives.
   */
  private UserLotteryBean userLotteryBean;
  /**
   * Boxes for this room type; indexes 0, 1 and 2 are mapped to the treasure, iron and wood images,
   * colours and heights, so list order matters, while lookup from boxType goes by each bean's
   * name.
   */
  private List<RoomTempStatusInfo.OpenBox.BoxBean> boxBeanList;
  private String xid, xtype, hostid;//房间号xid和房间类型xtype,hostid房主id userId
  /**
   * Set only through setActid from changeUi, so it stays null until the dialog is shown or a box
   * is checked, and becomes empty when the current box is not in the list.
   */
  private String actid;//活动id
  private Context mContext;

  private TextView tv_treasure_box, tv_iron_box, tv_wood_box;
  /**
   * These labels are compared with each BoxBean name in getBoxTypePosition; a box whose name
   * differs from all three can never be selected.
   */
  private final String TREASURE_BOX = "亡命之徒的宝箱";
  private final String IRON_BOX = "冒险家的铁箱";
  private final String WOOD_BOX = "流浪者的木箱";
  private String boxType = TREASURE_BOX;// 默认展示的宝箱是亡命之徒的宝箱

  private OpenBoxRewardDialog rewardDialog;
  private OpenBoxOpenTipPopWindow openBoxOpenTipPopWindow;//开宝箱的提示窗
  private String OPEN_BUTTON_ERROR_TEXT = "开启0次 (0探险券)";//数据异常时按钮的文案
  /**
   * Every delayed step is posted here; it is created in the constructor, so it is bound to the
   * looper of the thread that builds the dialog.
   */
  private CountDowHandler countDowHandler;
  private boolean isDismissed;//dialog已关闭,延迟消息和迟到的响应不再处理

  public OpenBoxDialog(Context context, RoomTempStatusInfo.OpenBox info, String xid, String xtype, String userId) {
    super(context);
    this.mContext = context;
    mPresenter = new OpenBoxPresenter(this, mContext);
    this.xid = xid;
    this.xtype = xtype;
    this.hostid = userId;
    // Room type "1" takes getXx and "2" takes getXy; any other type, or null info, leaves
    // boxBeanList null, so isListRight fails and both buttons show the error text. The "" + xtype
    // turns a null type into "null" instead of throwing.
    if (info != null) {
      if ("1".equals("" + xtype)) {
        boxBeanList = info.getXx();
      } else if ("2".equals("" + xtype)) {
        boxBeanList = info.getXy();
      }
    }
    countDowHandler = new CountDowHandler(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.hd_dialog_open_box_layout;
  }

  @Override
  protected void initView(View rootView) {
    rg_select_box_type = (RadioGroup) rootView.findViewById(R.id.rg_select_box_type);
    rg_select_box_type.setOnCheckedChangeListener(this);

    rb_treasure_box = (RadioButton) rootView.findViewById(R.id.rb_treasure_box);
    rb_iron_box = (RadioButton) rootView.findViewById(R.id.rb_iron_box);
    rb_wood_box = (RadioButton) rootView.findViewById(R.id.rb_wood_box);

    iv_big_box_icon = (ImageView) rootView.findViewById(R.id.iv_big_box_icon);
    bt_use_cheap_coupon_open_box = (Button) rootView.findViewById(R.id.bt_use_cheap_coupon_open_box);
    bt_use_cheap_coupon_open_box.setOnClickListener(this);

    bt_use_expensive_coupon_open_box = (Button) rootView.findViewById(R.id.bt_use_expensive_coupon_open_box);
    bt_use_expensive_coupon_open_box.setOnClickListener(this);

    iv_open_box_light = (ImageView) rootView.findViewById(R.id.iv_open_box_light);

    tv_treasure_box = (TextView) rootView.findViewById(R.id.tv_treasure_box);
    tv_iron_box = (TextView) rootView.findViewById(R.id.tv_iron_box);
    tv_wood_box = (TextView) rootView.findViewById(R.id.tv_wood_box);
  }

  @Override
  protected void initDialogAttribute(DialogView dialogView) {
    super.initDialogAttribute(dialogView);
    // Anchors the dialog to the bottom centre at full screen width and a fixed 387 dp height.
    dialogView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    dialogView.setWidth(Utils.getScreenWidth(mContext));
    dialogView.setHeight(PxUtil.dip2px(mContext, 387));
  }

  @Override
  public void dismiss() {
    // The flag is set before the queue is cleared, so a late presenter response that posts new
    // work is still ignored; removeCallbacksAndMessages(null) drops every queued message, then the
    // reward dialog and tip popup owned here are closed too.
    isDismissed = true;
    countDowHandler.removeCallbacksAndMessages(null);
    dismissDialog();
    if (rewardDialog != null) {
      rewardDialog.dismissDialog();
    }
    if (openBoxOpenTipPopWindow != null && openBoxOpenTipPopWindow.isShowing()) {
      openBoxOpenTipPopWindow.dismiss();
    }
  }

  @Override
  public void showReward(UserLotteryBean userLotteryBean) {
    this.userLotteryBean = userLotteryBean;
    // An empty or missing reward list schedules the no-reward toast for 1500 - diffT ms. With a
    // reward, the light is cleared at once if 1500 ms have passed, otherwise after the remainder;
    // a reply after 400 ms waits 1100 ms. A negative delay, as when a no-reward reply takes 2000
    // ms, runs at once because Handler treats it as zero.
    long diffT = System.currentTimeMillis() - animStartTime;//从开始到响应的耗时
    if (userLotteryBean == null || userLotteryBean.getReward() == null || userLotteryBean.getReward().size() == 0) {//没有中
      //显示未中奖
      long delayMillSecond = (CLEAR_ANIM_DELAY * 1500 - diffT);
      countDowHandler.sendEmptyMessageDelayed(SHOW_NO_REWARD_DELAY, delayMillSecond);
    } else {
      if (diffT > (CLEAR_ANIM_DELAY * 1500)) {//动画已满1.5秒,直接开启
        lightViewClearAnim();
      } else {
        countDowHandler.sendEmptyMessageDelayed(CLEAR_ANIM_DELAY, (CLEAR_ANIM_DELAY * 1500 - diffT));
      }
    }
  }

  @Override
  public void showError() {
    long diffT = System.currentTimeMillis() - animStartTime;//从开始到响应的耗时
    // Failures wait out the same 1500 ms floor as a no-reward result before handleError restores
    // the idle state.
    long delayMillSecond = (CLEAR_ANIM_DELAY * 1500 - diffT);
    countDowHandler.sendEmptyMessageDelayed(SHOW_ERROR_DELAY, delayMillSecond);
  }

  /**
   * 接口请求失败的处理方案
   */
  private void handleError() {
    // Returns to the idle state: stops and hides the light, puts the closed icon of the current
    // box in front and re-enables both buttons so another draw can start.
    iv_open_box_light.clearAnimation();
    iv_open_box_light.setVisibility(View.GONE);
    iv_big_box_icon.bringToFront();

    int position = getBoxTypePosition(boxType);
    setBigIconImageResource(false, position);

    bt_use_cheap_coupon_open_box.setEnabled(true);
    bt_use_expensive_coupon_open_box.setEnabled(true);
  }

  private void showNoReward() {
    // The toast comes first, then the same reset as the failure path.
    showToast("很遗憾没有中奖！");
    handleError();
  }

  private void showRewardDialog() {
    if (userLotteryBean != null) {
      // Built once and reused; its dismiss listener swaps the opened icon back to the closed one
      // and hides the light, which lightViewClearAnim leaves visible behind the box.
      if (rewardDialog == null) {
        rewardDialog = new OpenBoxRewardDialog(mContext);
        rewardDialog.setDismissListener(new OpenBoxRewardDialog.DismissListener() {
          @Override
          public void dismiss() {
            //恢复未开启状态的icon
            int position = getBoxTypePosition(boxType);
            setBigIconImageResource(false, position);
            iv_open_box_light.setVisibility(View.GONE);
          }
        });
      }
      rewardDialog.show(userLotteryBean);
    }
  }

  private void showOpenTipPopWindow(int position) {
    if (openBoxOpenTipPopWindow == null) {
      openBoxOpenTipPopWindow = new OpenBoxOpenTipPopWindow(mContext);
    }
    // The popup is created lazily but shown only when the current box has at least two rules and
    // the first rule has a non-empty tip; it is anchored to the cheap button.
    if (isListRight()) {
      RoomTempStatusInfo.OpenBox.BoxBean boxBean = boxBeanList.get(position);
      if (boxBean.getRules() != null && boxBean.getRules().size() > 1) {
        String tip = boxBean.getRules().get(0).getTip();
        if (!TextUtils.isEmpty(tip)) {
          openBoxOpenTipPopWindow.show(bt_use_cheap_coupon_open_box, tip, this);
        }
      }
    }
  }

  @Override
  public void show() {
    super.show();
    // Clearing the flag lets queued work be handled again after a reopen.
    isDismissed = false;
    iv_open_box_light.clearAnimation();
    iv_open_box_light.setVisibility(View.GONE);
    iv_big_box_icon.bringToFront();
    // Checking the radio button fires onCheckedChanged only when the checked id changes, so
    // changeUi is also called directly to refresh when treasure was already checked. If the list
    // lacks the current box, the selection and button states are left as they were.
    if (isListRight()) {
      boxType = TREASURE_BOX;
      rb_treasure_box.setChecked(true);
      bt_use_cheap_coupon_open_box.setEnabled(true);
      bt_use_expensive_coupon_open_box.setEnabled(true);
      changeUi(false);
    }
  }

  private void changeUi(boolean isOpened) {
    // One position lookup feeds every step. For position -1 the icon is unchanged, all labels and
    // heights take their unselected values, the buttons show the error text and actid becomes
    // empty.
    int position = getBoxTypePosition(boxType);

    //1 根据boxType变换大图的icon
    setBigIconImageResource(isOpened, position);

    //2 设置随着切换的actid
    setActid(position);

    //3 根据boxType,修改按钮的文案
    changeOpenButtonText(position);

    //4 根据选中的位置变换中间文字的颜色
    changeButtonColor(position);

    //5 根据选中状态来进行尺寸的变化
    changeButtonHeightBg(position);

    //6 根据boxType开启提示窗口
    showOpenTipPopWindow(position);
  }

  /**
   * 选中状态下需要修改颜色
   */
  private void changeButtonColor(int position) {
    // All three labels are reset to the unselected colour first, then only the one at position is
    // highlighted; -1 leaves all three unselected.
    tv_treasure_box.setTextColor(ContextCompat.getColor(mContext, R.color.yellow30));
    tv_iron_box.setTextColor(ContextCompat.getColor(mContext, R.color.yellow30));
    tv_wood_box.setTextColor(ContextCompat.getColor(mContext, R.color.yellow30));
    switch (position) {
      case 0:
        tv_treasure_box.setTextColor(ContextCompat.getColor(mContext, R.color.white5));
        break;
      case 1:
        tv_iron_box.setTextColor(ContextCompat.getColor(mContext, R.color.white5));
        break;
      case 2:
        tv_wood_box.setTextColor(ContextCompat.getColor(mContext, R.color.white5));
        break;
    }
  }

  /**
   * 选择中和未选中的状态下视图不一致
   */
  private void changeButtonHeightBg(int position) {
    // Each button is first set to 33 dp and the selected one is raised to 37 dp; setLayoutParams
    // is called on all three so the group lays them out again.
    RadioGroup.LayoutParams layoutParams_treasure_box = (RadioGroup.LayoutParams) rb_treasure_box.getLayoutParams();
    layoutParams_treasure_box.height = PxUtil.dip2px(mContext, 33);
    RadioGroup.LayoutParams layoutParams_iron_box = (RadioGroup.LayoutParams) rb_iron_box.getLayoutParams();
    layoutParams_iron_box.height = PxUtil.dip2px(mContext, 33);
    RadioGroup.LayoutParams layoutParams_wood_box = (RadioGroup.LayoutParams) rb_wood_box.getLayoutParams();
    layoutParams_wood_box.height = PxUtil.dip2px(mContext, 33);

    switch (position) {
      case 0:
        layoutParams_treasure_box.height = PxUtil.dip2px(mContext, 37);
        break;
      case 1:
        layoutParams_iron_box.height = PxUtil.dip2px(mContext, 37);
        break;
      case 2:
        layoutParams_wood_box.height = PxUtil.dip2px(mContext, 37);
        break;
    }
    rb_treasure_box.setLayoutParams(layoutParams_treasure_box);
    rb_iron_box.setLayoutParams(layoutParams_iron_box);
    rb_wood_box.setLayoutParams(layoutParams_wood_box);
  }

  private boolean isListRight() {
    int position = getBoxTypePosition(boxType);//当前的boxType
    // True only when boxType resolves to a non-null entry inside the list; callers check this
    // before indexing boxBeanList with that position.
    if (boxBeanList == null || position < 0 || boxBeanList.size() <= position || boxBeanList.get(position) == null) {
      return false;
    }
    return true;
  }

  /**
   * 获取boxType在列表中的位置
   */
  private int getBoxTypePosition(String boxType) {
    // Linear search returning the first bean whose name equals boxType, or -1 when the list or
    // type is null or nothing matches; a null name becomes the string "null" through concatenation
    // and so matches no label.
    if (boxBeanList != null && boxType != null) {
      for (int m = 0; m < boxBeanList.size(); m++) {
        if (boxType.equals("" + boxBeanList.get(m).getName())) {
          return m;
        }
      }
    }
    return -1;
  }

  /**
   * 根据boxType进行修改两个按钮的文案
   */
  private void changeOpenButtonText(int position) {
    if (isListRight()) {
      RoomTempStatusInfo.OpenBox.BoxBean boxBean = boxBeanList.get(position);
      // Rule 0 labels the cheap button and rule 1 the expensive one, so times 10 and ticket 5 give
      // "开启10次 (5探险券)"; fewer than two rules, or an unknown box, puts the zero-count error text on
      // both.
      if (boxBean.getRules() != null && boxBean.getRules().size() > 1) {
        RoomTempStatusInfo.OpenBox.BoxBean.RulesBean cheap = boxBean.getRules().get(0);
        String cheapStr = "开启" + cheap.getTimes() + "次 (" + cheap.getTicket() + "探险券)";
        bt_use_cheap_coupon_open_box.setText(cheapStr);

        RoomTempStatusInfo.OpenBox.BoxBean.RulesBean expensive = boxBean.getRules().get(1);
        String expensiveStr = "开启" + expensive.getTimes() + "次 (" + expensive.getTicket() + "探险券)";
        bt_use_expensive_coupon_open_box.setText(expensiveStr);
      } else {
        //数据异常,修改文案
        bt_use_cheap_coupon_open_box.setText(OPEN_BUTTON_ERROR_TEXT);
        bt_use_expensive_coupon_open_box.setText(OPEN_BUTTON_ERROR_TEXT);
      }
    } else {
      bt_use_cheap_coupon_open_box.setText(OPEN_BUTTON_ERROR_TEXT);
      bt_use_expensive_coupon_open_box.setText(OPEN_BUTTON_ERROR_TEXT);
    }
  }

  @Override
  public void showToast(String message) {
    // Prefixing an empty string passes the text "null" instead of a null message.
    ToastUtil.show(mContext, "" + message);
  }

  @Override
  public void showBalanceLessDialog() {
    // Built once and reused: the positive button leads to charge, the negative one only closes it,
    // and show is skipped while it is already visible.
    if (mBalanceLessDialog == null) {
      mBalanceLessDialog = new CommonDialog.Builder(mContext)
              .setMessage(R.string.xy_gift_send_send_fail_balance_less_dialog_message)
              .setCanceledOnTouchOutside(false)
              .setPositiveButton(R.string.xy_gift_send_send_fail_balance_less_dialog_positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  charge();
                  StatisticController.getInstance().GiftClick("14");
                }

              })
              .setNegativeButton(R.string.xy_gift_send_send_fail_balance_less_dialog_negative,
                      new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          mBalanceLessDialog.dismiss();
                          StatisticController.getInstance().GiftClick("15");
                        }
                      }).create();
    }
    if (!mBalanceLessDialog.isShowing())
      mBalanceLessDialog.show();
  }


  private void charge() {
    StatisticController.getInstance().GiftClick("11");
    // This dialog is closed in both branches. A logged-out user is sent to login, and a logged-in
    // one gets a balance refresh and then the recharge screen.
    PlayerService accountService = ((AppServices) mContext.getApplicationContext()).getAccountService();
    if (!accountService.isLogin()) {
      dismissDialog();
      accountService.login(mContext);
    } else {
      dismissDialog();
      accountService.refreshBalance();
      accountService.recharge(mContext);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // The cheap button uses rule index 0 and the expensive one rule index 1 of the current box.
    if (id == R.id.bt_use_cheap_coupon_open_box) {
      requestUserLottery(0);
    } else if (id == R.id.bt_use_expensive_coupon_open_box) {
      requestUserLottery(1);
    }
  }

  /**
   * 根据位置获取times数据,然后请求接口
   */
  private void requestUserLottery(int index) {
    String lotterynum = "";//次数
    if (isListRight()) {
      int position = getBoxTypePosition(boxType);//当前的boxType,对应的times数据
      RoomTempStatusInfo.OpenBox.BoxBean boxBean = boxBeanList.get(position);
      // lotterynum stays empty when the list is unusable or the box has no rule at this index, and
      // the request is still sent with it.
      if (boxBean.getRules() != null && boxBean.getRules().size() > index) {
        lotterynum = boxBean.getRules().get(index).getTimes() + "";
      }
    }
    PlayerService accountService = ((AppServices) mContext.getApplicationContext()).getAccountService();
    // A logged-out user is sent to login with no animation. Otherwise the animation starts before
    // the request, so animStartTime is already set when showReward or showError measures elapsed
    // time.
    if (!accountService.isLogin()) {
      accountService.login(mContext);
    } else {
      startAnim();
      mPresenter.requestUserLottery(actid, lotterynum, xid, xtype, hostid);
    }
  }

  /**
   * 灯光旋转动画
   */
  private void startAnim() {
    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.hd_open_box_rotate_anim);
    // The light is put in front of the box while spinning. Both buttons stay disabled until
    // lightViewClearAnim or handleError enables them, so no second draw starts while one is
    // pending.
    iv_open_box_light.setVisibility(View.VISIBLE);
    iv_open_box_light.bringToFront();
    iv_open_box_light.startAnimation(animation);
    animStartTime = System.currentTimeMillis();
    bt_use_cheap_coupon_open_box.setEnabled(false);
    bt_use_expensive_coupon_open_box.setEnabled(false);
  }

  /**
   * 1.5秒后,清除动画,展示开启的宝箱
   */
  private void lightViewClearAnim() {
    // Stops the spin and puts the box in front of the light with the opened icon of the current
    // box. The reward dialog follows 500 ms later through OPEN_BOX_DELAY, and the buttons are
    // enabled again before it appears.
    iv_open_box_light.clearAnimation();
    iv_big_box_icon.bringToFront();
    iv_big_box_icon.setImageResource(R.drawable.hd_open_box_treasure_box_icon_big);
    setBigIconImageResource(true, getBoxTypePosition(boxType));
    //0.5秒后展示弹窗
    countDowHandler.sendEmptyMessageDelayed(OPEN_BOX_DELAY, 500);

    bt_use_cheap_coupon_open_box.setEnabled(true);
    bt_use_expensive_coupon_open_box.setEnabled(true);
  }

  /**
   * 根据位置,加载对应的bigIcon图片
   *
   * @param isOpened true,表示展现的是开启状态的图片
   */
  private void setBigIconImageResource(boolean isOpened, int position) {
    // Only positions 0, 1 and 2 have images; any other value, including -1, leaves the current
    // image in place.
    if (isOpened) {
      if (position == 0) {
        iv_big_box_icon.setImageResource(R.drawable.hd_open_box_treasure_box_icon_big_open);
      } else if (position == 1) {
        iv_big_box_icon.setImageResource(R.drawable.hd_open_box_iron_box_icon_big_open);
      } else if (position == 2) {
        iv_big_box_icon.setImageResource(R.drawable.hd_open_box_wool_box_icon_big_open);
      }
    } else {
      if (position == 0) {
        iv_big_box_icon.setImageResource(R.drawable.hd_open_box_treasure_box_icon_big);
      } else if (position == 1) {
        iv_big_box_icon.setImageResource(R.drawable.hd_open_box_iron_box_icon_big);
      } else if (position == 2) {
        iv_big_box_icon.setImageResource(R.drawable.hd_open_box_wool_box_icon_big);
      }
    }
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // An unrecognised id keeps the previous boxType but still refreshes the UI.
    if (checkedId == R.id.rb_treasure_box) {
      boxType = TREASURE_BOX;
    } else if (checkedId == R.id.rb_iron_box) {
      boxType = IRON_BOX;
    } else if (checkedId == R.id.rb_wood_box) {
      boxType = WOOD_BOX;
    }
    changeUi(false);
  }

  /**
   * 根据位置,设置当前的actid
   */
  private void setActid(int position) {
    // actid is reset to empty rather than left from the previous box, so a draw on a missing box
    // carries an empty activity id.
    if (isListRight()) {
      actid = boxBeanList.get(position).getActid();
    } else {
      actid = "";
    }
  }

  /**
   * Runs the delayed steps and holds the dialog only through a SoftReference, so a message acts
   * only while the dialog can still be reached.
   */
  private static class CountDowHandler extends Handler {
    private SoftReference<OpenBoxDialog> softReference;

    public CountDowHandler(OpenBoxDialog dialog) {
      softReference = new SoftReference<>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      OpenBoxDialog broadCastDialog = softReference.get() != null ? softReference.get() : null;
      // Acts only while the dialog is reachable and not dismissed: CLEAR_ANIM_DELAY opens the box,
      // OPEN_BOX_DELAY shows the reward, SHOW_NO_REWARD_DELAY toasts and resets, and
      // SHOW_ERROR_DELAY only resets.
      if (broadCastDialog != null && msg != null && !broadCastDialog.isDismissed) {
        if (msg.what == CLEAR_ANIM_DELAY) {
          softReference.get().lightViewClearAnim();
        } else if (msg.what == OPEN_BOX_DELAY) {
          softReference.get().showRewardDialog();
        } else if (msg.what == SHOW_NO_REWARD_DELAY) {
          softReference.get().showNoReward();
        } else if (msg.what == SHOW_ERROR_DELAY) {
          softReference.get().handleError();
        }
      }
    }
  }
}
