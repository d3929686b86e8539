package com.dranevik.sdk.main;

import android.content.Context;

import com.dranevik.sdk.util.DebugExchange;

public class Targeting_402_TestSuite {

    private static Targeting_402_TestSuite sInstance;

    private Targeting_402_TestSuite() {
    }

    /**
     * Unsynchronized lazy creation; concurrent first calls may build more than one instance.
     */
    static Targeting_402_TestSuite getInstance() {
        if (sInstance == null) {
            sInstance = new Targeting_402_TestSuite();
        }
        return sInstance;
    }

    /**
     * Запрашивает отладочное горячее предложение
     */
    public void getDebugHot() {
        StateMachineDelegate.getDebugHot();
    }

    /**
     * Отправка отладочной информации для анализа интеграции
     */
    public void sendDebugInfo(Context ctx) {
        // Sends the instance id from the delegate, which is null before registration completes.
        DebugExchange.sendInfo(ctx, getInstanceId());
    }

    private String getInstanceId() {
        return StateMachineDelegate.getInstanceId();
    }
}
