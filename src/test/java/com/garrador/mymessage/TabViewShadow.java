package com.garrador.mymessage;

import android.view.View;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost keeps its tabs to itself and starts no tab's screen, and the framework's
 * getCurrentTabView, which a tab screen styles, finds no tab in it: this answers the current
 * tab's indicator, as the framework does. A test opens a tab's screen with the Intent of its tab.
 */
@Implements(TabHost.class)
public class TabViewShadow extends ShadowTabHost {

	@Implementation
	protected View getCurrentTabView() {
		return Shadow.<ShadowTabSpec>extract(getCurrentTabSpec()).getIndicatorAsView();
	}

	/** the Intent of the tab's screen */
	public static android.content.Intent screenOf(TabHost host, String tag) {
		ShadowTabHost shadow = Shadow.extract(host);
		return Shadow.<ShadowTabSpec>extract(shadow.getSpecByTag(tag)).getContentAsIntent();
	}
}
