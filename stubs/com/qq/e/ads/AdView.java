// Stand-in for Tencent GDT's banner: a view of its size, coloured once an ad is requested.
package com.qq.e.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private final AdSize adSize;

	public AdView(Activity activity, AdSize adSize, String appId, String posId) {
		super(activity);
		this.adSize = adSize;
	}

	public void fetchAd(AdRequest request) {
		setBackgroundColor(Color.rgb(52, 168, 83));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
	}
}
