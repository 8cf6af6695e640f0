/*
 * Tests image saving from end to end against a local HTTP server. A long press on an image in
 * main's WebView opens a dialog, and its positive button starts DownloadService. The test passes
 * that start intent to a service instance built in setUp, then polls the notification until its
 * text is no longer the progress text. setUp starts the server and builds main and the service,
 * and tearDown stops the server so each test gets a fresh port.
 */
package com.example.songjiali;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.example.songjiali.androidclass.DownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SaveImageTest {
	private HttpServer server;
	private main m;
	private DownloadService service;

	@Before
	public void setUp() throws Exception {
		//图片服务器：/img/ 下的地址返回以路径为内容的字节，其余 404
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Each response body is the request path itself, so a saved file's content shows which URL
		// it came from; paths outside /img/ get a 404 with the same body.
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = path.getBytes("UTF-8");
			exchange.sendResponseHeaders(path.startsWith("/img/") ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// setup() runs the activity through create, start and resume, so its WebView exists before
		// a long press.
		m = Robolectric.buildActivity(main.class).setup().get();
		// The service is only created here; save calls onStartCommand directly with the intent
		// that main started.
		service = Robolectric.buildService(DownloadService.class).create().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Fakes the WebView hit test for the given type and URL, then opens the context menu. The
	 * result is the latest dialog, or null when none was shown.
	 */
	private AlertDialog longPress(int type, String path) {
		WebView wv = m.findViewById(R.id.webView1);
		// The server was bound to port 0, so the port it actually got is read back here.
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
		shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
		m.openContextMenu(wv);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	//长按图片、点保存，把 main 启动的服务意图交给服务，等到通知不再是下载中
	private String save(String path, int startId) throws Exception {
		ScreensTest.click(longPress(WebView.HitTestResult.IMAGE_TYPE, path), DialogInterface.BUTTON_POSITIVE);
		Intent intent = shadowOf(m).getNextStartedService();
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
		// The start id passed here is also the notification id that the loop reads.
		service.onStartCommand(intent, 0, startId);
		NotificationManager nm = m.getSystemService(NotificationManager.class);
		// Polls for up to 100 × 100 ms, about ten seconds. The 0% notification is posted
		// synchronously, so it is present on the first read, and the first text that differs from
		// the progress text is the final message.
		for (int tries = 0; tries < 100; tries++) {
			Notification n = shadowOf(nm).getNotification(startId);
			String text = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
			if (!text.equals(m.getString(R.string.notify_top_text))) {
				return text;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("download did not end");
	}

	@Test
	public void savesLongPressedImages() throws Exception {
		// The save ids are distinct, so each download keeps its own notification; each saved file
		// is expected to be named by the last segment of the URL.
		assertEquals(m.getString(R.string.notify_content_text), save("/img/a.png", 1));
		assertEquals(m.getString(R.string.notify_content_text), save("/img/b.jpg", 2));
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		assertEquals("/img/a.png", new String(Files.readAllBytes(new File(dir, "a.png").toPath()), "UTF-8"));
		assertEquals("/img/b.jpg", new String(Files.readAllBytes(new File(dir, "b.jpg").toPath()), "UTF-8"));
	}

	@Test
	public void failedDownloadSaysSo() throws Exception {
		// The path lies outside /img/, so the server answers 404 and download throws.
		assertEquals(m.getString(R.string.notify_failed_text), save("/missing.png", 1));
	}

	@Test
	public void longPressOnTextOpensNoDialog() {
		// A hit on a link, rather than an image, must open no save dialog.
		assertNull(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "/img/a.png"));
	}
}
