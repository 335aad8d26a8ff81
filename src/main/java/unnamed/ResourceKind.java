/*
 * The two kinds a ResourceRecord can have: category or resource.
 */
package unnamed;

public enum ResourceKind {
    Category, Resource;
}
