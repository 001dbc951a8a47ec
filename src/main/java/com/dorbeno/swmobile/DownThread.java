/*
 * Downloads a site's init.txt into path, then each file named after "::" in its lines, then the
 * relative src and href targets inside those files; the static GET and link helpers are shared
 * with DownSingleThread through the host and path fields.
 */
package com.dorbeno.swmobile;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//下载init.txt及其中列出的文件到本地目录
public class DownThread extends Thread {
	/**
	 * Captures only double-quoted src or href values.
	 */
	private static final Pattern LINK = Pattern.compile("(?:src|href)\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

	protected String host;
	protected String path;

	public DownThread(String host, String path) {
		this.host = host;
		this.path = path;
	}

	@Override
	public void run() {
		byte[] data = getBytes(host + "init.txt");
		if (data == null) {
			return;
		}
		FileDealer.savefile(path + "init.txt", data);
		String flines[] = FileDealer.readFile(path + "init.txt").split("\r\n");
		for (int i = 0; i < flines.length; i++) {
			if (flines[i].indexOf("::") < 0) {
				continue;
			}
			// index::index.html yields index.html; only files fetched on this pass get their links
			// scanned, so a file already stored is left as it is.
			String file = flines[i].substring(flines[i].indexOf("::") + 2).trim();
			if (fetch(host, path, file)) {
				downRelateFile(path, file, host);
			}
		}
	}

	//本地没有时从host下载file，下载到时返回true
	private static boolean fetch(String host, String path, String file) {
		// No request is made for an empty name or for a file fileExist reports; a zero-length file
		// counts as missing, as FileDealerTest checks.
		if (file.equals("") || FileDealer.fileExist(path + file)) {
			return false;
		}
		byte[] data = getBytes(host + file);
		if (data == null) {
			return false;
		}
		FileDealer.savefile(path + file, data);
		return true;
	}

	//下载已存页面中以相对地址引用的src、href文件
	public static void downRelateFile(String path, String filepath, String host) {
		if (filepath.indexOf("?") >= 0) {
			filepath = filepath.substring(0, filepath.indexOf("?"));
		}
		String dir = FileDealer.extractFilePath(filepath);
		// The page's folder prefixes each link, so img/a.png in pages/g.html is fetched as
		// pages/img/a.png.
		if (!dir.equals("")) {
			dir += "/";
		}
		Matcher m = LINK.matcher(FileDealer.readFile(path + filepath));
		while (m.find()) {
			String link = m.group(1);
			if (link.indexOf("?") >= 0) {
				link = link.substring(0, link.indexOf("?"));
			}
			// Links holding a colon (any scheme), fragment links and empty ones are skipped;
			// fetch's result is ignored, so only one level of links is followed.
			if (link.indexOf(":") < 0 && !link.startsWith("#") && !link.equals("")) {
				fetch(host, path, dir + link);
			}
		}
	}

	//GET的内容，失败或为空时为null
	static byte[] getBytes(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024 * 5];
			int len;
			while ((len = in.read(b)) != -1) {
				out.write(b, 0, len);
			}
			in.close();
			conn.disconnect();
			// A zero-length body counts as failure, so empty files are never saved.
			return out.size() > 0 ? out.toByteArray() : null;
		} catch (Exception e) {
			return null;
		}
	}

	//GET的内容按charset解码（""为系统默认），失败时为""
	public static String getURL(String url, String charset) {
		byte[] data = getBytes(url);
		if (data == null) {
			return "";
		}
		try {
			return charset.equals("") ? new String(data) : new String(data, charset);
		} catch (Exception e) {
			return "";
		}
	}
}
