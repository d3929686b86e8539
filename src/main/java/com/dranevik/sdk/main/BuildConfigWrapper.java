package com.dranevik.sdk.main;

import com.dranevik.sdk.util.Commons;

class BuildConfigWrapper {

	// a build is production unless its server address points to a test environment
	public static boolean isConfiguredAsProduction() {
		// Both substrings must be absent; lowercasing first makes the match ignore case.
		return Commons.trueAll(	!"http://api.sdk-vendor.example".toLowerCase().contains("playstation"),
			   					!"http://api.sdk-vendor.example".toLowerCase().contains("stable"));
	}
}
