/*
 * Gson factory for every Collection type that reads tolerantly: a JSON value that is not an array
 * becomes an empty collection instead of a parse error. create resolves the element type, fetches
 * its adapter from the same Gson and the collection constructor from the shared
 * ConstructorConstructor, and wraps them in CollectionAdapter. Elements are written through
 * RuntimeTypeAdapter, so a subclass stored in the collection can be written with its own adapter.
 */
package tv.panda.live.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

public final class CollectionTypeAdapterFactory implements TypeAdapterFactory {
    private final ConstructorConstructor constructorConstructor;

    public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Type type = typeToken.getType();
        Class rawType = typeToken.getRawType();
        // Returning null tells Gson this factory does not handle the type, so Gson tries the next
        // factory.
        if(!Collection.class.isAssignableFrom(rawType)) {
            return null;
        } else {
            // For a raw Collection with no type argument the element type resolves to Object.
            Type elementType = $Gson$Types.getCollectionElementType(type, rawType);
            TypeAdapter elementTypeAdapter = gson.getAdapter(TypeToken.get(elementType));
            ObjectConstructor constructor = this.constructorConstructor.get(typeToken);
            CollectionTypeAdapterFactory.CollectionAdapter result = new CollectionTypeAdapterFactory.CollectionAdapter(gson, elementType, elementTypeAdapter, constructor);
            return result;
        }
    }

    private static final class CollectionAdapter<E> extends TypeAdapter<Collection<E>> {
        private final TypeAdapter<E> elementAdapter;
        private final ObjectConstructor<? extends Collection<E>> constructor;

        // Any non-array value is skipped and read as an empty collection
        @Override
        public Collection<E> read(JsonReader in) throws IOException {
            Collection<E> result;
            switch(in.peek()) {
                case NULL:
                case STRING:
                case NUMBER:
                case BOOLEAN:
                case BEGIN_OBJECT:
                case END_OBJECT:
                    in.skipValue();
                    // A JSON null lands here too, so {"tags": null} and {"tags": "x"} both leave
                    // the field holding an empty collection, never null.
                    result = this.constructor.construct();
                    break;
                // Reached by BEGIN_ARRAY and also by END_ARRAY, NAME or END_DOCUMENT; for those
                // three, beginArray throws IllegalStateException.
                default:
                    result = this.constructor.construct();
                    in.beginArray();

                    while(in.hasNext()) {
                        E instance = this.elementAdapter.read(in);
                        // Each element goes through the declared element adapter, and the
                        // constructed collection decides whether duplicates are kept.
                        result.add(instance);
                    }

                    in.endArray();
            }

            return result;
        }

        @Override
        public void write(JsonWriter out, Collection<E> collection) throws IOException {
            // Null is written as JSON null, but reading null gives back an empty collection, so a
            // round trip does not restore null.
            if(collection == null) {
                out.nullValue();
            } else {
                out.beginArray();
                for (E element : collection) {
                    this.elementAdapter.write(out, element);
                }

                out.endArray();
            }

        }
        public CollectionAdapter(Gson context, Type elementType, TypeAdapter<E> elementTypeAdapter, ObjectConstructor<? extends Collection<E>> constructor) {
            // Wrapping lets writes switch to the adapter for each element's actual class.
            this.elementAdapter = new RuntimeTypeAdapter<>(context, elementTypeAdapter, elementType);
            this.constructor = constructor;
        }

    }
}
