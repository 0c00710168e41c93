/*
 * Launches intents through a support Fragment, so results return to that fragment with callbackId
 * as the request code; getContext is null while the fragment is detached.
 */
package tv.panda.videoliveplatform.permissions.launcher;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * FragmentStarter
 */

public class FragmentStarter extends Starter {

    private Fragment fragment;

    public FragmentStarter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        return fragment.getContext();
    }

    @Override
    public void launch(Intent intent, int callbackId) {
        fragment.startActivityForResult(intent, callbackId);
    }
}
