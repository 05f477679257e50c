package com.welvotec.yzhd;

import com.welvotec.yzhd.bean.MainDb;
import com.welvotec.yzhd.utils.PubProperty;
import com.welvotec.yzhd.utils.UipsysClient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The application Robolectric creates for each test (its name tells Robolectric to use it instead of
 * GtApplication). Robolectric keeps static fields from one test to the next, so before the app starts
 * again this stops the previous test's timer and upload thread and puts the app's statics (settings,
 * client and database singletons, Constant) back as they were when first loaded.
 */
public class TestGtApplication extends GtApplication {
	private static final Class<?>[] STATEFUL = {Constant.class, BaseActivity.class, GtApplication.class,
			PubProperty.class, UipsysClient.class, MainDb.class};
	private static Map<Field, Object> sInitial = null;

	@Override
	public void onCreate() {
		if (Constant.mYzhdTimer != null) {
			Constant.mYzhdTimer.stopTimer();
			Constant.mYzhdTimer.stopTimerXt();
		}
		if (Constant.tdgbthread != null) {
			Constant.tdgbthread.interrupt();
		}
		if (GtApplication.mBaiduLocal != null) {
			GtApplication.mBaiduLocal.stopLocation();
		}
		try {
			if (sInitial == null) {
				sInitial = new HashMap<Field, Object>();
				for (Class<?> c : STATEFUL) {
					for (Field f : c.getDeclaredFields()) {
						if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
							f.setAccessible(true);
							sInitial.put(f, f.get(null));
						}
					}
				}
			} else {
				for (Map.Entry<Field, Object> e : sInitial.entrySet()) {
					e.getKey().set(null, e.getValue());
					if (e.getValue() instanceof Collection) {
						((Collection<?>) e.getValue()).clear();
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
