package unnamed;

public class ResourceItem2 {
    public String name;
    public String url;
    /**
     * type is null until set. ResourceTypeNames throws on a null type.
     */
    public ResourceType type;

    public ResourceItem2() {
    }
}
