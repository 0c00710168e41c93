/*
 * Concrete controller that turns each EventType into a JSON command and watches replies for a
 * verification failure. cmd may throttle by time before calling the base cmd. createCmd builds a
 * CmdModel from the time, device ID, command type, the event and an optional MD5 signature, and
 * Gson serializes it. onPackage runs the base scan parsing, then parses the same bytes as a
 * ResponseModel and reports a verify error when getSucceed returns Integer.MIN_VALUE.
 */
package tv.panda.mob.controler.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import tv.panda.mob.controler.base.model.CmdModel;
import tv.panda.mob.controler.base.model.ConnectionModel;
import tv.panda.mob.controler.base.model.EventType;
import tv.panda.mob.controler.base.model.Message;
import tv.panda.mob.controler.base.model.ResponseModel;
import tv.panda.mob.controler.base.utils.DeviceUtil;
import tv.panda.mob.controler.base.utils.Encryptor;
import tv.panda.mob.controler.base.utils.MatcherUtil;

class CmdControler extends AbsControler {


    /**
     * 0 turns throttling off, since cmd only checks timing when the frequency is above 0.
     */
    private static final int    CMDFREQUENCY = 0;
    private   long mLastCmdTime;
    private   long                      mCmdFrequency;
    private static final String TAG          = "CmdControler";


    CmdControler(ControlerClient client, IClientConnector connector) {
        this(client, connector, CMDFREQUENCY);
    }

    /**
     * @param cmdFrequency 指令发送时间控制
     */
    CmdControler(ControlerClient client, IClientConnector connector, long cmdFrequency) {
        super(client, connector);
        mCmdFrequency = cmdFrequency;
    }


    @Override
    public void cmd(EventType event) {
        if (mCmdFrequency > 0) {
            long currentTime = System.currentTimeMillis();
            // With a frequency of 500, last time 1000 and now 1300, the command is dropped; at
            // 1600 it is sent and 1600 is stored. Dropped commands are not queued, and the first
            // always passes because mLastCmdTime starts at 0.
            if (currentTime - mLastCmdTime < mCmdFrequency) {
                return;
            } else {
                mLastCmdTime = currentTime;
            }
        }
        super.cmd(event);
    }

    @Override
    protected String createCmd(EventType event) {
        String deviceID = DeviceUtil.getDeviceID();
        String verifyCode = "";
        // The base cmd has already returned if no model was connected, so this lookup relies on
        // that check.
        if (mConnector.getConnectedModel().isNeedVertify()) {
            // The signature covers device ID, command type, event JSON and the server's code in
            // that order, so changing the order or contents changes every code.
            verifyCode = Encryptor.MD5Encoding(deviceID + event.cmdType() + event.toJson() + mConnector.getConnectedModel().getVertifyCode());
        }

        CmdModel cmd = new CmdModel<>(System.currentTimeMillis(), deviceID, event.cmdType(), event, verifyCode);

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        return gson.toJson(cmd);
    }


    @Override
    public void onPackage(Message message) {
        super.onPackage(message);
        Gson gson = new Gson();
        ResponseModel model;
        try {
            model = gson.fromJson(new String(message.getData(), 0, message.getLength()), ResponseModel.class);
        } catch (JsonParseException e) {
            return;
        }
        // Every packet is parsed twice, once as a scan reply above and once here as a response.
        if (model != null && model.getSucceed() == Integer.MIN_VALUE) {
            mClient.onVerifyError(mConnector.getConnectedModel());
        }
    }

    private boolean checkModel(ConnectionModel model) {

        // True only for a non-null model whose IP MatcherUtil accepts, whose port is 1024..65535
        // (port 80 fails), and which has a code whenever verification is needed.
        return model != null && MatcherUtil.getIPs(model.getIP()) != null && model.getPort() >= 1024 && model.getPort() <= 65535 && (!model.isNeedVertify() || model.getVertifyCode() != null);
    }

}
