package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.panda.hudong.library.model.RedMind;
import tv.panda.hudong.library.model.RedMindModel;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.R;
import tv.panda.videoliveplatform.AppServices;

/**
 * Red dot badge shown over a target view while any of its types has unseen content. setContext and
 * setType must both be called before refresh or save; the builder does both.
 */
public class RedDotView extends View {
    private final String tag = "RedView";
    private Context context;
    private String[] types;

    public RedDotView(Context context) {
        super(context);
        initBackground();
    }

    private void initBackground() {
        this.setBackgroundResource(R.drawable.xy_icon_red_bg);
    }

    public void refresh() {
        refreshVisibility(true);
    }

    public void refreshVisibility(boolean shouldRefresh) {
        if (shouldRefresh) {
            // Any one type with a red point shows the dot; once one is found, later types are not
            // checked.
            if (types.length == 1) {
                boolean state = hasRedPoint(types[0]);
                setVisibility(state ? VISIBLE : GONE);
            } else {
                boolean flag = false;
                for (String type : types) {
                    if (flag || hasRedPoint(type)) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
                setVisibility(flag ? VISIBLE : GONE);
            }
        } else {
            // false forces the dot visible without checking stored state.
            setVisibility(VISIBLE);
        }
    }

    /**
     * Returns false when there is no model. Seen values are stored per account under rid + "_str_"
     * + type, e.g. rid 123 and "gift" gives "123_str_gift"; rid is 0 when there is no login user.
     */
    public boolean hasRedPoint(String type) {
        boolean flag = false;
        String lastValue = "";
        String newValue = "";
        if (RedMind.get().getModel() != null) {
            // The application context must be an AppServices, or this cast throws
            // ClassCastException.
            AppServices appServices = (AppServices) context.getApplicationContext();
            int rid = 0;
            if (appServices != null && appServices.getAccountService() != null && appServices.getAccountService().getLoginUser() != null) {
                rid = appServices.getAccountService().getLoginUser().rid;
            }
            String lastPref = rid + "_str_" + type;
            lastValue = DataPreferences.getStringValue(context, lastPref) ;
            // An unknown type leaves newValue empty, so it never shows a red point.
            switch (type) {
                case "package":
                    newValue = RedMind.get().getModel().getPackageX();
                    break;
                case "gift":
                    newValue = RedMind.get().getModel().getGift();
                    break;
                case "shop":
                    newValue = RedMind.get().getModel().getShop();
                    break;
                case "activity":
                    newValue = RedMind.get().getModel().getActivity();
                    break;
                case "change_android":
                    newValue = RedMind.get().getModel().getChange_android();
                    break;
            }

            boolean isLogin = false;
            if (appServices != null && appServices.getAccountService() != null && appServices.getAccountService().isLoggedIn()) {
                isLogin = true;
            }

            if (!TextUtils.isEmpty(newValue)) {
                // When the account's login state matches the model's flag, the dot shows if
                // nothing was stored yet or the stored value differs from the new one.
                if ((isLogin && RedMind.get().isLogin()) ||
                        (!isLogin && !RedMind.get().isLogin())) {
                    if (TextUtils.isEmpty(lastValue) && !TextUtils.isEmpty(newValue)) {
                        flag = true;
                    } else if (!TextUtils.isEmpty(lastValue) && !TextUtils.isEmpty(newValue)) {
                        if (!lastValue.equals(newValue)) {
                            flag = true;
                        }
                    }
                } else if ((isLogin && !RedMind.get().isLogin()) ||
                        (!isLogin && RedMind.get().isLogin())) {
                    // When the two login states disagree, any stored value counts as unseen.
                    if (!TextUtils.isEmpty(lastValue)) {
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * With several types and no type given, nothing is stored, and the dot hides only if no type
     * still has a red point.
     */
    public void markRead() {
        saveRedState(true, null);
    }


    /**
     * false just hides the dot without storing anything. With true, the current model value for
     * the single type, or for the given type, is stored as seen and then the dot hides.
     */
    public void saveRedState(boolean visibility, String type) {
        if (visibility) {
            String newValue = "";

            AppServices appServices = (AppServices) context.getApplicationContext();
            int rid = 0;
            if (appServices != null && appServices.getAccountService() != null && appServices.getAccountService().getLoginUser() != null) {
                rid = appServices.getAccountService().getLoginUser().rid;
            }

            // A single configured type always overrides the type argument.
            if (types.length == 1 || !TextUtils.isEmpty(type)) {
                if (types.length == 1) {
                    type = types[0];
                }
                switch (type) {
                    case "package":
                        newValue = RedMind.get().getModel().getPackageX();
                        break;
                    case "gift":
                        newValue = RedMind.get().getModel().getGift();
                        break;
                    case "shop":
                        newValue = RedMind.get().getModel().getShop();
                        break;
                    case "activity":
                        newValue = RedMind.get().getModel().getActivity();
                        break;
                    case "change_android":
                        newValue = RedMind.get().getModel().getChange_android();
                        break;
                }

                boolean isLogin = false;
                if (appServices != null && appServices.getAccountService() != null && appServices.getAccountService().isLoggedIn()) {
                    isLogin = true;
                }
                // Logged-in values are stored only for a nonzero rid; guest values always go under
                // the "0_str_" prefix.
                if (RedMind.get().isLogin() && isLogin && rid != 0) {
                    String lastPref = rid + "_str_" + type;
                    DataPreferences.saveStringValue(context, lastPref, newValue);
                } else if (!RedMind.get().isLogin() && !isLogin) {
                    String lastPref = "0_str_" + type;
                    DataPreferences.saveStringValue(context, lastPref, newValue);
                } else if (!RedMind.get().isLogin() && isLogin) {
                    // When the model's login flag lags the account, this flips the flag and
                    // reloads all five values from the new account's stored entries instead of
                    // storing; the dot still hides.
                    RedMind.get().setLogin(true);
                    RedMindModel redMindModel = RedMind.get().getModel();
                    String packageStr = DataPreferences.getStringValue(context, rid + "_str_package");
                    redMindModel.setPackageX(packageStr);
                    String activityStr = DataPreferences.getStringValue(context, rid + "_str_activity");
                    redMindModel.setActivity(activityStr);
                    String changeAndroidStr = DataPreferences.getStringValue(context, rid + "_str_change_android");
                    redMindModel.setChange_android(changeAndroidStr);
                    String giftStr = DataPreferences.getStringValue(context, rid + "_str_gift");
                    redMindModel.setGift(giftStr);
                    String shopStr = DataPreferences.getStringValue(context, rid + "_str_shop");
                    redMindModel.setShop(shopStr);
                } else if (RedMind.get().isLogin() && !isLogin) {
                    RedMind.get().setLogin(false);
                    RedMindModel redMindModel = RedMind.get().getModel();
                    String packageStr = DataPreferences.getStringValue(context, "0_str_package");
                    redMindModel.setPackageX(packageStr);
                    String activityStr = DataPreferences.getStringValue(context, "0_str_activity");
                    redMindModel.setActivity(activityStr);
                    String changeAndroidStr = DataPreferences.getStringValue(context, "0_str_change_android");
                    redMindModel.setChange_android(changeAndroidStr);
                    String giftStr = DataPreferences.getStringValue(context, "0_str_gift");
                    redMindModel.setGift(giftStr);
                    String shopStr = DataPreferences.getStringValue(context, "0_str_shop");
                    redMindModel.setShop(shopStr);
                }
            } else {
                // An empty types array returns here without hiding.
                if (types.length > 1) {
                    boolean flag = false;
                    for (String typeStr : types) {
                        if (flag || hasRedPoint(typeStr)) {
                            flag = true;
                        } else {
                            flag = false;
                        }
                    }

                    if (flag) {
                        return;
                    }
                } else {
                    return;
                }
            }
        }
        setVisibility(GONE);
    }


    /**
     * false hides the dot without storing a seen value; true behaves like markRead.
     */
    public void markReadWithCheck(boolean delayCheck) {
        saveRedState(delayCheck, null);
    }

    public void setType(String... types) {
        this.types = types;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Detaches from any current parent first, so the dot is never added twice. A null target, or
     * one without a parent, leaves the dot detached.
     */
    public void setTargetView(View view) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(RedDotView.this);
        }
        if (view != null) {
            // A FrameLayout parent already stacks its children, so the dot overlays the target
            // directly, placed by its own gravity.
            if (view.getParent() instanceof FrameLayout) {
                ((FrameLayout) view.getParent()).addView(this);
            } else if (view.getParent() instanceof ViewGroup) {
                // Other parents get the target wrapped in a new FrameLayout at the same index,
                // carrying the target's layout params and id so the parent's layout rules still
                // apply.
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                int index = ((ViewGroup) view.getParent()).indexOfChild(view);
                ((ViewGroup) view.getParent()).removeView(view);
                FrameLayout frameLayout = new FrameLayout(getContext());
                ViewGroup.LayoutParams vlp = view.getLayoutParams();
                int vlpH = vlp.height;
                int vlpW = vlp.width;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(vlpW, vlpH);
                if (vlpH == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    vlp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    lp.topMargin = 0;
                    lp.bottomMargin = 0;
                } else {
                    vlp.height = vlpH;
                }

                if (vlpW == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    vlp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    lp.leftMargin = 0;
                    lp.rightMargin = 0;
                } else {
                    vlp.width = vlpW;
                }

                frameLayout.setLayoutParams(vlp);
                // The dot's params must be FrameLayout.LayoutParams, as the builder sets them. The
                // target is pinned to the corner opposite the dot; for example, a dot at top-right
                // puts the target at bottom-left.
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) getLayoutParams();
                if (flp.gravity == (Gravity.TOP | Gravity.RIGHT) || flp.gravity == Gravity.RIGHT || flp.gravity == Gravity.TOP) {
                    // Target padding is always cleared in the wrap case.
                    view.setPadding(0, 0, 0, 0);
                    lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                } else if (flp.gravity == (Gravity.TOP | Gravity.LEFT) || flp.gravity == Gravity.LEFT || flp.gravity == Gravity.TOP) {
                    view.setPadding(0, 0, 0, 0);
                    lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                } else if (flp.gravity == (Gravity.BOTTOM | Gravity.RIGHT)) {
                    view.setPadding(0, 0, 0, 0);
                    lp.gravity = Gravity.TOP | Gravity.LEFT;
                } else if (flp.gravity == (Gravity.BOTTOM | Gravity.LEFT)) {
                    view.setPadding(0, 0, 0, 0);
                    lp.gravity = Gravity.TOP | Gravity.RIGHT;
                } else {
                    view.setPadding(0, 0, 0, 0);
                    lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                }
                view.setLayoutParams(lp);
                frameLayout.setId(view.getId());
                frameLayout.addView(view);
                // Added after the target, so the dot draws on top of it.
                frameLayout.addView(this);
                viewGroup.addView(frameLayout, index);
            }
        }
    }

    /**
     * Builds a 10dp square dot at top-right and attaches it; a background res of 0 keeps the
     * default background.
     */
    public static class RedDotBuilder {
        private Context context;
        private View targetView;
        private String[] types;
        private int backgroundRes;

        public RedDotBuilder(Context context) {
            this.context = context;
        }

        public RedDotBuilder setTargetView2(final View view) {
            targetView = view;
            return this;
        }

        public RedDotBuilder setTypes(String... types) {
            this.types = types;
            return this;
        }

        public RedDotBuilder setBackgroundRes(int resId) {
            this.backgroundRes = resId;
            return this;
        }

        public RedDotView build() {
            RedDotView redDotView = new RedDotView(context);
            FrameLayout.LayoutParams redLP = new FrameLayout.LayoutParams(Utils.d2p(context, 10), Utils.d2p(context, 10));
            redLP.gravity = Gravity.TOP | Gravity.RIGHT;
            redDotView.setLayoutParams(redLP);
            redDotView.setContext(context);
            redDotView.setType(types);
            if (backgroundRes != 0) {
                redDotView.setBackgroundResource(backgroundRes);
            }
            // Attached last, so setTargetView sees the layout params, context and types set above.
            redDotView.setTargetView(targetView);
            redDotView.invalidate();
            return redDotView;
        }
    }
}
