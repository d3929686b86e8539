/*
 * Wraps an object as an f_2 key whose equals, hashCode and toString defer to the wrapped value.
 */
package signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import s0.k_2;

import decode.f_2;

public final class ObjectKey implements f_2 {

  private final Object key;

  public ObjectKey(@NonNull Object object) {
    key = k_2.d(object);
  }

  @Override
  public void a(@NonNull MessageDigest messageDigest) {
    // Writes the bytes of key's string form, encoded with f_2.a. Two keys with the same toString
    // feed the same bytes even when equals tells them apart.
    messageDigest.update(key.toString().getBytes(f_2.a));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + key + '}';
  }
}
