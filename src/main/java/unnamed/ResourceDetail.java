/*
 * Mutable holder for one resource's details, with public fields and no behaviour.
 */
package unnamed;

public class ResourceDetail {
    public String id;
    public String name;
    public int duration;
    public String artist;
    public String album;
    public String url;
    public String cpid;
    public String content;
}
