/*
 * Wraps a declared-type adapter so that writing can switch to the adapter for the value's actual
 * class, while reading always uses the declared adapter. CollectionTypeAdapterFactory uses it for
 * collection elements.
 */
package tv.panda.live.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class RuntimeTypeAdapter<T> extends TypeAdapter<T> {
    private final Gson gson;
    private final TypeAdapter<T> delegate;
    private final Type declaredType;

    RuntimeTypeAdapter(Gson context, TypeAdapter<T> delegate, Type type) {
        this.gson = context;
        this.delegate = delegate;
        this.declaredType = type;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return this.delegate.read(in);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter chosen = this.delegate;
        Type runtimeType = this.resolveRuntimeType(this.declaredType, value);
        // Identity comparison is enough because a switched runtime type is the value's Class
        // object, which is unique per class.
        if(runtimeType != this.declaredType) {
            TypeAdapter runtimeTypeAdapter = this.gson.getAdapter(TypeToken.get(runtimeType));
            // A reflective runtime adapter only wins when the declared adapter is reflective too
            if (runtimeTypeAdapter instanceof com.google.gson.internal.bind.ReflectiveTypeAdapterFactory.Adapter) {
                // Example: a declared Animal holding a Dog writes Dog's fields when both adapters
                // are reflective, but keeps Animal's adapter when that one is custom.
                chosen = this.delegate instanceof com.google.gson.internal.bind.ReflectiveTypeAdapterFactory.Adapter ? runtimeTypeAdapter : this.delegate;
            } else {
                // A non-reflective runtime adapter, such as one registered for the subclass,
                // always takes over.
                chosen = runtimeTypeAdapter;
            }
        }

        chosen.write(out, value);
    }

    private Type resolveRuntimeType(Type type, Object value) {
        // Null values and parameterized declared types such as List<String> keep the declared
        // type; for a Class or a type variable, the value's own class is used.
        return value != null && (type == Object.class || type instanceof TypeVariable || type instanceof Class)?value.getClass():type;
    }
}
