/*
 * Robolectric tests that start MainActivity with its preferences pointing host at a SiteServer on
 * a temporary folder. They then drive the activity through the JavaScript interface object
 * registered as myweb and check loaded addresses, files under path, dialogs, toasts, started
 * intents and added windows. RecordingWebView keeps every loaded address in order, and @After
 * joins leftover DownThread instances before the server stops. Downloads run on other threads, so
 * tests poll for their results with await.
 */
package com.dorbeno.swmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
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
		// Port 0 binds any free port, which is read back to build host.
		server = SiteServer.start(0, site.getRoot());
		host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Tests expect MainActivity to keep its files here: the external storage folder plus the
		// localDir value sw/ set in launch.
		path = Environment.getExternalStorageDirectory().getPath() + "/sw/";
	}

	@After
	public void stop() throws Exception {
		// Each running download thread gets up to 10 s to end, so it neither hits a stopped server
		// nor writes into the next test's files.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof DownThread) {
				thread.join(10000);
			}
		}
		server.stop(0);
	}

	//像启动器那样启动MainActivity，host指向替身服务器
	private void launch(String... settings) {
		Context context = RuntimeEnvironment.getApplication();
		// host and localDir are written first, so name/value pairs in settings can override them.
		context.getSharedPreferences(MainActivity.SETTING_INFOS, Context.MODE_PRIVATE).edit()
				.putString("host", host).putString("localDir", "sw/").commit();
		for (int i = 0; i < settings.length; i += 2) {
			context.getSharedPreferences(MainActivity.SETTING_INFOS, Context.MODE_PRIVATE).edit().putString(settings[i], settings[i + 1]).commit();
		}
		// The +86 prefix is expected to be dropped, since params() carries mobile=13800138000.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+8613800138000");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setup() runs the activity through create, start and resume; myweb is the object the
		// activity added as a JavaScript interface.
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
		// The query MainActivity is expected to append to every page address, with empty prename,
		// username and password.
		return "mobile=13800138000&prename=&username=&password=&path=" + path;
	}

	private void remote(String name, String text) {
		// Files placed here are served by SiteServer under host.
		FileDealer.savefile(site.getRoot() + "/" + name, text);
	}

	private void local(String name, String text) {
		FileDealer.savefile(path + name, text);
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Polls every 20 ms and fails with "timed out" after 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void firstLaunchLoadsRemoteIndexAndFetchesInitFiles() throws Exception {
		// stubs/site is read relative to the working directory and copied into the served folder.
		for (File f : new File("stubs/site").listFiles()) {
			Files.copy(f.toPath(), new File(site.getRoot(), f.getName()).toPath());
		}
		launch();
		assertEquals("汕尾信访", activity.getTitle().toString());
		// With no local init.txt or page, the remote mobile.jsp is shown at once while DownThread
		// fetches in the background.
		assertEquals(host + "mobile.jsp?" + params(), lastUrl());
		assertEquals("13800138000", myweb.getParam("mobile"));
		await(() -> new File(path + "index.html").length() > 0);
		assertTrue(FileDealer.readFile(path + "init.txt").startsWith("index::index.html"));
	}

	@Test
	public void cachedLaunchLoadsFirstListedLocalFile() {
		// Lines end with \r\n because DownThread splits on that; the first listed local file is
		// the one shown.
		local("init.txt", "title\r\nindex::index.html\r\n");
		local("index.html", "local");
		launch("title", "标题");
		assertEquals("标题", activity.getTitle().toString());
		assertEquals("file://" + path + "index.html?" + params(), lastUrl());
	}

	@Test
	public void cachedLaunchDropsEmptyFileAndHonoursDelete() {
		local("init.txt", "index::index.html\r\n");
		// An empty local index.html is removed, and the remote start page is loaded instead.
		local("index.html", "");
		launch();
		assertFalse(new File(path + "index.html").exists());
		assertEquals(host + "mobile.jsp?" + params(), lastUrl());

		// A delete line makes launch empty the folder while keeping init.txt, the only entry left.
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
		// Two history entries let the first back press go back; the second finds no history left,
		// so goBack is not called again.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(webView()).getGoBackInvocations());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(webView()).getGoBackInvocations());
	}

	@Test
	public void loadFileAndLoadUrlAddTheParameters() {
		launch();
		local("p.html", "p");
		// An existing query is joined to the parameters with &.
		myweb.loadFile("p.html?id=1");
		assertEquals("file://" + path + "p.html?id=1&" + params(), lastUrl());
		// A missing file loads nothing, so the last address stays the same.
		myweb.loadFile("none.html");
		assertEquals("file://" + path + "p.html?id=1&" + params(), lastUrl());

		local("a.pdf", "%PDF");
		// A PDF is handed to a viewer activity instead of the WebView.
		myweb.loadFile("a.pdf");
		assertEquals("application/pdf", shadowOf(activity).getNextStartedActivity().getType());
		assertEquals("file://" + path + "p.html?id=1&" + params(), lastUrl());

		// The shadow WebView fetches nothing, so port 1 is never contacted.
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
		// With no cache/r.html, the remote r.html shows at once while it downloads; the saved copy
		// is loaded after that, and afterWebDown is called in the page.
		myweb.showUrl("cache/r.html", "r.html", "1");
		assertEquals(host + "r.html?" + params(), lastUrl());
		await(() -> lastUrl().startsWith("javascript:"));
		assertEquals("javascript:afterWebDown('r.html?')", lastUrl());
		// The file address sits earlier in the history, because the javascript: call comes last.
		assertTrue(history().contains("file://" + path + "cache/r.html?" + params()));
		assertEquals("remote\r\n", FileDealer.readFile(path + "cache/r.html"));
	}

	@Test
	public void getUrlDataReadsLocalCopyElseFetchesItWithItsLinks() {
		launch();
		local("d.txt", "本地");
		// A local copy is returned through readFile, hence the trailing \r\n.
		assertEquals("本地\r\n", myweb.getUrlData("d.txt", "none", "1"));

		String page = "<img src=\"img/a.png\"><a href=\"#top\"></a><a href=\"http://127.0.0.1:1/x.html\"></a>";
		remote("pages/g.html", page);
		remote("pages/img/a.png", "png");
		// A fetched page is returned as received and saved, and its relative img is fetched beside
		// it; the #top and absolute links are not followed.
		assertEquals(page, myweb.getUrlData("pages/g.html", "pages/g.html", "1"));
		assertEquals(page + "\r\n", FileDealer.readFile(path + "pages/g.html"));
		assertTrue(FileDealer.fileExist(path + "pages/img/a.png"));

		// A page missing both locally and remotely gives "".
		assertEquals("", myweb.getUrlData("none.html", "none.html", "1"));
	}

	@Test
	public void downPageShowsLocalCopiesAndFetchesEach() throws Exception {
		launch();
		local("a.html", "old");
		remote("ra.html", "new");
		// A local::remote pair returns the local name and shows the old copy (history entry 1,
		// after the launch page) while the remote one replaces it in the background.
		assertEquals("a.html", myweb.downPage("a.html::ra.html", "1"));
		assertEquals("file://" + path + "a.html?" + params(), history().get(1));
		await(() -> FileDealer.readFile(path + "a.html").equals("new\r\n"));
	}

	@Test
	public void downPageAsksTheServerForThePagePath() throws Exception {
		launch();
		remote("getPagePath", "pages/p.html");
		remote("pages/p.html", "p");
		// Without :: the text is requested as a server address whose body names the page path; the
		// first call returns that path, and the download follows.
		assertEquals("pages/p.html", myweb.downPage("getPagePath?id=1", "1"));
		await(() -> FileDealer.fileExist(path + "pages/p.html"));
		// Once the page is stored, the same call shows the local copy.
		assertEquals("pages/p.html", myweb.downPage("getPagePath?id=1", "1"));
		assertTrue(history().contains("file://" + path + "pages/p.html?" + params()));
	}

	@Test
	public void downPageWithNothingLocalLoadsTheFirstRemoteAddress() {
		launch();
		// Pairs are separated by ";". With none stored, the first remote address is returned,
		// loaded and written to loadfile.txt.
		assertEquals(host + "r1.html", myweb.downPage("n1.html::r1.html;n2.html::r2.html", "1"));
		assertEquals(host + "r1.html?" + params(), lastUrl());
		assertEquals(host + "r1.html\r\n", FileDealer.readFile(path + "loadfile.txt"));
	}

	@Test
	public void localFolderIsCheckedEmptiedAndRefreshed() {
		launch();
		local("a", "1");
		local("b", "");
		// Only names of non-empty existing files come back: b is empty and c is missing.
		assertEquals("a", myweb.judgeFileExist("a,b,c,"));
		myweb.removeFile("a,b");
		assertFalse(new File(path + "a").exists() || new File(path + "b").exists());

		local("c", "1");
		// refreshDir deletes the whole local folder and reloads the remote start page.
		myweb.refreshDir();
		assertFalse(new File(path).exists());
		assertEquals(host + "mobile.jsp?" + params(), lastUrl());
	}

	@Test
	public void pagesSaveAndReadSettings() {
		launch();
		// Pairs split at the first =, and junk, which has no =, reads back as "".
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
		// Without showTitle the dialog gets a default title.
		myweb.showAlert("content=内容");
		assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void openFileOpensLocalPdfInAViewer() {
		launch();
		local("f.pdf", "%PDF");
		// The file's Uri and the PDF type go into an ACTION_VIEW intent; a missing file starts
		// nothing.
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

	//设备的媒体库：回答扫描，接收相册记录，给出所选图片的路径
	public static class Media extends ContentProvider {
		ContentValues inserted;
		String picked;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			inserted = values;
			return Uri.withAppendedPath(uri, "1");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns one row holding picked; the caller must ask for exactly one column, or
			// addRow throws.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {picked});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	//页面的文件输入框：WebView调用openFileChooser
	private void openFileChooser(List<Uri> sent) throws Exception {
		// openFileChooser is looked up by name on the app's client class and invoked as the
		// WebView would; each answer the app gives is appended to sent, so sent.get(n) is the nth
		// answer.
		Object chrome = shadowOf(webView()).getWebChromeClient();
		Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
		open.setAccessible(true);
		open.invoke(chrome, (ValueCallback<Uri>) sent::add);
	}

	//选择拍照(0)或相册(1)
	private Intent chooseFile(List<Uri> sent, int which) throws Exception {
		openFileChooser(sent);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void writePicture(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A real 8x8 PNG, so BitmapFactory can decode and recompress it.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void pictureUploadWithoutSdCardOrChoiceAnswersNull() throws Exception {
		launch();
		List<Uri> sent = new ArrayList<Uri>();
		openFileChooser(sent);
		// Without mounted storage a toast appears, no dialog opens, and the page is answered with
		// null.
		assertEquals("请插入手机存储卡再使用本功能", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(sent.get(0));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openFileChooser(sent);
		// Cancelling the dialog answers null once the main looper has run; a later request opens a
		// new dialog.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(sent.get(1));
		openFileChooser(sent);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void pictureUploadSendsPhotoOrPickedPicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Media media = Robolectric.setupContentProvider(Media.class, "media");
		launch();
		List<Uri> sent = new ArrayList<Uri>();
		// Where picked pictures are recompressed.
		File compressed = new File(Environment.getExternalStorageDirectory(), "fuiou_wmp/temp/compress.jpg");

		Intent camera = chooseFile(sent, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writePicture(photo);
		// A camera result sends the photo's own Uri, records it in the media library and also
		// writes the compressed copy.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(photo), sent.get(0));
		assertEquals(photo.getAbsolutePath(), media.inserted.getAsString(MediaStore.Images.Media.DATA));
		assertTrue(compressed.length() > 0);

		File picture = new File(site.getRoot(), "pick.jpg");
		writePicture(picture);
		media.picked = picture.getPath();
		Intent chooser = chooseFile(sent, 1);
		// Opening the album first deletes the earlier compressed copy.
		assertFalse(compressed.exists());
		// A picked picture is recompressed, and the compressed file's Uri is sent.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals(Uri.fromFile(compressed), sent.get(1));
		assertTrue(compressed.length() > 0);

		// pick.gif was never written, so decoding fails and null is sent.
		media.picked = new File(site.getRoot(), "pick.gif").getPath();
		chooser = chooseFile(sent, 1);
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/2")));
		assertNull(sent.get(2));

		media.inserted = null;
		// A cancelled camera answers null and inserts nothing.
		shadowOf(activity).receiveResult(chooseFile(sent, 0), Activity.RESULT_CANCELED, null);
		assertNull(sent.get(3));
		assertNull(media.inserted);
	}

	@Test
	public void incomingCallShowsTheNumberUntilTheCallEnds() {
		launch();
		activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		int before = windows.getViews().size();
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13900139000");
		// A ringing call adds exactly one window, a TextView showing the caller's number, and
		// going idle removes it.
		assertEquals(before + 1, windows.getViews().size());
		TextView window = (TextView) windows.getViews().get(before);
		assertTrue(window.getText().toString().contains("13900139000"));
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(windows.getViews().contains(window));
		//之后的去电结束时已没有窗口可移除
		shadowOf(Looper.getMainLooper()).idle();
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
	}
}
