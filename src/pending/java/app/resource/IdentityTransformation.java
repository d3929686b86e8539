/*
 * Provides one shared transformation that returns the given resource unchanged whatever the target
 * size, and adds nothing to the digest. A single unchecked instance serves every type parameter
 * because the transform holds no state.
 */
package app.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import load.Resource;

import transform.Transformation;

public final class IdentityTransformation<T> implements Transformation<T> {

	private static final Transformation<?> INSTANCE = new IdentityTransformation();

	@NonNull
	public static <T> IdentityTransformation<T> getInstance() {
		return (IdentityTransformation<T>) INSTANCE;
	}

	private IdentityTransformation() {
		// Do nothing.
	}

	@NonNull
	@Override
	public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
		return resource;
	}

	@Override
	public void updateDigest(@NonNull MessageDigest messageDigest) {
		// Do nothing.
	}
}
