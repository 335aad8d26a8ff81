/*
 * Mutable holder for a song's id, URL, title, artist and album.
 */
package unnamed;

public class SongInfo {
    public String id;
    public String url;
    public String title;
    public String artist;
    public String album;
}
