package unnamed;

import java.io.ByteArrayOutputStream;

public class RegisterRequest extends BaseRequest {
	public void requestRegister(String devicetype, String devicesn,
			String langcode, String imei, String sptoken, String imsi) {
		String url = SoMusicApp
				.getInstance()
				.getHostConfig()
				.orderUrl(devicetype, devicesn, langcode, imei,
						sptoken, imsi);
		// Code 7 tags register callbacks.
		super.setErrorCode(7);
		super.execute(url);
	}
	
	@Override
	protected ApkUrlResult parseResponse(ByteArrayOutputStream inputStream) {
		return new ApkUrlRequest().parseResponse(inputStream);
	}
}
