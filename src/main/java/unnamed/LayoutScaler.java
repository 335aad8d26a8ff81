/*
 * Scales view sizes, margins and text sizes from a 320x480 design to the actual screen size in
 * pixels.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class LayoutScaler {
	static public int getDesignWidth() {
		return 320;
	}

	static public int getDesignHeight() {
		return 480;
	}
	
	/**
	 * Takes height before width, the reverse of the public methods; non-positive sizes such as
	 * MATCH_PARENT and WRAP_CONTENT are left unscaled.
	 */
	static private ViewGroup.MarginLayoutParams scaleMargins(
			ViewGroup.MarginLayoutParams params,
			int sh,
			int sw) {
		int h = params.height;
		int w = params.width;
		int l = params.leftMargin;
		int r = params.rightMargin;
		int t = params.topMargin;
		int b = params.bottomMargin;

		// Tall screens scale both sizes by width: 480x854 gives a ratio near 1.78, so 50 becomes
		// 50*480/320 = 75; 320x480 is exactly 1.5 and scales by height.
		boolean scaleByWidth = ((double)sh / (double)sw) > 1.5;
		
		if (h > 0) {
			int scaleHeight;
			if (scaleByWidth) {
				scaleHeight = h * sw / getDesignWidth();
			} else {
				scaleHeight = h * sh / getDesignHeight();
			}
			
			params.height = scaleHeight;
		}

		if (w > 0) {
			int scaleWidth;
			if (scaleByWidth) {
				scaleWidth = w * sw / getDesignWidth();
			} else {
				scaleWidth = w * sh / getDesignHeight();
			}
			
			params.width = scaleWidth;
		}

		// Margins always follow their own axis, horizontal by width and vertical by height, with
		// integer division rounding down.
		params.leftMargin = l * sw / getDesignWidth();
		params.rightMargin = r * sw / getDesignWidth();
		params.topMargin = t * sh / getDesignHeight();
		params.bottomMargin = b * sh / getDesignHeight();

		return params;
	}

	static public void scaleView(View v, int sw, int sh) {
		v.setLayoutParams(scaleMargins(
				(ViewGroup.MarginLayoutParams)v.getLayoutParams(), sh, sw));
	}

	static public void scaleButton(Button b, int sw, int sh) {
		// Text size follows height only: 16 px on an 800 high screen becomes 16*800/480, about
		// 26.7.
		b.setTextSize(TypedValue.COMPLEX_UNIT_PX, b.getTextSize() * sh / getDesignHeight());
		b.setLayoutParams(scaleMargins(
				(ViewGroup.MarginLayoutParams)b.getLayoutParams(), sh, sw));
	}

	static public void scaleTextView(TextView t, int sw, int sh) {
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, t.getTextSize() * sh / getDesignHeight());
		t.setLayoutParams(scaleMargins(
				(ViewGroup.MarginLayoutParams)t.getLayoutParams(), sh, sw));
	}
}
