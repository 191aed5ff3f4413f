// Stand-in for the map search SDK, which no registry serves: there is no address data, so a reverse
// geocode answers at once with the point itself written out as its address.
package com.baidu.mapapi.search.geocode;

import java.util.Locale;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		String address = String.format(Locale.ROOT, "北纬%.5f 东经%.5f", option.location.latitude, option.location.longitude);
		if (listener != null) {
			listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location, address));
		}
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
