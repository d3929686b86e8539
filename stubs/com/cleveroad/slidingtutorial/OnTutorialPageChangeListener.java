// Stand-in for the sliding-tutorial library (not served): told the page the user moved to.
package com.cleveroad.slidingtutorial;

public interface OnTutorialPageChangeListener {
    void onPageChanged(int position);
}
