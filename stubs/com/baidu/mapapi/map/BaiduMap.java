// Stand-in for the map SDK, which no registry serves: the map's status (centre and zoom) and the
// location dot. A status update takes effect at once and then tells the status listener it finished.
package com.baidu.mapapi.map;

public class BaiduMap {
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private MapStatus status = new MapStatus(new com.baidu.mapapi.model.LatLng(0, 0), 12);
	private OnMapStatusChangeListener listener;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;

	public MapStatus getMapStatus() {
		return status;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		status = update.apply(status);
		if (listener != null) {
			listener.onMapStatusChangeStart(status);
			listener.onMapStatusChange(status);
			listener.onMapStatusChangeFinish(status);
		}
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.listener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}
}
