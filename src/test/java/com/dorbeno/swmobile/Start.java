/*
 * A runnable demonstration that serves stubs/site with SiteServer and points only the host
 * preference at it. It then launches MainActivity and prints its title and the address it loaded.
 * Finally it waits for every download thread and lists the files fetched into MainActivity.path.
 */
package com.dorbeno.swmobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.SiteServer;

//启动应用（README）：替身服务器提供stubs/site，host设置指向它，像启动器那样启动MainActivity
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// Port 0 picks any free port.
		HttpServer server = SiteServer.start(0, new File("stubs/site"));
		String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTING_INFOS, Context.MODE_PRIVATE).edit().putString("host", host).commit();
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800138000");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("title:   " + activity.getTitle());
		System.out.println("loaded:  " + shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
		// join has no timeout here, so the run waits as long as the downloads take.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof DownThread) {
				thread.join();
			}
		}
		// Depths 0 and 0 reach all levels, as FileDealerTest checks.
		for (String file : FileDealer.getDirFileList(MainActivity.path, "", 0, 0)) {
			System.out.println("fetched: " + file);
		}
		server.stop(0);
	}
}
