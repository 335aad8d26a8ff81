/*
 * Stand-in for the Domob ad SDK's banner view (the ad service is not rebuilt here). It keeps the
 * placement id and shows nothing: loadAd() fetches no ad.
 */
package cn.domob.android.ssp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DomobAdView extends View {
	private String placementId;

	public DomobAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPlacementID(String placementId) {
		this.placementId = placementId;
	}

	public void loadAd() {
	}

	/** No ad is ever loaded, so the banner takes no height. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
	}
}
