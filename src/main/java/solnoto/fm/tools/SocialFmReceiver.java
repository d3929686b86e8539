/*
 * A broadcast receiver that, when the intent flags an authenticated user, stores the user from the
 * intent's extras, reloads it and pushes its profile fields to the Tag Manager data layer as a
 * loadSocialData event.
 */
package solnoto.fm.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import solnoto.fm.model.SolnotoUser;

public class SocialFmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if(intent.getBooleanExtra("isAuth", false)) {
                // Saved first so that loadUser reads back what this intent carried; a null result
                // skips the push.
                SolnotoUser.saveUserFromIntent(intent);
                final SolnotoUser user = SolnotoUser.loadUser();
                if (null != user) {
                    TagManager.getInstance(context).getDataLayer().push(DataLayer.mapOf(
                            "event", "loadSocialData",
                            "age", user.age,
                            "gender", user.getGender().toString(),
                            "relation", user.getRelation().toString(),
                            "occupation", user.getOccupation().toString(),
                            "interests", user.getInterests()
                    ));
                }
            }
            // Logged for every broadcast, authenticated or not; any exception, such as a null
            // profile field, is recorded instead of reaching the system.
            Logger.d("SocialFmReceiver extra - " + intent.getExtras());
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
