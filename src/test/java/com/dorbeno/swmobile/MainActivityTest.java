package com.dorbeno.swmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.SiteServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.RecordingWebView.class)
public class MainActivityTest {
	@Rule
	public TemporaryFolder site = new TemporaryFolder();
	private HttpServer server;
	private String host;
	private String path;
	private MainActivity activity;
	private MainActivity myweb;

	@Before
	public void serve() throws Exception {
		server = SiteServer.start(0, site.getRoot());
		host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		path = Environment.getExternalStorageDirectory().getPath() + "/sw/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	//像启动器那样启动MainActivity，host指向替身服务器
	private void launch(String... settings) {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences(MainActivity.SETTING_INFOS, 0).edit()
				.putString("host", host).putString("localDir", "sw/").commit();
		for (int i = 0; i < settings.length; i += 2) {
			context.getSharedPreferences(MainActivity.SETTING_INFOS, 0).edit().putString(settings[i], settings[i + 1]).commit();
		}
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+8613800138000");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		myweb = (MainActivity) shadowOf(webView()).getJavascriptInterface("myweb");
	}

	private WebView webView() {
		return (WebView) activity.findViewById(R.id.webView1);
	}

	private String lastUrl() {
		return shadowOf(webView()).getLastLoadedUrl();
	}

	//每个加载过的地址，按顺序
	private List<String> history() {
		return ((RecordingWebView) Shadow.extract(webView())).urls;
	}

	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		final List<String> urls = Collections.synchronizedList(new ArrayList<String>());

		@Implementation
		protected void loadUrl(String url) {
			urls.add(url);
			super.loadUrl(url);
		}
	}

	private String params() {
		return "mobile=13800138000&prename=&username=&password=&path=" + path;
	}

	private void remote(String name, String text) {
		FileDealer.savefile(site.getRoot() + "/" + name, text);
	}

	private void local(String name, String text) {
		FileDealer.savefile(path + name, text);
	}

	private static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void firstLaunchLoadsRemoteIndexAndFetchesInitFiles() throws Exception {
		for (File f : new File("stubs/site").listFiles()) {
			Files.copy(f.toPath(), new File(site.getRoot(), f.getName()).toPath());
		}
		launch();
		assertEquals("汕尾信访", activity.getTitle().toString());
		assertEquals(host + "mobile.jsp?" + params(), lastUrl());
		assertEquals("13800138000", myweb.getParam("mobile"));
		await(() -> new File(path + "index.html").length() > 0);
		assertTrue(FileDealer.readFile(path + "init.txt").startsWith("index::index.html"));
	}

	@Test
	public void cachedLaunchLoadsFirstListedLocalFile() {
		local("init.txt", "title\r\nindex::index.html\r\n");
		local("index.html", "local");
		launch("title", "标题");
		assertEquals("标题", activity.getTitle().toString());
		assertEquals("file://" + path + "index.html?" + params(), lastUrl());
	}

	@Test
	public void cachedLaunchDropsEmptyFileAndHonoursDelete() {
		local("init.txt", "index::index.html\r\n");
		local("index.html", "");
		launch();
		assertFalse(new File(path + "index.html").exists());
		assertEquals(host + "mobile.jsp?" + params(), lastUrl());

		local("init.txt", "delete\r\nindex::index.html\r\n");
		local("index.html", "local");
		local("old/page.html", "old");
		launch();
		assertEquals("delete\r\nindex::index.html\r\n", FileDealer.readFile(path + "init.txt"));
		assertEquals(1, new File(path).list().length);
		assertEquals(host + "mobile.jsp?" + params(), lastUrl());
	}

