/*
 * Holds an order reply as raw strings set by OrderResultParser: return code and description, song
 * and singer names, price, and, depending on mode, a valid date, an order address and a return
 * address.
 */
package unnamed;

public class OrderResult {

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnDesc() {
		return returnDesc;
	}

	public void setReturnDesc(String returnDesc) {
		this.returnDesc = returnDesc;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrderAddress() {
		return orderAddress;
	}

	

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	/**
	 * In mode 2 the parser stores the orderClimaxMp3Address text here.
	 */
	public void setOrderAddress(String orderAddress) {
		this.orderAddress = orderAddress;
	}

	/**
	 * Set only when the return code is 000000.
	 */
	public void setReturnAddress(String returnAddress) {
		this.returnAddress = returnAddress;
	}

	private String returnCode;
	private String returnDesc;
	private String songName;
	private String singerName;
	private String price;
	private String validDate;
	private String orderAddress;
	private String returnAddress;
}
