/*
 * start runs locate on a new thread; locate picks the newest last-known fix, reverse-geocodes it
 * and hands the outcome to report, which posts the callback to the main thread. The cancelled flag
 * is volatile because stop writes it on one thread while the posted runnable reads it on the main
 * thread.
 */
package com.dalvario.dgq.location.city;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.dalvario.base.BaseApp;

import java.util.List;
import java.util.Locale;

/**
 * 定位当前城市：取系统最近一次定位，用 Geocoder 换成城市和地址，在主线程回调一次。
 * 回调的 status：0 成功，1 没有定位，2 定位成功但取不到地址。
 */
public class CityFetcher {
	public static final int OK = 0;
	public static final int NO_LOCATION = 1;
	public static final int NO_ADDRESS = 2;

	/** 最近一次取到的地址 */
	public static Place location;

	private final FetchListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;

	public interface FetchListener {
		void onFetched(int status, String latitude, String longitude, String city, String address);
	}

	public static class Place {
		private final Address address;

		Place(Address address) {
			this.address = address;
		}

		public String getProvince() {
			return address.getAdminArea();
		}

		public String getCity() {
			// Falls back to the sub-admin area when the geocoder gives no locality.
			return address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
		}

		public String getDistrict() {
			return address.getSubLocality();
		}

		public String getStreet() {
			return address.getThoroughfare();
		}

		public String getStreetNumber() {
			return address.getSubThoroughfare();
		}

		public String getAdcode() {
			return address.getPostalCode();
		}
	}

	public CityFetcher(FetchListener listener) {
		this.listener = listener;
	}

	public void start() {
		// Undoes a previous stop, so a restarted fetcher reports again.
		cancelled = false;
		new Thread() {
			@Override
			public void run() {
				locate(BaseApp.getAppContext());
			}
		}.start();
	}

	/** 取消后不再回调 */
	public void stop() {
		cancelled = true;
	}

	private void locate(Context context) {
		Location last = null;
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Enabled providers only; the fix with the latest timestamp wins, e.g. a network fix
			// newer than a stale GPS one.
			for (String provider : manager.getProviders(true)) {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
		} catch (SecurityException e) {
			// A missing location permission counts the same as having no fix.
			last = null;
		}
		if (last == null) {
			report(NO_LOCATION, "", "", "", "");
			return;
		}
		String lat = String.valueOf(last.getLatitude());
		String lng = String.valueOf(last.getLongitude());
		try {
			// Asks for at most one address; geocoder I/O failures land in the catch and end as
			// NO_ADDRESS with the coordinates.
			List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				Place place = new Place(found.get(0));
				// The static location is updated only on success, so a failed lookup leaves the
				// previous place in place.
				location = place;
				// getMaxAddressLineIndex is -1 when the address has no lines, and an empty string
				// is sent then.
				String line = found.get(0).getMaxAddressLineIndex() >= 0 ? found.get(0).getAddressLine(0) : "";
				report(OK, lat, lng, place.getCity(), line);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		report(NO_ADDRESS, lat, lng, "", "");
	}

	private void report(final int status, final String lat, final String lng, final String city, final String address) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Checked when the runnable runs, not when it is posted, so a stop after the
				// lookup but before delivery still silences it.
				if (!cancelled && listener != null) {
					listener.onFetched(status, lat, lng, city, address);
				}
			}
		});
	}
}
