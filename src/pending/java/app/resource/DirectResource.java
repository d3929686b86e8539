/*
 * Wraps an already loaded non-null object as a resource. get returns it unchanged, the size is
 * fixed at 1, and recycle releases nothing.
 */
package app.resource;

import androidx.annotation.NonNull;

import load.Resource;

import util.Preconditions;

public class DirectResource<T> implements Resource<T> {

	protected final T data;

	public DirectResource(@NonNull T data) {
		this.data = Preconditions.checkNotNull(data);
	}

	@NonNull
	@Override
	public final T get() {
		return data;
	}

	@Override
	public final int getSize() {
		return 1;
	}

	@Override
	public void recycle() {
		// Do nothing.
	}

	@NonNull
	@Override
	public Class<T> getResourceClass() {
		return (Class<T>) data.getClass();
	}
}
