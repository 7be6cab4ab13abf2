package com.velvivex.Gaaiho.Reader;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

/**
 * The host's settings that the app's start and the tests share. Under Robolectric at SDK 35,
 * LocalActivityManager (the embedded settings and network-settings screens) fails in
 * ActivityThread's check for SDK-sandbox activities, since that feature flag is on and Robolectric's
 * ActivityThread has no system context; a device without SDK sandbox activities has it off. And the
 * device's external storage is mounted, as on a phone.
 */
public final class TestHost {

	public static void prepare() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
			flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
			Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
			field.setAccessible(true);
			field.set(null, flags);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
