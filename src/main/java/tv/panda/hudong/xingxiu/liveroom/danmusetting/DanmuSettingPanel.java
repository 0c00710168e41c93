/*
 * Base for a settings panel with two checkboxes, world and high energy, that together pick a
 * DanmuMode: at most one is meant to be checked, and neither means NORMAL. A subclass supplies the
 * layout, which the constructor inflates, and shows the view in its own container. Before showing,
 * subclasses call loadRemain and loadWcNum, which fetch two counts asynchronously into fields that
 * subclass check handlers read through getRemain2 and getWcNum. Every checkbox change reaches the
 * registered ModeChangeListener with the current mode and the last loaded Remain.
 */
package tv.panda.hudong.xingxiu.liveroom.danmusetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import tv.panda.hudong.library.danmu.BagGateApi;
import tv.panda.hudong.library.danmu.Remain;
import tv.panda.hudong.library.danmu.WcNum;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.ConmsgApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingxiu.R;
import tv.panda.videoliveplatform.AccountServiceProvider;
import tv.panda.videoliveplatform.api.IAccountService;

public abstract class DanmuSettingPanel implements CompoundButton.OnCheckedChangeListener {
    private Context context;
    private View view;
    private CheckBox worldCheckBox;
    private CheckBox highEnergyCheckBox;
    private ModeChangeListener modeListener;
    private final String key;
    private final String label;

    /**
     * Last Remain from loadRemain; null until a request succeeds, and handed to the listener with
     * each mode change even while null.
     */
    private Remain remain;
    /**
     * Last WcNum from loadWcNum; null until a request succeeds.
     */
    private WcNum wcNum;

    DanmuSettingPanel(Context context, DanmuMode mode, String key, String label) {
        this.context = context;
        this.key = key;
        this.label = label;
        // getLayoutRes runs here, before any subclass constructor body, so an override must not
        // rely on subclass fields. The layout must hold world_rb and high_energy_rb or the
        // setChecked calls below fail on null.
        view = LayoutInflater.from(context.getApplicationContext()).inflate(getLayoutRes(), null);
        worldCheckBox = (CheckBox) view.findViewById(R.id.world_rb);
        highEnergyCheckBox = (CheckBox) view.findViewById(R.id.high_energy_rb);
        // The initial state is applied before this panel is attached as listener, so it triggers
        // no mode-change callback.
        switch (mode) {
            case NORMAL:
                worldCheckBox.setChecked(false);
                highEnergyCheckBox.setChecked(false);
                break;
            case HIGH_ENERGY:
                worldCheckBox.setChecked(false);
                highEnergyCheckBox.setChecked(true);
                break;
            case WORLD:
                worldCheckBox.setChecked(true);
                highEnergyCheckBox.setChecked(false);
                break;
        }
        worldCheckBox.setOnCheckedChangeListener(this);
        highEnergyCheckBox.setOnCheckedChangeListener(this);
    }

    protected abstract int getLayoutRes();

    public DanmuMode getSelectedMode() {
        // High energy takes precedence if both boxes are checked; with neither checked the result
        // is NORMAL.
        return highEnergyCheckBox.isChecked() ? DanmuMode.HIGH_ENERGY : worldCheckBox.isChecked() ? DanmuMode.WORLD : DanmuMode.NORMAL;
    }

    public View getView() {
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one box clears the other. If the other was checked, that setChecked(false)
        // re-enters this method for it, and the nested call notifies the listener before this one
        // does.
        if (isChecked) {
            int id = buttonView.getId();
            if (id == R.id.world_rb) {
                highEnergyCheckBox.setChecked(false);
            } else if (id == R.id.high_energy_rb) {
                worldCheckBox.setChecked(false);
            }
        }
        // Unchecks also land here, so the listener sees a return to NORMAL.
        if (modeListener != null) {
            modeListener.onModeChanged(getSelectedMode(), remain);
        }
    }

    public void setModeListener(ModeChangeListener modeListener) {
        this.modeListener = modeListener;
    }

    public interface ModeChangeListener {
        void onModeChanged(DanmuMode mode, Remain remain);
    }

    public ModeChangeListener getModeListener() {
        return modeListener;
    }

    /**
     * Asynchronous: wcNum is replaced only on success, so after an error it keeps its earlier
     * value, or null.
     */
    void loadWcNum() {
        Api.getService(BagGateApi.class)
                .requestWcNum("android")
                .startSub(new XYObserver<WcNum>() {
                    @Override
                    public void onApiError(int code, String message, String data) {
                        super.onApiError(code, message, data);
                    }

                    @Override
                    public void onSuccess(WcNum data) {
                        setWcNum(data);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                    }
                });
    }

    private void setWcNum(WcNum wcNum) {
        this.wcNum = wcNum;
    }

    void loadRemain() {
        // The stored time and token are read on each call and sent with the request.
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();

        Api.getService(ConmsgApi.class)
                .getRemain(xy_time, xy_token)
                .startSub(new XYObserver<Remain>() {
                    @Override
                    public void onApiError(int code, String message, String data) {
                        super.onApiError(code, message, data);
                        // Beyond the default error handling, code 200 logs the user out and starts
                        // a login request, and 801 posts a RefreshTokenEvent; other codes get
                        // nothing extra.
                        switch (code) {
                            case 200:
                                // The application context must implement AccountServiceProvider,
                                // or this cast throws ClassCastException.
                                AccountServiceProvider application = (AccountServiceProvider) (context.getApplicationContext());
                                IAccountService accountService = application.getAccountService();
                                if (accountService != null) {
                                    accountService.logout();
                                    accountService.requestLogin(context);
                                }
                                break;
                            case 801:
                                //call RefreshTokenEvent
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(Remain data) {
                        setRemain(data);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                    }
                });
    }

    private void setRemain(Remain remain) {
        this.remain = remain;
    }

    /**
     * Read by subclass check handlers; null before the first successful loadRemain.
     */
    Remain getRemain2() {
        return remain;
    }

    WcNum getWcNum() {
        return wcNum;
    }
}
