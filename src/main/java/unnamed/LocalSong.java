package unnamed;

import java.io.File;

/**
 * A music file on the SD card, known by its absolute path.
 */
public class LocalSong extends JsonItem {
	private String path;

	public LocalSong(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/**
	 * The file name with its extension.
	 */
	public String getName() {
		return new File(path).getName();
	}

	/**
	 * The file name without its extension.
	 */
	public String getTitle() {
		String name = getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public ItemType getType() {
		return ItemType.File;
	}
}
