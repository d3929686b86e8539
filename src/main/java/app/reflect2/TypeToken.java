/*
 * Captures a full generic Type, including type arguments erased at runtime, along with its raw
 * class. An anonymous subclass such as new TypeToken<List<String>>() {} records the argument in
 * its generic superclass, which the protected constructor reads. fromClass and fromType wrap a
 * Type directly. All Type handling goes through Gson's $Gson$Types helpers, and equality and
 * hashing depend only on the canonical type.
 */
package app.reflect2;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeToken<T> {
    /**
     * For new TypeToken<List<String>>() {}, type becomes List<String> and rawType becomes List.
     */
    protected TypeToken() {
        type = resolveSuperclassType();
        rawType = (Class<? super T>) $Gson$Types.getRawType(type);

        // Computed once, since type is final.
        hash = type.hashCode();
    }

    /**
     * A null type throws NullPointerException here. Canonicalizing first lets equal types from
     * different Type implementations compare and hash alike.
     */
    private TypeToken(Type type) {
        this.type = $Gson$Types.canonicalize(Objects.requireNonNull(type));

        rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        hash = this.type.hashCode();
    }

    public static <T> TypeToken<T> fromClass(Class<T> type) {
        return new TypeToken<>(type);
    }

    public static TypeToken<?> fromType(Type type) {
        return new TypeToken<>(type);
    }

    private final Class<? super T> rawType;
    private final Type type;
    private final int hash;

    private Type resolveSuperclassType() {
        Type superclass = getClass().getGenericSuperclass();

        // A raw subclass, new TypeToken() {}, has a plain Class as superclass and reaches the else
        // branch. A subclass of a subclass fails the raw type check below.
        if (superclass instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) superclass;
            // Ensure the superclass is TypeToken<...>
            if (parameterized.getRawType() != TypeToken.class) {
                throw new IllegalStateException("Must only create direct subclasses of TypeToken");
            }
            // Return the captured type argument
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        } else {
            if (superclass == TypeToken.class) {
                throw new IllegalStateException("TypeToken must be created with a type argument: new TypeToken<...>() {}; " +
                        "When using code shrinkers (ProGuard, R8, ...) make sure that generic signatures are preserved.");
            }
            throw new IllegalStateException("Must only create direct subclasses of TypeToken");
        }
    }

    // ---- Public API ----

    public final Class<? super T> getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        // Compares canonical types through $Gson$Types.equals, so the type argument matters:
        // List<String> and List<Integer> differ though both have raw type List.
        return o instanceof TypeToken && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}
