package unnamed;

/**
 * Where a play list item comes from: a file on the card or the server.
 */
public enum ItemType {
	File, Http;
}
