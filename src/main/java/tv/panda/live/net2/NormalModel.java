/*
 * Adds a typed payload, read from the JSON data key, to the common envelope.
 */
package tv.panda.live.net2;

import com.google.gson.annotations.SerializedName;

public class NormalModel<T> extends BaseModel {

    @SerializedName("data")
    public T rootDataSeg;
}
