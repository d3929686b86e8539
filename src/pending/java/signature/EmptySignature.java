/*
 * Single shared f_2 whose a writes nothing into the digest, so it adds no bytes to a hashed key.
 * Without an equals override it compares by identity.
 */
package signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import decode.f_2;

public final class EmptySignature implements f_2 {

  private static final EmptySignature INSTANCE = new EmptySignature();

  private EmptySignature() {}

  @NonNull
  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  @Override
  public void a(@NonNull MessageDigest messageDigest) {

  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
