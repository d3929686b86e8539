/*
 * Immutable pair of a tag string and an Environment.Info value.
 */
package app.meta;

import environment.Environment;

public class TaggedEntry {

    private final String tag;
    public final Environment.Info info;

    public TaggedEntry(String tag, Environment.Info info) {
        this.tag = tag;
        this.info = info;
    }
}
