/*
 * Mutable pair of a lyric line's index and its text, tied to the LyricsPlayer passed to its
 * constructor.
 */
package unnamed;

import com.iflytek.somusic.control.LyricsPlayer;

public class LyricsEntry {
	
	/**
	 * 歌词索引
	 */
	public int position;
	/**
	 * 歌词文本
	 */
	public String text;
	
	/**
	 * 所属播放器的引用
	 */
	final LyricsPlayer player;
	
	public LyricsEntry(LyricsPlayer player) {
		this.player=player;
	}

}
