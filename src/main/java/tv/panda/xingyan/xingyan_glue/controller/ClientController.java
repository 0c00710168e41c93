/*
 * A lazily created, process-wide singleton that holds whether the app runs as the anchor client.
 * It picks the user-card dialog to show from that flag and the caller's simple-dialog request.
 */
package tv.panda.xingyan.xingyan_glue.controller;

import android.content.Context;

import tv.panda.xingyan.xingyan_glue.dialog.AnchorUserCardDialog;
import tv.panda.xingyan.xingyan_glue.dialog.UserCardDialog;
import tv.panda.xingyan.xingyan_glue.dialog.UserInfoDialog;

public class ClientController {

    private static ClientController mClientController = null;
    private boolean mIsAnchorClient;

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized ClientController getInstance() {
        if (mClientController == null) {
            mClientController = new ClientController();
        }
        return mClientController;
    }

    private ClientController() {
    }

    public void setAnchorClient(boolean isAnchorClient) {
        mIsAnchorClient = isAnchorClient;
    }

    public void startUserCardDialog(Context context, String uid, String nickname, boolean isSimpleDialog, String anchorUid) {
        // When the anchor flag is set, AnchorUserCardDialog is used even if isSimpleDialog is
        // true.
        if (mIsAnchorClient) {
            new AnchorUserCardDialog(context, uid, nickname, isSimpleDialog, anchorUid, mIsAnchorClient).show();
        } else {
            if (isSimpleDialog) {
                // The simple dialog takes neither anchorUid nor the anchor flag.
                new UserInfoDialog(context, uid, nickname).show();
            } else {
                new UserCardDialog(context, uid, nickname, anchorUid, mIsAnchorClient).show();
            }
        }
    }
}
