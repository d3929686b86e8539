// Stand-in for the sliding-tutorial library (com.cleveroad:slidingtutorial is not served): the way a page's view moves while the pages scroll.
package com.cleveroad.slidingtutorial;

public enum Direction {
    RIGHT_TO_LEFT
}
