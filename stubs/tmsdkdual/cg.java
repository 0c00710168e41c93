/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry); an obfuscated internal class of the SDK: the plain Android answer when the cloud has no recipe: one SIM at position 0, data on it. */
package tmsdkdual;

import android.content.Context;

import com.android.internal.telephony.ITelephony;

import java.util.ArrayList;

import dualsim.common.CheckOrderCallback;
import dualsim.common.ISimInterface;
import dualsim.common.OrderCheckResult;
import dualsim.common.PhoneGetResult;
import dualsim.common.PhoneNumberCallback;

public class cg implements ISimInterface {
    @Override
    public void checkOrder(Context ctx, String cardNumber, CheckOrderCallback callback) {
        fc.a(ctx, cardNumber, "", "", callback);
    }

    @Override
    public void checkOrderAuto(Context ctx, CheckOrderCallback callback) {
        fc.a(ctx, "", "", callback);
    }

    @Override
    public OrderCheckResult checkOrderAutoSyn() {
        return fc.a(null, "", "");
    }

    @Override
    public void fetchPhoneNumber(PhoneNumberCallback callback) {
        new fe().a(callback);
    }

    @Override
    public PhoneGetResult fetchPhoneNumberSyn() {
        return new fe().a(false);
    }

    @Override
    public int getActiveDataTrafficSimID(Context ctx) {
        return 1;
    }

    @Override
    public String getAuthorizedH5Url() {
        return null;
    }

    @Override
    public ArrayList<Integer> getAvailableSimPosList(Context ctx) {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(0);
        return list;
    }

    @Override
    public String getGuid() {
        return bx.h().a();
    }

    @Override
    public String getIMSI(int simPos, Context ctx) {
        return null;
    }

    @Override
    public ITelephony getITelephony(Context ctx, int simPos) {
        return null;
    }

    @Override
    public boolean isAdapter() {
        return false;
    }

    @Override
    public boolean isAdapterFetchSuccessAfterStartup() {
        return false;
    }

    @Override
    public boolean isDual() {
        return false;
    }

    @Override
    public boolean isSingle() {
        return true;
    }
}
