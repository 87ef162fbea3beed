// Stand-in for Tencent GDT's ad request: as no ad is fetched, it keeps nothing.
package com.qq.e.ads;

public class AdRequest {
	public void setTestAd(boolean testAd) {
	}

	public void setRefresh(int refresh) {
	}
}
