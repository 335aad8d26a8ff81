/*
 * Holds a download reply: the return code, its description, and the download URL, which
 * DownloadResultParser fills only when the code is 000000.
 */
package unnamed;

public class DownloadResult {
	private String returnCode;
	private String returnDesc;
	private String downUrl;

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

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
}
