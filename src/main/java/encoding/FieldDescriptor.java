package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents an object field, described by its name and annotation properties.
 */
public final class FieldDescriptor {

  /**
   * Creates a new {@link Builder} for a field with given {@code name}.
   */
  @NonNull
  public static Builder builder(@NonNull String name) {
    return new Builder(name);
  }

  /**
   * Creates a new {@link FieldDescriptor} with given {@code name}.
   */
  @NonNull
  public static FieldDescriptor of(@NonNull String name) {
    // A descriptor built this way has no properties, so getProperty always returns null for it.
    return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
  }

  private final String name;

  private final Map<Class<?>, Object> properties;

  /**
   * The map is stored as given; callers pass either an empty map or an unmodifiable copy.
   */
  private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  /**
   * Returns {@link FieldDescriptor} name.
   */
  @NonNull
  public String getName() {
    return name;
  }

  /**
   * Returns {@link FieldDescriptor} property extensions.
   */
  @Nullable
  @SuppressWarnings("unchecked")
  public <T extends Annotation> T getProperty(@NonNull Class<T> annotationType) {
    // Properties are keyed by annotation type, so the cast matches the value stored for that key;
    // an absent type gives null.
    return (T) properties.get(annotationType);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor that = (FieldDescriptor)o;
    // Two descriptors are equal only when both the name and every property annotation match.
    return name.equals(that.name) && properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    // Combines the name and property hashes so that equal descriptors share a hash code.
    return 31 * name.hashCode() + properties.hashCode();
  }

  @NonNull
  @Override
  public String toString() {
    return "FieldDescriptor{" + "name=" + name + ", properties=" + properties.values() + "}";
  }

  /**
   * FieldDescriptor builder.
   */
  public static final class Builder {

    private final String name;

    /**
     * Stays null until the first property is added, so a descriptor without properties allocates
     * no map.
     */
    private Map<Class<?>, Object> properties = null;

    Builder(String name) {
      this.name = name;
    }

    /**
     * Builds FieldDescriptor instance.
     */
    @NonNull
    public FieldDescriptor build() {
      // Copies the map, so later calls to property on this builder do not change descriptors
      // already built.
      return new FieldDescriptor(
          name,
          properties == null
              ? Collections.<Class<?>, Object>emptyMap()
              : Collections.unmodifiableMap(new HashMap<>(properties)));
    }

    /**
     * Adds property annotation to the field descriptor.
     */
    @NonNull
    public <T extends Annotation> Builder property(@NonNull T value) {
      if (properties == null) {
        properties = new HashMap<>();
      }
      // A second annotation of the same type replaces the first, since the map is keyed by
      // annotation type.
      properties.put(value.annotationType(), value);
      return this;
    }
  }
}
