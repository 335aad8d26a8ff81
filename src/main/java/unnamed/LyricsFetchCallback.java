/*
 * Turns a finished or failed lyrics download into lyrics on the given PlayerService. A failure
 * installs the parsed "can not get lyrics" text. A success decodes the bytes as UTF-8 and parses
 * them, but only when the result's key matches the key given at construction. A failure, or a
 * success that is applied, then sets the service's download to null.
 */
package unnamed;

import com.iflytek.somusic.app.PlayerService;
import com.iflytek.somusic.app.R;

import java.io.UnsupportedEncodingException;

public class LyricsFetchCallback implements DownloadCallback {
	final PlayerService service;
	/**
	 * The key a result must carry; a null or different key makes onSuccess do nothing at all.
	 */
	final String expectedKey;
	
	public LyricsFetchCallback(PlayerService service, String expectedKey) {
		this.service = service;
		this.expectedKey = expectedKey;
	}
	
	@Override
	public void onError() {
		PlayerService.setLyrics(service, LyricsParser.parse(service.getString(R.string.can_not_get_lyrics)));
		PlayerService.setLyricsDownload(service, null);
	}
	
	@Override
	public void onSuccess(byte[] data, String key) {
		// Only the download that was last requested is applied
		if(key != null && key.equals(expectedKey)) {
            String lyricsText = null;
            try {
                lyricsText = new String(data, "utf-8");
                PlayerService.setLyrics(service, LyricsParser.parse(lyricsText));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } finally {
                // Runs even when decoding throws, so the download is cleared on that path too.
                PlayerService.setLyricsDownload(service, null);
            }
		}
	}
}
