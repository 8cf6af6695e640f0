/*
 * Robolectric tests for the app's screens: launching, the redirect to the error screen when
 * offline, the back-key dialogs of main, main2 and error, and rotation. The static helpers are
 * shared with SaveImageTest. click idles the main looper, so work posted by a button handler has
 * run before the assertions. pressBackOnlyOnce checks that a volume key opens no dialog and that
 * repeated back presses show only one.
 */
package com.example.songjiali;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * The home page address that main and main2 are expected to load.
	 */
	static final String HOME = "http://www.mobile-site.example/mobile/";

	/**
	 * The shadow exposes the last loaded URL, the registered JavaScript interfaces and whether the
	 * history was cleared.
	 */
	static ShadowWebView webView(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView1));
	}

	static AlertDialog pressKey(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Returns the newest dialog, which can be one shown earlier if this key press opened none.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	// a volume key opens no dialog, and a second back press while it shows opens no other
	static AlertDialog pressBackOnlyOnce(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		AlertDialog dialog = pressKey(activity);
		// A second back press while the first dialog is still showing must not add another; the
		// count below checks that.
		pressKey(activity);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		return dialog;
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs any work posted to the main looper by the click handler before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherOpensMainOnHomePage() throws Exception {
		// Opens whichever screen the manifest launch intent names, which must be main on the home
		// page.
		Activity activity = StartApp.launch();
		assertTrue(activity instanceof main);
		assertEquals(HOME, webView(activity).getLastLoadedUrl());
	}

	@Test
	public void offlineMainOpensErrorUntilNetworkIsBack() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Clearing the active network makes the app see itself offline; the original value is kept
		// and restored later in the test.
		shadowOf(cm).setActiveNetworkInfo(null);
		main m = Robolectric.buildActivity(main.class).setup().get();
		assertTrue(m.isFinishing());
		Intent next = shadowOf(m).getNextStartedActivity();
		assertEquals(error.class.getName(), next.getComponent().getClassName());

		error e = Robolectric.buildActivity(error.class, next).setup().get();
		// While still offline, tapping the image keeps the error screen open and starts nothing.
		e.findViewById(R.id.imageView1).performClick();
		assertFalse(e.isFinishing());
		assertNull(shadowOf(e).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(network);
		// Once the network is back, the same tap finishes the error screen and starts main.
		e.findViewById(R.id.imageView1).performClick();
		assertTrue(e.isFinishing());
		assertEquals(main.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainKeyDialogReloadsHomeOrLeaves() {
		main m = Robolectric.buildActivity(main.class).setup().get();
		((WebView) m.findViewById(R.id.webView1)).loadUrl(HOME + "other");
		AlertDialog dialog = pressBackOnlyOnce(m);
		assertEquals(m.getString(R.string.back_title), shadowOf(dialog).getTitle());
		// The negative button reloads the home page and keeps main open; a fresh back press
		// followed by the positive button then finishes it.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(HOME, webView(m).getLastLoadedUrl());
		assertFalse(m.isFinishing());

		click(pressKey(m), DialogInterface.BUTTON_POSITIVE);
		assertTrue(m.isFinishing());
	}

	@Test
	public void rotationKeepsMainAndClearsHistory() {
		ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
		main m = controller.get();
		Configuration rotated = new Configuration(m.getResources().getConfiguration());
		// Flips the orientation from whatever the current one is, so the test works in either
		// starting orientation.
		rotated.orientation = rotated.orientation == Configuration.ORIENTATION_LANDSCAPE
				? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(rotated);
		// The same instance after the change shows main handles rotation itself instead of being
		// recreated; its WebView history must also be cleared.
		assertSame(m, controller.get());
		assertTrue(webView(m).wasClearHistoryCalled());
	}

	@Test
	public void main2LoadsHomeWithBridgeAndKeyDialogFinishes() {
		main2 m = Robolectric.buildActivity(main2.class).setup().get();
		assertEquals(HOME, webView(m).getLastLoadedUrl());
		// main2 must register a JavaScript interface under the name local_obj.
		assertNotNull(webView(m).getJavascriptInterface("local_obj"));
		click(pressBackOnlyOnce(m), DialogInterface.BUTTON_POSITIVE);
		assertTrue(m.isFinishing());
	}

	@Test
	public void errorKeyDialogFinishes() {
		// The error screen is built without an intent, so its dialog does not depend on how it was
		// started.
		error e = Robolectric.buildActivity(error.class).setup().get();
		click(pressBackOnlyOnce(e), DialogInterface.BUTTON_POSITIVE);
		assertTrue(e.isFinishing());
	}
}
