package unnamed;

import java.util.List;

/**
 * The absolute paths of the music files one scan found.
 */
public class ScanResult {
	private List paths;

	public ScanResult(List paths) {
		this.paths = paths;
	}

	public List getPaths() {
		return paths;
	}
}
