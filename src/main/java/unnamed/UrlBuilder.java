/*
 * Builds request URLs for the update, skin and about pages: host plus virtual path plus page name,
 * followed by the shared parameters, the app version and the OS name.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 
 *网络接口相关
 */
public class UrlBuilder {

	private static String url;
	
	public static String osName = "Android";

	public static String buildUpdateUrl(){
		url = SoMusicApp.getInstance().getHost()+SoMusicApp.getInstance().getVirtualPath()+"Update.aspx?";

		url += buildCommonParams();//需要加密的参数
		url+= "&Ver=" + UpdateChecker.getAppVersion();//版本号
		url+= "&os=" + osName;

		return url;
	}
	
	public static String buildSkinQueryUrl(){
		url = SoMusicApp.getInstance().getHost()+SoMusicApp.getInstance().getVirtualPath()+"QuerySkin.aspx?";
		
		url += buildCommonParams();
		url+= "&Ver="+UpdateChecker.getAppVersion();
		url+= "&os="+osName;
		
		return url;
	}
	
	public static String buildAboutUrl(){
		url = SoMusicApp.getInstance().getHost()+SoMusicApp.getInstance().getVirtualPath()+"queryAboutContent.aspx?";
		
		url += buildCommonParams();
		url+= "&Ver="+UpdateChecker.getAppVersion();
		url+= "&os="+osName;
		
		return url;
	}
	
	public static String timestamp(){
		DateFormat format = new SimpleDateFormat("HHmmss");
		
		return format.format(new Date());
	}
	
	/**
	 * Builds the sid parameter. It passes the unique id's UTF-8 bytes, with the client key plus
	 * the last three digits of the HHmmss time, to Crypto.encrypt. The result is encoded with
	 * Base64Encoder, "+" is swapped for "-", and the time is appended. At 14:07:32 the key suffix
	 * is "732". If encrypt returns null, only t and protocolver are sent, and the string then
	 * starts with "&".
	 */
	public static String buildCommonParams(){
		String time = timestamp();
		String key = SoMusicApp.clientKey + time.substring(time.length() - 3);
		String sid = "";
		
		try {
			byte[] bytes = Crypto.encrypt(SoMusicApp.uniqueId.getBytes("utf-8"), key.getBytes());
			
			if (bytes != null) {
			    String s = Base64Encoder.encode(bytes);
			    s = s.replace("+", "-");
			    
			    sid ="sid="+ s + time;
			}
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		
		sid += "&t=" + time + "&protocolver=1.1";
		
		return sid;
	}
}
