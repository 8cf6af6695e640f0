/*
 * Opens the app's first screen the way the launcher would: it takes the manifest's launch intent
 * for this package, loads the named class as an Activity, and runs it through setup with that
 * intent. ScreensTest reuses launch, and the start test prints the screen class and the last
 * loaded URL.
 */
package com.example.songjiali;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

//启动应用：按清单的启动意图在 Robolectric 中打开首个界面，打印界面和网页地址（README 的启动命令）
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	static Activity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws if the launch component is not an Activity.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
	@Test
	public void start() throws Exception {
		Activity activity = launch();
		WebView wv = activity.findViewById(R.id.webView1);
		System.out.println("screen: " + activity.getClass().getName() + ", url: " + shadowOf(wv).getLastLoadedUrl());
	}
}
