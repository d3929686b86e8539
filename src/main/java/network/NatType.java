package network;

/**
 * The NAT kind a session event may carry; the SDK only logs it.
 */
public enum NatType {
}
