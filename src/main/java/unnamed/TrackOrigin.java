/*
 * Three track origin constants; copyValues returns a cloned array of them.
 */
package unnamed;

public enum TrackOrigin {
	PT, 
	YD,
	LT;
	
	/**
	 * 复制所有的Value值
	 * @return
	 */
	public static TrackOrigin[] copyValues(){
		return values().clone();
	}
}
