package solnoto.fm;

import android.app.Application;

import androidx.annotation.NonNull;

import abtest.AbTestInteractor;
import app.ui.dialog.PromptConfigProvider;
import ct.AppContainer;
import premium.PremiumDependencies;
import premium.PremiumTimerListener;
import premium.RewardedPremiumAlarmManager;
import premium.TemporaryPremiumDataSource;

/**
 * The application: creates the app's services once, in {@link AppContainer}, and hands them out.
 */
public class App extends Application implements PromptConfigProvider, PremiumDependencies {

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

    @NonNull
    @Override
    public AbTestInteractor getPromptConfig() {
        return appContainer.provideAbTestInteractor();
    }

    @NonNull
    @Override
    public RewardedPremiumAlarmManager getRewardedAlarmManager() {
        return appContainer.provideRewardedAlarmManager();
    }

    @NonNull
    @Override
    public PremiumTimerListener getTimerListener() {
        return appContainer.providePremiumTimerListener();
    }

    @NonNull
    @Override
    public TemporaryPremiumDataSource getTemporaryPremiumDataSource() {
        return appContainer.provideTemporaryPremiumDataSource();
    }
}
