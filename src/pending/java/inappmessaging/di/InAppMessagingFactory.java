/*
 * Produces a q2_2 from seven injected providers: get() reads each provider and passes the values,
 * in the same order, to provideInAppMessaging, which builds the result through v0_2.c and passes
 * it through f6.d_2.e. Nothing is cached in this class, so every get() reads all seven providers
 * again; create is a static form of the constructor.
 */
package inappmessaging.di;

import com.google.firebase.inappmessaging.internal.q2_2;
import com.google.firebase.inappmessaging.internal.s_2;

import java.util.concurrent.Executor;

public final class InAppMessagingFactory implements f6.b_2<q2_2> {
    /**
     * Each field holds a provider rather than a value, so values are only read when get() runs.
     */
    private final rj.a_2<y4.f_2> app;
    private final rj.a_2<c3.j_2> installations;
    private final rj.a_2<b5.a_2> analytics;
    private final rj.a_2<s6.e_2> storage;
    private final rj.a_2<p6.a_2> cache;
    private final rj.a_2<s_2> messageHandler;
    private final rj.a_2<Executor> executor;

    public InAppMessagingFactory(rj.a_2<y4.f_2> app,
                                 rj.a_2<c3.j_2> installations,
                                 rj.a_2<b5.a_2> analytics,
                                 rj.a_2<s6.e_2> storage,
                                 rj.a_2<p6.a_2> cache,
                                 rj.a_2<s_2> messageHandler,
                                 rj.a_2<Executor> executor) {
        this.app = app;
        this.installations = installations;
        this.analytics = analytics;
        this.storage = storage;
        this.cache = cache;
        this.messageHandler = messageHandler;
        this.executor = executor;
    }

    public static InAppMessagingFactory create(rj.a_2<y4.f_2> app,
                                               rj.a_2<c3.j_2> installations,
                                               rj.a_2<b5.a_2> analytics,
                                               rj.a_2<s6.e_2> storage,
                                               rj.a_2<p6.a_2> cache,
                                               rj.a_2<s_2> messageHandler,
                                               rj.a_2<Executor> executor) {
        return new InAppMessagingFactory(
                app, installations, analytics, storage,
                cache, messageHandler, executor);
    }

    /**
     * The static form builds the same result from seven values already in hand, without any
     * provider.
     */
    public static q2_2 provideInAppMessaging(y4.f_2 app,
                                             c3.j_2 installations,
                                             b5.a_2 analytics,
                                             s6.e_2 storage,
                                             p6.a_2 cache,
                                             s_2 messageHandler,
                                             Executor executor) {
        return f6.d_2.e(v0_2.c(app, installations, analytics, storage, cache, messageHandler, executor));
    }

    @Override
    public q2_2 get() {
        // Arguments are evaluated left to right, so the providers are read in parameter order, app
        // first and executor last.
        return provideInAppMessaging(
                app.get(), installations.get(), analytics.get(),
                storage.get(), cache.get(),
                messageHandler.get(), executor.get());
    }
}
