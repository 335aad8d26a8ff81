/*
 * Fetches the runtime config: the URL comes from the host config for a device serial and type,
 * tagged as request type 5, and ConfigParser reads the reply.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayOutputStream;

public class ConfigRequest extends BaseRequest {
	public void requestConfig(String devicesn, String devicetype) {
		String url = SoMusicApp.getInstance().getHostConfig().configUrl(devicesn, devicetype);
		Log.e("请求运行时 配置地址", url);
		super.setRequestType(5);
		super.execute(url);		
	}

	@Override
	protected ServerConfig parseResponse(ByteArrayOutputStream stream) {
		ConfigParser parser = new ConfigParser();
		return parser.parseResponse(stream);
	}

}
