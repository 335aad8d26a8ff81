/*
 * Four resource types; copyValues() returns a fresh array that callers may modify.
 */
package unnamed;

public enum ResourceType {
    Colorring,
    Ringing,
    Listen,
    Song;

    public static ResourceType[] copyValues() {
        return values().clone();
    }
}
