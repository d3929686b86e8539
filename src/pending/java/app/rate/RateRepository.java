/*
 * Gives the rating flow its enable and network checks, a preference key, a session id, range
 * settings, and a replaceable current decision tree next to a fixed default.
 */
package app.rate;

import androidx.annotation.NonNull;

import app.actions.ActionDescriptor;

import settings.RateSettings;

import tree.Tree;

public interface RateRepository {

	boolean isRateAllowed();

	@NonNull
	String getPreferenceKey();

	boolean isNetworkAvailable();

	@NonNull
	Tree<ActionDescriptor> getDefaultState();

	void setState(@NonNull final Tree<ActionDescriptor> state);

	@NonNull
	String getSessionId();

	@NonNull
	Tree<ActionDescriptor> getState();

	@NonNull
	RateSettings getSettings();
}
