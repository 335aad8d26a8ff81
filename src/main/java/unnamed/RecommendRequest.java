package unnamed;

import java.io.ByteArrayOutputStream;

public class RecommendRequest extends BaseRequest {
	@Override
	public void execute(String type) {
		String url = SoMusicApp.getInstance().getHostConfig().contentInfoUrl(type);
		super.setErrorCode(8);
		super.execute(url);
	}

	@Override
	protected RecommendResult parseResponse(ByteArrayOutputStream inputStream) {
		return new RecommendParser().parseResponse(inputStream);
	}
}
