package unnamed;

/**
 * Implementers decide what reset clears and what childCount makes a view available.
 */
public interface RandomCallback {
	
	/**
	 * 重置状态 
	 */
	void reset();
	
	/**
	 * 子视图是否可用
	 * @return
	 */
	boolean isAvailable(int childCount);

}
