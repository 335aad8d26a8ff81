/*
 * Mutable holder for a resource's id, name and a value string.
 */
package unnamed;

public class ResourceInfo {
    public String id;
    public String name;
    public String value;
}
