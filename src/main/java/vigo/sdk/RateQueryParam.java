/*
 * Turns a rating and a scenario into a query fragment. Rate 4 with scenario "a" gives
 * "&rate=4&scenario=a", and an empty scenario gives "&rate=4"; the rate also serves as the
 * priority.
 */
package vigo.sdk;

import androidx.annotation.NonNull;

class RateQueryParam extends ContentInfo {
	private final int rate;

	RateQueryParam(int rate, String scenario){
		this.rate = rate;
		label = scenario;
	}

	@Override
	Integer getPriority() {
		return rate;
	}

	@NonNull
	@Override
	String getName() {
		return "&rate=" + this.rate + (!label.isEmpty() ? "&scenario=" + label : "");
	}
}
