/*
 * Holds the envelope of a server reply (errno, errmsg, authseq and a typed payload) and can fill
 * the envelope fields from a streaming JsonReader. The defaults of -1 and empty strings remain for
 * any field that is absent or JSON null.
 */
package tv.panda.core.data.fetcher;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

public class FetcherResponse<U> {

    /**
     * Error number.
     */
    public int errno = -1;

    /**
     * Error message.
     */
    public String errmsg = "";

    /**
     * Auth seq.
     */
    public String authseq = "";

    /**
     * The payload data.
     */
    public U data;

    /**
     * Expects the reader at the start of an object. Key matching ignores case, and unknown keys
     * are skipped. endObject is never called, so the reader is left just before the object's end.
     */
    public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
        reader.beginObject();

        while(reader.hasNext()) {
            String name = reader.nextName();

            if ("errno".equalsIgnoreCase(name)) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    continue;
                }
                
                errno = reader.nextInt();
            }
            else if ("errmsg".equalsIgnoreCase(name)) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    continue;
                }
                
                errmsg = reader.nextString();
            }
            else if ("authseq".equalsIgnoreCase(name)) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    continue;
                }

                authseq = reader.nextString();
            }
            else if ("data".equalsIgnoreCase(name)) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    continue;
                }

                // data is never assigned in this method, so it keeps its prior value, null for a
                // new instance.
                reader.skipValue();  // The data field is not parsed here
            }
            else {
                reader.skipValue();
            }
        }
    }

    public boolean canShowErrorTips() {
        // For example, errno 313 gives false, while errno 0 or the default -1 gives true.
        if (errno == 200 || errno == 210 || errno == 313) {
            return false;
        }

        return true;
    }

}
