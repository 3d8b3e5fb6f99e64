package com.mirevo.gamecenter;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the tab bar, an ActivityGroup: on Android 15 the ActivityThread asks its
 * system context whether an embedded activity belongs to the SDK sandbox, and Robolectric's
 * ActivityThread has no system context. With that check off, LocalActivityManager starts the tab
 * screens as a device does (no intent of this app is a sandbox one).
 */
public final class ActivityGroupHost {

	private ActivityGroupHost() {
	}

	public static void prepare() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}
}
