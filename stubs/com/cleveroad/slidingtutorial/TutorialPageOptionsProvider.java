// Stand-in for the sliding-tutorial library (not served): gives the page at a position.
package com.cleveroad.slidingtutorial;

import androidx.annotation.NonNull;

public interface TutorialPageOptionsProvider {
    @NonNull
    PageOptions provide(int position);
}
