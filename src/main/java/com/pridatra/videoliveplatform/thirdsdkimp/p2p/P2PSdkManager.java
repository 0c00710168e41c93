/*
 * Singleton that owns a fixed set of P2P wrappers and serves them by type. initialize runs once,
 * adds five wrappers in a set order and calls init on each with the context. Until then the list
 * is empty and every lookup returns null. Wrappers are switched through setDebug: setEnabled
 * switches one type, and reset turns all of them off. createWrapper builds nothing; it returns the
 * first registered wrapper whose type matches, or null.
 */
package com.pridatra.videoliveplatform.thirdsdkimp.p2p;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.pridatra.videoliveplatform.thirdsdkimp.p2p.jinshan.JinshanP2PSdk;
import com.pridatra.videoliveplatform.thirdsdkimp.p2p.b.TengxunP2PSdk;
import com.pridatra.videoliveplatform.thirdsdkimp.p2p.c.VeniceP2PSdk;
import com.pridatra.videoliveplatform.thirdsdkimp.p2p.d.WangsuP2PSdk;
import com.pridatra.videoliveplatform.thirdsdkimp.p2p.e.XingyuP2PSdk;

import tv.panda.videoliveplatform.api.thirdsdk.p2p.IP2PSdkWrapper;
import tv.panda.videoliveplatform.api.thirdsdk.p2p.P2pSdkManager;

/**
 * p2pSdk管理类
 */
public class P2PSdkManager implements P2pSdkManager {
    private static P2pSdkManager instance = null;

    private final List<IP2PSdkWrapper> wrappers = new ArrayList<>();
    private boolean initialized = false;

    private P2PSdkManager() {
    }

    public synchronized static P2pSdkManager getInstance() {
        if (instance == null) {
            instance = new P2PSdkManager();
        }
        return instance;
    }

    @Override
    public String getSdkName(Context context) {
        // This is the name ThirdSdkManager.getP2pSdk looks up, so the two must match.
        return "p2p";
    }

    @Override
    public void initialize(Context context) {
        if (!initialized) {
            // The flag is set before the wrappers are built, so a second call never adds duplicate
            // wrappers.
            initialized = true;
            wrappers.add(new XingyuP2PSdk());
            wrappers.add(new TengxunP2PSdk());
            wrappers.add(new WangsuP2PSdk());
            wrappers.add(new JinshanP2PSdk());
            wrappers.add(new VeniceP2PSdk());

            for (IP2PSdkWrapper wrapper : wrappers) {
                wrapper.init(context);
            }
        }
    }

    @Override
    public void reset() {
        for (IP2PSdkWrapper wrapper : wrappers) {
            wrapper.setDebug(false);
        }
    }

    /**
     * 根据p2pType获取p2p接口
     */
    @Override
    public IP2PSdkWrapper createWrapper(IP2PSdkWrapper.P2PType type) {
        IP2PSdkWrapper target = null;
        for (IP2PSdkWrapper wrapper : wrappers) {
            if (wrapper.getP2PType() == type) {
                target = wrapper;
                break;
            }
        }
        return target;
    }

    @Override
    public void setEnabled(IP2PSdkWrapper.P2PType type, boolean enabled) {
        IP2PSdkWrapper wrapper = createWrapper(type);
        if(wrapper != null) {
            wrapper.setDebug(enabled);
        }
    }
}
