package app.model;

import app.inject.Provider;

/**
 * Injection factory that creates a new Model on each request
 */
public final class ModelFactory implements Provider<Model> {

    /**
     * Holder idiom: the JVM initializes INSTANCE lazily and thread-safely on first getInstance
     * call.
     */
    private static final class Holder {
        private static final ModelFactory INSTANCE = new ModelFactory();
    }

    public static ModelFactory getInstance() {
        return Holder.INSTANCE;
    }

    public static Model create() {
        return new Model();
    }

    @Override
    public Model get() {
        return create();
    }
}
