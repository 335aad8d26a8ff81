/*
 * Holds the error code, description and download URL read from one reply; url stays null unless
 * ApkUrlRequest saw the code "000000".
 */
package unnamed;

public class ApkUrlResult {
	private String errorCode;
	private String errorDesc;
	private String url;
	
	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
