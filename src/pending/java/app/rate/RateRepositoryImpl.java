/*
 * Builds the rating flow's decision tree and settings from remote configuration values and reports
 * network state from the player handlers. The constructor builds a three-node tree once. Its root
 * holds the default texts, and the local and server nodes are passed to it as branches. state
 * starts as that same root and can be replaced through setState, while defaultState stays fixed.
 * Settings are read from configuration again on every getSettings call.
 */
package app.rate;

import androidx.annotation.NonNull;

import app.actions.ActionDescriptor;
import actions.ActionDescriptorImpl;

import ratelimit.RateLimit;
import ratelimit.RateLimitImpl;

import remote.PlayerHandlers;

import remoteconfig.RemoteConfig;

import settings.RateSettings;
import settings.RateSettingsImpl;

import tree.BinaryTree;
import tree.Tree;

public class RateRepositoryImpl implements RateRepository {

	@NonNull
	private RemoteConfig preferences;
	@NonNull
	private PlayerHandlers network;
	private final RateLimit rateLimit;

	@NonNull
	private Tree<ActionDescriptor> state;
	@NonNull
	private Tree<ActionDescriptor> defaultState;

	public RateRepositoryImpl(@NonNull final RemoteConfig preferences, @NonNull final PlayerHandlers network) {
		this.preferences = preferences;
		this.network = network;
		this.rateLimit = new RateLimitImpl(2, 4);
		// initStates must run here so that the @NonNull tree fields are set before any getter
		// runs.
		initStates();
	}

	@NonNull
	private ActionDescriptor buildDefaultState() {
		final String question = preferences.getDefaultStateQuestion();
		final String acceptMessage = preferences.getDefaultStateAcceptMessage();
		final String denialMessage = preferences.getDefaultStateDenialMessage();
		return new ActionDescriptorImpl(0, question, acceptMessage, denialMessage);
	}

	@NonNull
	private ActionDescriptor buildServerState() {
		final String question = preferences.getServerStateQuestion();
		final String acceptMessage = preferences.getServerStateAcceptMessage();
		final String denialMessage = preferences.getServerStateDenialMessage();
		return new ActionDescriptorImpl(2, question, acceptMessage, denialMessage);
	}

	@NonNull
	private ActionDescriptor buildLocalState() {
		final String question = preferences.getLocalStateQuestion();
		final String acceptMessage = preferences.getLocalStateAcceptMessage();
		final String denialMessage = preferences.getLocalStateDenialMessage();
		return new ActionDescriptorImpl(1, question, acceptMessage, denialMessage);
	}

	private int getStartValue() {
		return preferences.getRateStartValue();
	}

	private int getStep() {
		return preferences.getRateStep();
	}

	private int getEndValue() {
		return preferences.getRateEndValue();
	}

	private void initStates() {
		final BinaryTree localState = new BinaryTree<>(buildLocalState());
		final BinaryTree serverState = new BinaryTree(buildServerState());
		// Both fields point to the same root, so getState and getDefaultState return the same
		// object until setState is called.
		state = defaultState = new BinaryTree(
				buildDefaultState(),
				localState,
				serverState
		);
	}

	@Override
	public boolean isRateAllowed() {
		return preferences.isAppRateEnabled();
	}

	@NonNull
	@Override
	public String getPreferenceKey() {
		return "solnoto.fm.rate";
	}

	@Override
	public boolean isNetworkAvailable() {
		return network.isConnected();
	}

	@NonNull
	@Override
	public Tree<ActionDescriptor> getDefaultState() {
		return defaultState;
	}

	@Override
	public void setState(@NonNull final Tree<ActionDescriptor> state) {
		this.state = state;
	}

	@NonNull
	@Override
	public String getSessionId() {
		// The session id is read from a configuration text value, not generated here.
		return preferences.getAppRateAlertDialogMessageInChatWithDev();
	}

	@NonNull
	@Override
	public Tree<ActionDescriptor> getState() {
		return state;
	}

	@NonNull
	@Override
	public RateSettings getSettings() {
		// Values come from configuration on every call. Note that the constructor order is start,
		// end, step, not the order of the reads.
		final int startValue = getStartValue();
		final int endValue = getEndValue();
		final int step = getStep();
		return new RateSettingsImpl(startValue, endValue, step);
	}
}
