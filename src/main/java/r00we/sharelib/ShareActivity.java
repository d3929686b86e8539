/*
 * Shows a grid of the activities that can handle the intent this activity was started with,
 * limited to packages ShareHelper knows, and sends that intent to the one the user taps. Each
 * onResume rebuilds the grid from the launching intent. A copy of it, with its component cleared,
 * is passed to the package manager query, ShareHelper.filterApps drops packages it does not know,
 * and ShareHelper.prepareIntent adjusts the copy for the chosen package. The copy is then started
 * with an explicit component and this activity finishes.
 */
package r00we.sharelib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ShareActivity extends Activity {
    GridView shareGridView;
    TextView emptyAppListTextView;

    public static final boolean ONLY_WHITE_LIST = true;
    public static final boolean DEBUG = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.share);
        setContentView(R.layout.share_activity);

        shareGridView = (GridView) findViewById(R.id.shareGridView);
        emptyAppListTextView = (TextView) findViewById(R.id.emptyAppListTextView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The grid is rebuilt on every resume, so coming back to this screen queries the package
        // manager again and replaces the adapter.
        fillAppList(getIntent());
    }

    private void fillAppList(Intent shareIntent) {
        // The launching intent is cloned so that clearing its component and the later
        // prepareIntent edits leave getIntent() untouched. An intent with a component set resolves
        // only to that component, so clearing it lets the query list every matching activity.
        final Intent innerIntent = (Intent) shareIntent.clone();
        innerIntent.setComponent(null);
        List<ResolveInfo> apps = ShareHelper.filterApps(getApplicationContext().getPackageManager().queryIntentActivities(innerIntent, 64));

        // ArrayAdapter would put each item's toString text into appLabel. getView overwrites that
        // with the app's label and icon and hides processName.
        final ArrayAdapter<ResolveInfo> arrayAdapter = new ArrayAdapter<ResolveInfo>(this, R.layout.share_item, R.id.appLabel, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ResolveInfo resolveInfo = getItem(position);
                ImageView icon = (ImageView) view.findViewById(R.id.appIcon);
                TextView appLabel = (TextView) view.findViewById(R.id.appLabel);
                TextView processName = (TextView) view.findViewById(R.id.processName);

                appLabel.setText(resolveInfo.loadLabel(getContext().getPackageManager()));
                processName.setVisibility(View.GONE);

                Drawable image = resolveInfo.loadIcon(getContext().getPackageManager());
                icon.setImageDrawable(image);

                return view;
            }
        };

        // When no known app matches, only the empty-list text is made visible.
        if (arrayAdapter.getCount() > 0) {
            emptyAppListTextView.setVisibility(View.GONE);

            shareGridView.setAdapter(arrayAdapter);
            shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ResolveInfo resolveInfo = arrayAdapter.getItem(position);
                    Intent intent = ShareHelper.prepareIntent(resolveInfo, innerIntent, getApplicationContext());

                    // The explicit component makes startActivity open exactly the tapped activity
                    // instead of resolving the intent again.
                    intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                    startActivity(intent);
                    // Finishing removes the picker, so going back does not return to it.
                    finish();
                }
            });
        } else {
            emptyAppListTextView.setVisibility(View.VISIBLE);

        }
    }
}
