// Stand-in for the location SDK, which no registry serves: there is no location device of its own. A
// started client hands its listeners the last fix that the framework's LocationManager holds for GPS
// (none on a device without a fix; a test can set one), posted to the main thread.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is ignored here. The SDK repeats fixes every scanSpan milliseconds when that is
	 * 1000 or more, and gives coordinates in the chosen coordinate type.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	/** The fix arrives afterwards on the main thread, as the real service's does, not inside start(). */
	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (fix != null) {
					for (BDLocationListener l : listeners) {
						l.onReceiveLocation(new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy()));
					}
				}
			}
		});
	}

	/** Hands the listeners the last fix again, as start() does. */
	public void requestLocation() {
		start();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
