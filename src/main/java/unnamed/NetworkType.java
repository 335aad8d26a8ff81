package unnamed;

/**
 * The kind of the active network: MOBILE goes through the preferred APN's proxy, if it has one.
 */
public enum NetworkType {
    WIFI, MOBILE, UNKNOWN
}
