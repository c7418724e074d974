package com.garrador;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Shadows for a test of a TabActivity (@Config(shadows = ...)): Robolectric's own TabHost, TabSpec,
 * TabActivity and ActivityGroup keep no tabs, so the real ones run; and the host's part of
 * LocalActivityManager, starting a tab's activity, is done as Robolectric starts any activity.
 */
public final class TabHosts {

	private TabHosts() {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	/** each tab's activity, created and resumed once, its window's views shown in the tab */
	@Implements(LocalActivityManager.class)
	public static class TabContents {
		private final Map<String, Activity> started = new HashMap<String, Activity>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			Activity tab = started.get(id);
			if (tab == null) {
				Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				tab = Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume().get();
				started.put(id, tab);
			}
			return tab.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}
	}
}
