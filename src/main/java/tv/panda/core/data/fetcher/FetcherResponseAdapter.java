/*
 * Gson deserializer that builds a FetcherResponse from a JSON object's errno, errmsg and authseq,
 * leaving data null. Each of those three keys must be present and non-null for the getAs calls to
 * succeed.
 */
package tv.panda.core.data.fetcher;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class FetcherResponseAdapter implements JsonDeserializer<FetcherResponse> {

    @Override
    public FetcherResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        FetcherResponse info = new FetcherResponse();
        JsonObject obj = json.getAsJsonObject();
        info.errno = obj.get("errno").getAsInt();
        info.errmsg = obj.get("errmsg").getAsString();
        info.authseq = obj.get("authseq").getAsString();

        return info;
    }
}