	@Test
	public void backKeyGoesBackWhileThereIsHistory() {
		launch();
		shadowOf(webView()).pushEntryToHistory(host + "a.html");
		shadowOf(webView()).pushEntryToHistory(host + "b.html");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(webView()).getGoBackInvocations());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(webView()).getGoBackInvocations());
	}

	@Test
	public void loadFileAndLoadUrlAddTheParameters() {
		launch();
		local("p.html", "p");
		myweb.loadFile("p.html?id=1");
		assertEquals("file://" + path + "p.html?id=1&" + params(), lastUrl());
		myweb.loadFile("none.html");
		assertEquals("file://" + path + "p.html?id=1&" + params(), lastUrl());

		local("a.pdf", "%PDF");
		myweb.loadFile("a.pdf");
		assertEquals("application/pdf", shadowOf(activity).getNextStartedActivity().getType());
		assertEquals("file://" + path + "a.pdf?" + params(), lastUrl());

		myweb.loadUrl("http://127.0.0.1:1/q?a=1");
		assertEquals("http://127.0.0.1:1/q?a=1&" + params(), lastUrl());
	}

	@Test
	public void showUrlShowsLocalCopyElseCachesAndShowsRemote() throws Exception {
		launch();
		local("s.html", "s");
		myweb.showUrl("s.html", "s.jsp", "1");
		assertEquals("file://" + path + "s.html?" + params(), lastUrl());

		remote("r.html", "remote");
		myweb.downPage("", "1"); // loadStatus "1": a finished download is shown
		myweb.showUrl("cache/r.html", "r.html", "1");
		assertEquals(host + "r.html?" + params(), lastUrl());
		await(() -> lastUrl().startsWith("javascript:"));
		assertEquals("javascript:afterWebDown('r.html?')", lastUrl());
		assertTrue(history().contains("file://" + path + "cache/r.html?" + params()));
		assertEquals("remote\r\n", FileDealer.readFile(path + "cache/r.html"));
	}

	@Test
	public void getUrlDataReadsLocalCopyElseFetchesItWithItsLinks() {
		launch();
		local("d.txt", "本地");
		assertEquals("本地\r\n", myweb.getUrlData("d.txt", "none", "1"));

		String page = "<img src=\"img/a.png\"><a href=\"#top\"></a><a href=\"http://127.0.0.1:1/x.html\"></a>";
		remote("pages/g.html", page);
		remote("pages/img/a.png", "png");
		assertEquals(page, myweb.getUrlData("pages/g.html", "pages/g.html", "1"));
		assertEquals(page + "\r\n", FileDealer.readFile(path + "pages/g.html"));
		assertTrue(FileDealer.fileExist(path + "pages/img/a.png"));

		assertEquals("", myweb.getUrlData("none.html", "none.html", "1"));
	}

	@Test
	public void downPageShowsLocalCopiesAndFetchesEach() throws Exception {
		launch();
		local("a.html", "old");
		remote("ra.html", "new");
		assertEquals("a.html", myweb.downPage("a.html::ra.html", "1"));
		assertEquals("file://" + path + "a.html?" + params(), history().get(1));
		await(() -> FileDealer.readFile(path + "a.html").equals("new\r\n"));
	}

	@Test
	public void downPageAsksTheServerForThePagePath() throws Exception {
		launch();
		remote("getPagePath", "pages/p.html");
		remote("pages/p.html", "p");
		assertEquals("pages/p.html", myweb.downPage("getPagePath?id=1", "1"));
		await(() -> FileDealer.fileExist(path + "pages/p.html"));
		assertEquals("pages/p.html", myweb.downPage("getPagePath?id=1", "1"));
		assertTrue(history().contains("file://" + path + "pages/p.html?" + params()));
	}

	@Test
	public void downPageWithNothingLocalLoadsTheFirstRemoteAddress() {
		launch();
		assertEquals(host + "r1.html", myweb.downPage("n1.html::r1.html;n2.html::r2.html", "1"));
		assertEquals(host + "r1.html?" + params(), lastUrl());
		assertEquals(host + "r1.html\r\n", FileDealer.readFile(path + "loadfile.txt"));
	}

	@Test
	public void localFolderIsCheckedEmptiedAndRefreshed() {
		launch();
		local("a", "1");
		local("b", "");
		assertEquals("a", myweb.judgeFileExist("a,b,c,"));
		myweb.removeFile("a,b");
		assertFalse(new File(path + "a").exists() || new File(path + "b").exists());

		local("c", "1");
		myweb.refreshDir();
		assertFalse(new File(path).exists());
		assertEquals(host + "mobile.jsp?" + params(), lastUrl());
	}

	@Test
	public void pagesSaveAndReadSettings() {
		launch();
		myweb.saveParam("a=1&b=x=y&junk");
		assertEquals("1", myweb.getParam("a"));
		assertEquals("x=y", myweb.getParam("b"));
		assertEquals("", myweb.getParam("junk"));
	}

	@Test
	public void showAlertShowsTitleAndContent() {
		launch();
		myweb.showAlert("showTitle=标题&content=内容");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("标题", shadowOf(dialog).getTitle().toString());
		assertEquals("内容", shadowOf(dialog).getMessage().toString());
		myweb.showAlert("content=内容");
		assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void openFileOpensLocalPdfInAViewer() {
		launch();
		local("f.pdf", "%PDF");
		myweb.openFile("f.pdf");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(new File(path + "f.pdf")), intent.getData());
		assertEquals("application/pdf", intent.getType());
		myweb.openFile("none.pdf");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void callPhoneDialsAndExitSystemCloses() {
		launch();
		myweb.callPhone("10086");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:10086", intent.getDataString());
		myweb.exitSystem();
		assertTrue(activity.isFinishing());
	}
}
