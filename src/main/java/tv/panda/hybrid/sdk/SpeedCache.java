/*
 * Top-level JSON payload: one config object plus the project list read from the "prj" key.
 */
package tv.panda.hybrid.sdk;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SpeedCache {
	public SpeedCacheConfig conf;

	@SerializedName("prj")
	public List<Project> projects = new ArrayList<Project>();

	@Override
	public String toString() {
		return "SpeedCache{" +
				"conf=" + conf +
				", projects=" + projects +
				'}';
	}
}
