package tv.panda.live.image;

import android.content.Context;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import okhttp3.OkHttpClient;
import tv.panda.network.HostRedirect;

/**
 * The image pipeline settings that Fresco starts with. Its images are fetched by an OkHttp client
 * that goes through {@link HostRedirect}, as the app's other requests do. The build ships none of
 * Fresco's native libraries (nor its native transcoder): the pipeline keeps to its Java code.
 */
public final class FrescoConfig {

    private static final FrescoConfig INSTANCE = new FrescoConfig();

    private FrescoConfig() {
    }

    public static FrescoConfig getInstance() {
        return INSTANCE;
    }

    public ImagePipelineConfig buildConfig(Context context) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HostRedirect()).build();
        return OkHttpImagePipelineConfigFactory.newBuilder(context.getApplicationContext(), client)
                .setDownsampleEnabled(true)
                .experiment().setNativeCodeDisabled(true)
                .build();
    }
}
