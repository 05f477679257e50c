package com.welvotec.yzhd.tdxt;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Android's geocoder as the inspection tests see it (Robolectric's answers nothing for a geocoder
 * the app creates): the addresses of the stand-in data lie at known points.
 */
@Implements(Geocoder.class)
public class PyfzGeocoderShadow {
	/** Address → {latitude, longitude}. */
	public static final Map<String, double[]> POINTS = new HashMap<String, double[]>();

	static {
		POINTS.put("广州市天河路2号", new double[] {23.130000, 113.330000});
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
		List<Address> found = new ArrayList<Address>();
		if (POINTS.containsKey(name)) {
			Address a = new Address(Locale.CHINA);
			a.setLatitude(POINTS.get(name)[0]);
			a.setLongitude(POINTS.get(name)[1]);
			found.add(a);
		}
		listener.onGeocode(found);
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int max) {
		return new ArrayList<Address>();
	}
}
