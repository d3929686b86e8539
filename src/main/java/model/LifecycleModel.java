package model;

/**
 * A model that starts its subscriptions in open and releases them in close; open may follow close.
 */
public interface LifecycleModel {

  void open();

  void close();
}
