package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lyrics in timed lines, "[mm:ss.xx]text", several time tags allowed before one text. Other tags
 * such as "[ti:...]" are skipped. A text with no timed line at all (such as the "no lyrics"
 * message) is shown as it is, each line at time 0.
 */
public class LyricsParser {
	private final List lines = new ArrayList();

	private static class Line implements Comparable {
		final int time;
		final String text;

		Line(int time, String text) {
			this.time = time;
			this.text = text;
		}

		public int compareTo(Object other) {
			return time - ((Line) other).time;
		}
	}

	public static LyricsParser parse(String content) {
		LyricsParser parser = new LyricsParser();
		if (content == null) {
			return parser;
		}
		List plain = new ArrayList();
		String[] rows = content.split("\r\n|\r|\n");
		for (int i = 0; i < rows.length; i++) {
			String rest = rows[i].trim();
			List times = new ArrayList();
			boolean tagged = false;
			while (rest.startsWith("[") && rest.indexOf(']') > 0) {
				int close = rest.indexOf(']');
				int time = parseTime(rest.substring(1, close));
				if (time >= 0) {
					times.add(Integer.valueOf(time));
				}
				tagged = true;
				rest = rest.substring(close + 1);
			}
			for (int t = 0; t < times.size(); t++) {
				parser.lines.add(new Line(((Integer) times.get(t)).intValue(), rest.trim()));
			}
			if (!tagged && rest.length() > 0) {
				plain.add(rest);
			}
		}
		if (parser.lines.isEmpty()) {
			for (int i = 0; i < plain.size(); i++) {
				parser.lines.add(new Line(0, (String) plain.get(i)));
			}
		}
		// A stable sort keeps lines of the same time in file order.
		Collections.sort(parser.lines);
		return parser;
	}

	/**
	 * "mm:ss", "mm:ss.xx" or "mm:ss.xxx" in milliseconds, -1 for any other tag.
	 */
	private static int parseTime(String tag) {
		try {
			int colon = tag.indexOf(':');
			if (colon <= 0) {
				return -1;
			}
			int minutes = Integer.parseInt(tag.substring(0, colon));
			String secondsText = tag.substring(colon + 1).replace(':', '.');
			int dot = secondsText.indexOf('.');
			int seconds = Integer.parseInt(dot < 0 ? secondsText : secondsText.substring(0, dot));
			int millis = 0;
			if (dot >= 0) {
				String fraction = (secondsText.substring(dot + 1) + "00").substring(0, 3);
				millis = Integer.parseInt(fraction);
			}
			return (minutes * 60 + seconds) * 1000 + millis;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * The line sung at position (ms) with half lines before and after it, 2 * half + 1 strings
	 * padded with "" at the edges; null when there are no lyrics.
	 */
	public List getLines(int position, int half) {
		if (lines.isEmpty()) {
			return null;
		}
		int current = 0;
		for (int i = 0; i < lines.size() && ((Line) lines.get(i)).time <= position; i++) {
			current = i;
		}
		List result = new ArrayList();
		for (int i = current - half; i <= current + half; i++) {
			result.add(i >= 0 && i < lines.size() ? ((Line) lines.get(i)).text : "");
		}
		return result;
	}
}
