/*
 * Mutable holder pairing a tone's name and URL with its ResourceType.
 */
package unnamed;

public class ResourceTone {
    public String name;
    public String url;
    public ResourceType type;

    public ResourceTone() {
    }
}
