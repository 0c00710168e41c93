/*
 * Holds one named project parsed from JSON: its name, the modules read from the "mod" key, and two
 * in-memory module maps marked to be neither serialized nor deserialized. Equality and hash code
 * use only the name, so two projects with the same name but different modules are equal and
 * collide as map keys.
 */
package tv.panda.hybrid.sdk;

import android.support.v4.util.LruCache;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Project {
	public String name = "";
	@SerializedName("mod")
	public List<Module> modules = new ArrayList<>();
	@Expose(serialize = false, deserialize = false)
	LruCache<String, Module> moduleList = new LruCache<>(3);
	@Expose(serialize = false, deserialize = false)
	public Map<String, Module> sync = new LinkedHashMap<>();

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Project project = (Project) o;

		return name.equals(project.name);

	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return "Project{" +
				"name='" + name + '\'' +
				", modules=" + modules +
				", moduleList=" + moduleList +
				", sync=" + sync +
				'}';
	}
}
