/*
 * Reports how many processors the Java runtime says are available.
 */
package runtime;

final class ProcessorInfo {
    static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
