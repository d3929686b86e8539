/*
 * Extends the app-version signature with the night-mode bits of the current configuration, so a
 * key made in day mode differs from one made in night mode. The digest and equals both use the two
 * parts.
 */
package signature;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import s0.l_2;

import decode.f_2;

/**
 * Signature включает в себя UI mode
 */
public final class UiModeSignature implements f_2 {

  private final int uiMode;
  private final f_2 original;

  private UiModeSignature(int uiMode, f_2 original) {
    this.uiMode = uiMode;
    this.original = original;
  }

  @NonNull
  public static f_2 create(@NonNull Context context) {
    f_2 original = AppVersionSignature.getSignature(context);
    // The mask keeps only the night bits, so uiMode 0x21 (night yes, normal type) becomes 0x20.
    int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return new UiModeSignature(uiMode, original);
  }

  @Override
  public void a(@NonNull MessageDigest messageDigest) {
    original.a(messageDigest);
    // Adds the mode after the original's bytes as four big-endian bytes, so 0x20 gives 00 00 00
    // 20.
    messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UiModeSignature) {
      UiModeSignature other = (UiModeSignature) o;
      return uiMode == other.uiMode && original.equals(other.original);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return l_2.o(original, uiMode);
  }
}
