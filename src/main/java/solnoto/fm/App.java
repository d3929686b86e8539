package solnoto.fm;

import android.app.Application;

import androidx.annotation.NonNull;

import ct.AppContainer;

/**
 * The application: creates the app's services once, in {@link AppContainer}, and hands them out.
 */
public class App extends Application {

    private static App instance;

    private AppContainer appContainer;

    public App() {
        instance = this;
    }

    @NonNull
    public static App getApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContainer = new AppContainer(this);
    }

    @NonNull
    public AppContainer getAppContainer() {
        return appContainer;
    }
}
