package com.dranevik.sdk.main;

import com.github.oxo42.stateless4j.StateMachineConfig;
import com.dranevik.sdk.main.Targeting_402_StateMachine.State;
import com.dranevik.sdk.main.Targeting_402_StateMachine.Trigger;

final class Targeting_402_Config
        extends StateMachineConfig<State, Trigger> {

    public Targeting_402_Config() {
        buildConfig();
    }

    private void buildConfig() {

        // The two guards are expected to be mutually exclusive so exactly one InitSdk transition
        // applies from IDLE.
        configure(State.IDLE)
                .permitIf(
                        Trigger.InitSdk,
                        State.SDK_INIT,
                        StateMachineDelegate.hasInstanceId
                )
                .permitIf(
                        Trigger.InitSdk,
                        State.SDK_REGISTER,
                        StateMachineDelegate.hasNotInstanceId
                );

        // After registration, InitSdk moves on to SDK_INIT, so a new instance goes IDLE,
        // SDK_REGISTER, SDK_INIT.
        configure(State.SDK_REGISTER)
                .onEntry(StateMachineDelegate.registerCustomer)
                .permit(Trigger.InitSdk, State.SDK_INIT)
                .permit(Trigger.StopSdk, State.SDK_STOP);

        configure(State.SDK_INIT)
                .onEntry(StateMachineDelegate.initSdk)
                .permit(Trigger.ScheduleLocationRequest, State.LOCATION_REQUEST_SCHEDULE)
                .permit(Trigger.StopSdk, State.SDK_STOP);

        // The next-message guards decide between fetching a queued message and waiting.
        configure(State.LOCATION_REQUEST_SCHEDULE)
                .onEntry(StateMachineDelegate.requestLocation)
                .permitIf(
                        Trigger.RequestNextMessage,
                        State.GET_MESSAGE_NEXT,
                        StateMachineDelegate.hasNextMessage
                )
                .permitIf(
                        Trigger.RequestNextMessage,
                        State.MESSAGE_WAIT,
                        StateMachineDelegate.hasNotNextMessage
                );

        // From MESSAGE_WAIT only RequestNextMessage with a pending message leaves; with none, the
        // trigger has no permitted transition.
        configure(State.MESSAGE_WAIT)
                .permitIf(
                        Trigger.RequestNextMessage,
                        State.GET_MESSAGE_NEXT,
                        StateMachineDelegate.hasNextMessage
                );

        // Parent state with no own behaviour; it groups the message-handling states declared as
        // its substates.
        configure(State.MESSAGE_PROCESS);

        // An expired message goes straight to removal instead of being resolved.
        configure(State.GET_MESSAGE_NEXT)
                .substateOf(State.MESSAGE_PROCESS)
                .onEntry(StateMachineDelegate.getNextMessage)
                .permitIf(
                        Trigger.ResolveMessage,
                        State.MESSAGE_RESOLVE,
                        StateMachineDelegate.messageTTLNotExpired
                )
                .permitIf(
                        Trigger.ResolveMessage,
                        State.MESSAGE_REMOVE,
                        StateMachineDelegate.messageTTLExpired
                );

        configure(State.MESSAGE_RESOLVE)
                .substateOf(State.MESSAGE_PROCESS)
                .onEntry(StateMachineDelegate.resolveMessage)
                .permit(Trigger.CompleteResolveMessage, State.MESSAGE_RESOLVE_COMPLETE)
                .permit(Trigger.HandleFailedMessageResolve, State.MESSAGE_RESOLVE_FAILED);

        // Removal loops back to the next message while the queue is non-empty, otherwise it waits.
        configure(State.MESSAGE_REMOVE)
                .onEntry(StateMachineDelegate.removeMessage)
                .substateOf(State.MESSAGE_PROCESS)
                .permitIf(
                        Trigger.RequestNextMessage,
                        State.GET_MESSAGE_NEXT,
                        StateMachineDelegate.hasNextMessage
                )
                .permitIf(
                        Trigger.RequestNextMessage,
                        State.MESSAGE_WAIT,
                        StateMachineDelegate.hasNotNextMessage
                );

        configure(State.MESSAGE_RESOLVE_COMPLETE)
                .onEntry(StateMachineDelegate.completeMessageResolve)
                .substateOf(State.MESSAGE_PROCESS)
                .permit(Trigger.RemoveMessage, State.MESSAGE_REMOVE);

        configure(State.MESSAGE_RESOLVE_FAILED)
                .onEntry(StateMachineDelegate.handleResolveFailed)
                .substateOf(State.MESSAGE_PROCESS)
                .permit(Trigger.RetryMessageResolve, State.MESSAGE_RESOLVE_RETRY);

        // Retries go back to MESSAGE_RESOLVE until the count is exhausted, then the message is
        // removed.
        configure(State.MESSAGE_RESOLVE_RETRY)
                .onEntry(StateMachineDelegate.retryResolveMessage)
                .substateOf(State.MESSAGE_PROCESS)
                .permitIf(
                        Trigger.RemoveMessage,
                        State.MESSAGE_REMOVE,
                        StateMachineDelegate.retryCountExhausted
                )
                .permitIf(
                        Trigger.ResolveMessage,
                        State.MESSAGE_RESOLVE,
                        StateMachineDelegate.retryCountNotExhausted
                );
    }
}
