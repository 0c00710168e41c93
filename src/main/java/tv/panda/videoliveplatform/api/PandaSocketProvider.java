/*
 * A factory for socket services and packet registries. The inherited createClient resolves to
 * createSocketService.
 */
package tv.panda.videoliveplatform.api;

import android.content.Context;

public interface PandaSocketProvider extends PsClientFactory {
    PandaSocketService createSocketService(Context context);

    SocketPacketRegistry createPacketRegistry(Context context);

    default SocketPacketRegistry getPacketRegistry(Context context) {
        // Calls createPacketRegistry on every call, so whether callers share one registry depends
        // on the implementation.
        return createPacketRegistry(context);
    }

    @Override
    default PandaSocketService createClient(Context context) {
        return createSocketService(context);
    }
}
