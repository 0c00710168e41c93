package tv.panda.live.image;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * The image pipeline settings that Fresco starts with.
 */
public final class FrescoConfig {

    private static final FrescoConfig INSTANCE = new FrescoConfig();

    private FrescoConfig() {
    }

    public static FrescoConfig getInstance() {
        return INSTANCE;
    }

    public ImagePipelineConfig buildConfig(Context context) {
        return ImagePipelineConfig.newBuilder(context.getApplicationContext())
                .setDownsampleEnabled(true)
                .build();
    }
}
