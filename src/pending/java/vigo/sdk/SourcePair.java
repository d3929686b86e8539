package vigo.sdk;

import vl.ConnectionPolicy;
import vl.HttpClient;

/**
 * Pairs a ConnectionPolicy with an HttpClient in two package-visible fields, set by the
 * constructor.
 */
public class SourcePair {
    ConnectionPolicy first;
    HttpClient second;

    public SourcePair(ConnectionPolicy first, HttpClient second) {
        this.first = first;
        this.second = second;
    }
}
