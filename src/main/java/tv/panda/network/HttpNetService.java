package tv.panda.network;

import android.content.Context;

/**
 * The same as {@link NetServiceImpl}.
 */
public class HttpNetService extends NetServiceImpl {

    public HttpNetService(Context context) {
        super(context);
    }
}
