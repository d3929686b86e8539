package com.dranevik.sdk.main;

import android.content.Context;

import com.github.oxo42.stateless4j.StateMachine;
import com.github.oxo42.stateless4j.StateMachineConfig;
import com.dranevik.sdk.util.DateTime;

final class Targeting_402_StateMachine
        extends StateMachine<Targeting_402_StateMachine.State, Targeting_402_StateMachine.Trigger> {

    private SdkContext mSdkContext;

    Targeting_402_StateMachine(
            State initialState,
            StateMachineConfig<State, Trigger> config,
            Context androidContext,
            String developerId
    ) {
        super(initialState, config);
        mSdkContext = new SdkContext(androidContext, developerId);
        // Registers this instance with the delegate before the caller fires the start trigger, so
        // entry actions can reach the machine.
        StateMachineDelegate.initWith(this);
    }

    static State getInitialState() {
        return State.IDLE;
    }

    static StateMachineConfig<State, Trigger> getDefaultConfig() {
        return new Targeting_402_Config();
    }

    static Trigger getStartTrigger() {
        return Trigger.InitSdk;
    }

    /**
     * Holds per-instance data and the manager singletons used by the delegate's actions.
     */
    SdkContext getSdkContext() {
        return mSdkContext;
    }

    static final class SdkContext {

        private Context mAndroidContext;
        /**
         * mInstanceId starts null and is set only through setInstanceId.
         */
        private String mDeveloperId, mInstanceId;
        private ConnectivityManager mConnectivityManager;
        private DataManager mDataManager;
        private UIManager mUiManager;
        private AnalyticsManager mAnalyticsManager;
        private LocationManager mLocationManager;

        SdkContext(Context androidContext, String developerId) {
            mAndroidContext = androidContext;
            mDeveloperId = developerId;
            mConnectivityManager = ConnectivityManager.getInstance();
            mDataManager = DataManager.getInstance(androidContext);
            mUiManager = UIManager.getInstance(androidContext);
            mAnalyticsManager = AnalyticsManager.getInstance(androidContext);
            mLocationManager = LocationManager.getInstance(androidContext);
        }

        Context getAndroidContext() {
            return mAndroidContext;
        }

        String getDeveloperId() {
            return mDeveloperId;
        }

        String getInstanceId() {
            return mInstanceId;
        }

        void setInstanceId(String instanceId) {
            mInstanceId = instanceId;
        }

        ConnectivityManager getConnectivityManager() {
            return mConnectivityManager;
        }

        DataManager getDataManager() {
            return mDataManager;
        }

        UIManager getUiManager() {
            return mUiManager;
        }

        AnalyticsManager getAnalyticsManager() {
            return mAnalyticsManager;
        }

        LocationManager getLocationManager() {
            return mLocationManager;
        }

        static {
            // Runs once when SdkContext is first loaded, before any instance is built, fixing the
            // time zone used by DateTime.
            DateTime.setTimeZone("Europe/Moscow");
        }
    }

    static enum State {

        IDLE,
        SDK_REGISTER,
        SDK_INIT,
        SDK_STOP,
        LOCATION_REQUEST_SCHEDULE,
        GET_MESSAGE_NEXT,
        MESSAGE_PROCESS,
        MESSAGE_REMOVE,
        MESSAGE_RESOLVE,
        MESSAGE_RESOLVE_COMPLETE,
        MESSAGE_RESOLVE_FAILED,
        MESSAGE_RESOLVE_RETRY,
        MESSAGE_WAIT,
        /**
         * HOT_GET and HOT_SHOW, like GetHot and ShowHot, have no configuration in
         * Targeting_402_Config.
         */
        HOT_GET,
        HOT_SHOW;
    }

    static enum Trigger {

        InitSdk,
        StopSdk,
        ScheduleLocationRequest,
        RequestNextMessage,
        RemoveMessage,
        ResolveMessage,
        CompleteResolveMessage,
        HandleFailedMessageResolve,
        RetryMessageResolve,
        GetHot,
        ShowHot;
    }
}
