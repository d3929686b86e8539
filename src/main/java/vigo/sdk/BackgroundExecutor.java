/*
 * Holds one shared single-thread executor, so submitted tasks run one at a time, in order.
 */
package vigo.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    static ExecutorService executor = Executors.newSingleThreadExecutor();
}
