/*
 * Holds six public constant integer arrays of one to five entries each; several values appear in
 * more than one array.
 */
package unnamed;

public final class StyleableAttrs {
	public static final int[] attrsA = new int[]{16842828};
	public static final int[] attrsB = new int[]{2130771978};
	public static final int[] attrsC = new int[]{2130771977, 2130771979, 2130771980, 2130771981};
	public static final int[] attrsD = new int[]{2130771973, 2130771974};
	public static final int[] attrsE = new int[]{2130771975, 2130771976, 2130771977, 2130771978};
	public static final int[] attrsF = new int[]{2130771968, 2130771969, 2130771970, 2130771971, 2130771972};
}
