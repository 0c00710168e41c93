/*
 * Lazily creates one process-wide Gson set up to tolerate loosely typed JSON. The private
 * constructor pulls the builder's own instance-creator map, so the reflective, map and collection
 * factories it registers share one ConstructorConstructor. It then registers lenient adapters for
 * String and for int, long, double and boolean, each in primitive and boxed form. Callers reach
 * the result through getInstance().gson.
 */
package tv.panda.live.gson;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.JsonAdapterAnnotationTypeAdapterFactory;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Map;

public class GsonProvider {
    public Gson gson;

    /**
     * volatile makes the fully built provider visible to other threads once the double-checked
     * lock below publishes it.
     */
    private static volatile GsonProvider instance;

    public static GsonProvider getInstance() {
        if (instance == null) {
            synchronized (GsonProvider.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new GsonProvider();
                }
            }
        }
        return instance;
    }

    private GsonProvider() {
        GsonBuilder builder = new GsonBuilder();

        try {
            // The builder's instance creators are private, so they are read reflectively
            Field f = builder.getClass().getDeclaredField("instanceCreators");
            f.setAccessible(true);

            final Map<Type, InstanceCreator<?>> instanceCreators = (Map) f.get(builder);

            ConstructorConstructor constructorConstructor = new ConstructorConstructor(instanceCreators);

            // GsonBuilder.create consults registered factories in reverse order of registration,
            // so the adapters registered after this reflective factory are tried before it.
            builder.registerTypeAdapterFactory(new ReflectiveTypeAdapterFactory(constructorConstructor,
                    FieldNamingPolicy.IDENTITY, Excluder.DEFAULT,
                    new JsonAdapterAnnotationTypeAdapterFactory(constructorConstructor)));

            builder.registerTypeAdapterFactory(new PandaNullSafeMapTypeAdapterFactory(constructorConstructor, false));
            builder.registerTypeAdapterFactory(new CollectionTypeAdapterFactory(constructorConstructor));
            builder.registerTypeAdapter(String.class, new StringTypeAdapter());
            //int
            builder.registerTypeAdapter(int.class, new IntegerTypeAdapter());
            builder.registerTypeAdapter(Integer.class, new IntegerTypeAdapter());
            //long
            builder.registerTypeAdapter(long.class, new LongTypeAdapter());
            builder.registerTypeAdapter(Long.class, new LongTypeAdapter());
            //double
            builder.registerTypeAdapter(double.class, new DoubleTypeAdapter());
            builder.registerTypeAdapter(Double.class, new DoubleTypeAdapter());
            //boolean
            builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
            builder.registerTypeAdapter(Boolean.class, new BooleanTypeAdapter());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        this.gson = builder.create();
    }
}
