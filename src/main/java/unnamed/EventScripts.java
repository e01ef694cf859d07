/*
 * Script table with no rows: scripts is an empty array.
 */
package unnamed;

public final class EventScripts {
    public static final short[][] scripts = new short[0][];
}
