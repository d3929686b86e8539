package app.model3;

/**
 * A listening session saved by the analytics sink.
 */
public class StartEvent {
}
