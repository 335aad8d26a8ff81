/*
 * Mutable entry with an id, name, path, selection flag and ResourceKind.
 */
package unnamed;

public class ResourceRecord {
    public int id;
    public String name;
    public String path;
    public boolean selected;
    public ResourceKind kind;
}
