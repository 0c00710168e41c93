/*
 * Two preset audio levels, picked by the index constants below: 0 gives the 22050 Hz entry and 1
 * gives the 44100 Hz entry.
 */
package tv.panda.livesdk.recorder;

public class AudioLevelConfig {
    public static AudioLevel[] audioLevels = {
            new AudioLevel(1, 22050, 2,1024,32768),
            new AudioLevel(1, 44100, 2,1024,65536)
    };

    public static final int AudioLevel_Mono = 0;
    public static final int AudioLevel_Stereo = 1;
}
