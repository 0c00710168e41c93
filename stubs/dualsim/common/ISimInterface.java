/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry): the dual-SIM service that the SDK's DualSimManager implements. */
package dualsim.common;

import android.content.Context;

import com.android.internal.telephony.ITelephony;

import java.util.ArrayList;

public interface ISimInterface extends IKingCardInterface {
    void checkOrder(Context ctx, String cardNumber, CheckOrderCallback callback);

    void checkOrderAuto(Context ctx, CheckOrderCallback callback);

    void fetchPhoneNumber(PhoneNumberCallback callback);

    PhoneGetResult fetchPhoneNumberSyn();

    int getActiveDataTrafficSimID(Context ctx);

    String getAuthorizedH5Url();

    ArrayList<Integer> getAvailableSimPosList(Context ctx);

    String getGuid();

    String getIMSI(int simPos, Context ctx);

    ITelephony getITelephony(Context ctx, int simPos);

    boolean isAdapter();

    boolean isAdapterFetchSuccessAfterStartup();

    boolean isDual();

    boolean isSingle();
}
