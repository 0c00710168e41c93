/*
 * Config block holding a single tag string, shown by toString.
 */
package tv.panda.hybrid.sdk;

public class SpeedCacheConfig {
	public String tag;

	@Override
	public String toString() {
		return "SpeedCacheConfig{" +
				"tag='" + tag + '\'' +
				'}';
	}
}
