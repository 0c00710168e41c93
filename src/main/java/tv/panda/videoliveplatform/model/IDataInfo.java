/*
 * Contract for models that fill themselves from a Gson streaming JsonReader and may throw any
 * Exception while doing so.
 */
package tv.panda.videoliveplatform.model;

import com.google.gson.stream.JsonReader;

public interface IDataInfo {
    void read(JsonReader reader) throws Exception;
}
