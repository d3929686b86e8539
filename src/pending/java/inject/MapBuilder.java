/*
 * Fluent builder over a presized HashMap; a repeated key keeps the last value. build returns the
 * empty map when nothing was put. Otherwise it returns an unmodifiable view of the builder's own
 * map, so later puts show through.
 */
package inject;

import java.util.Collections;
import java.util.Map;

public final class MapBuilder<K, V> {
  private final Map<K, V> map;

  private MapBuilder(int size) {
    this.map = HashMaps.newHashMapWithExpectedSize(size);
  }

  public static <K, V> MapBuilder<K, V> withExpectedSize(int size) {
    return new MapBuilder<>(size);
  }

  public Map<K, V> build() {
    switch (map.size()) {
      case 0:
        return Collections.emptyMap();
      default:
        return Collections.unmodifiableMap(map);
    }
  }

  public MapBuilder<K, V> put(K key, V value) {
    map.put(key, value);
    return this;
  }
}
