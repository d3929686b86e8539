package com.onesignal.user.internal.subscriptions;

/**
 * Stand-in for OneSignal's push subscription state (the SDK is not served): the type a push
 * registration result carries.
 */
public enum SubscriptionStatus {
}
