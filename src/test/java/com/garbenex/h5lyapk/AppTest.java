/*
 * Robolectric checks of the app shell as it first appears: MainActivity started with the shipped
 * config, and its DWebView found through Page. JUnit creates a new test instance per test, so the
 * field initialisers give each test a fresh activity.
 */
package com.garbenex.h5lyapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.garbenex.h5lyapk.utils.ResourceHelper;
import com.garbenex.h5lyapk.wendu.dsbridge.DWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final DWebView view = Page.view(activity);

    @Test
    public void startLoadsTheConfiguredPageFullScreenWithTheBridge() {
        // The expected url is the shipped config's url value.
        assertEquals("http://localhost:8080/index.html", shadowOf(view).getLastLoadedUrl());
        assertNotNull(shadowOf(view).getJavascriptInterface("_dsbridge"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void aFollowedLinkLoadsInTheSameView() {
        // true means the view handled the navigation itself, and the last loaded url confirms it
        // loaded the link in place.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://localhost:8080/next.html"));
        assertEquals("http://localhost:8080/next.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void resourceNamesNeedTwoDots() {
        assertSame(view, ResourceHelper.getView(activity, "R.id.grw_view"));
        // Both a null name and a name with only one dot are expected to give identifier 0.
        assertEquals(0, ResourceHelper.getIdentifier(activity, null));
        assertEquals(0, ResourceHelper.getIdentifier(activity, "id.grw_view"));
    }
}
