/*
 * Gives each package an f_2 signature based on its versionCode, cached in a static concurrent map
 * keyed by package name. On a cache miss, getSignature calls createSignature, which reads the
 * package info, turns it into a version string and wraps that string in an ObjectKey.
 */
package signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import decode.f_2;

/**
 * Версия приложения как {@link f_2}
 */
public final class AppVersionSignature {

  private static final ConcurrentMap<String, f_2> cache = new ConcurrentHashMap<>();

  @Nullable
  private static PackageInfo getPackageInfo2(@NonNull Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
    }
    return null;
  }

  @NonNull
  private static String getVersionString(@Nullable PackageInfo packageInfo) {
    if (packageInfo != null) {
      // The versionCode as a decimal string, so 42 becomes "42".
      return String.valueOf(packageInfo.versionCode);
    }
    // without package info every call yields a new, unique version
    return UUID.randomUUID().toString();
  }

  /**
   * Создает {@link f_2} основанный на версии приложения и кеширует его
   *
   * @param context любой {@link android.content.Context}
   */
  @NonNull
  public static f_2 getSignature(@NonNull Context context) {
    String packageName = context.getPackageName();
    f_2 signature = cache.get(packageName);
    if (signature == null) {
      signature = createSignature(context);
      // Two threads may each create a signature. putIfAbsent keeps the first one stored, and the
      // other thread returns that one, so all callers share one instance. It also keeps a random
      // UUID version fixed per package once cached.
      f_2 existing = cache.putIfAbsent(packageName, signature);
      if (existing != null) {
        signature = existing;
      }
    }

    return signature;
  }

  @NonNull
  private static f_2 createSignature(@NonNull Context context) {
    PackageInfo info = getPackageInfo2(context);
    String version = getVersionString(info);
    return new ObjectKey(version);
  }
}
