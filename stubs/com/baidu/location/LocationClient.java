// Stand-in for the location SDK, which no registry serves: there is no location device here. A started
// client hands its listeners the fix last set with setFix (none until then, as on a device without a fix).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class LocationClient {
	private static BDLocation fix;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	/** Sets the fix that started clients report, as a device's location provider would. */
	public static void setFix(BDLocation location) {
		fix = location;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		if (fix != null) {
			for (BDLocationListener l : listeners) {
				l.onReceiveLocation(fix);
			}
		}
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
