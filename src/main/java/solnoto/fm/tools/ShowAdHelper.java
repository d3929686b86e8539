/*
 * Decides whether a full-screen ad may follow a click, using a click counter and a cooldown whose
 * limits both come from Tag Manager settings.
 */
package solnoto.fm.tools;

import solnoto.fm.TagManagerSettings;

public class ShowAdHelper {
    private static int counter;
    private static long lastAction = 0;

    public static boolean canShowAdAfterClick() {
        boolean result = false;
        // For example, with a counter limit of 3 and a time of 60000 ms, three clicks return false
        // and the fourth returns true; the next true needs at least three more clicks and 60
        // seconds, since the counter keeps rising during the cooldown.
        if (counter >= TagManagerSettings.getAdActionFullScreenCounter() && lastAction < System.currentTimeMillis()) {
            counter = 0;
            result = true;
            lastAction = System.currentTimeMillis() + TagManagerSettings.getAdActionFullScreenTime();
        } else {
            counter++;
        }
        return result;
    }
}
