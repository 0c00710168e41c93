package tv.panda.live.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.bind.MapTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

/**
 * Gson's map handling, except that a value which is not a JSON object (an empty string, a number,
 * an array) is skipped and read as null instead of failing the whole parse.
 */
public final class PandaNullSafeMapTypeAdapterFactory implements TypeAdapterFactory {

    private final MapTypeAdapterFactory delegate;

    public PandaNullSafeMapTypeAdapterFactory(ConstructorConstructor constructorConstructor,
                                              boolean complexMapKeySerialization) {
        this.delegate = new MapTypeAdapterFactory(constructorConstructor, complexMapKeySerialization);
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        if (!Map.class.isAssignableFrom(typeToken.getRawType())) {
            return null;
        }
        final TypeAdapter<T> mapAdapter = delegate.create(gson, typeToken);
        if (mapAdapter == null) {
            return null;
        }
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                mapAdapter.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                if (in.peek() != JsonToken.BEGIN_OBJECT) {
                    in.skipValue();
                    return null;
                }
                return mapAdapter.read(in);
            }
        };
    }

}
