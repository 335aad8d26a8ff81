package unnamed;

/**
 * An entry of the play list: a local file (LocalSong) or a song of the server (ServerSong).
 */
public abstract class JsonItem {
	public abstract String getTitle();

	/**
	 * The file name for local songs, the song name for server songs.
	 */
	public abstract String getName();

	public abstract ItemType getType();
}
