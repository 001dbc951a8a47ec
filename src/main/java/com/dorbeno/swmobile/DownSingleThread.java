/*
 * Downloads one page in a background thread, saves it under path, optionally fetches the files it
 * links to, then has MainActivity show the page and report the download.
 */
package com.dorbeno.swmobile;

//下载单个页面到本地目录，完成后显示并通知页面
public class DownSingleThread extends DownThread {
	private String filepath;
	private String url;
	private String relateDown;

	public DownSingleThread(String host, String path, String filepath, String url, String relateDown) {
		super(host, path);
		this.filepath = filepath;
		this.url = url;
		this.relateDown = relateDown;
	}

	@Override
	public void run() {
		String address = url.indexOf("http://") == 0 || url.indexOf("https://") == 0 ? url : host + url;
		String file = filepath.indexOf("?") >= 0 ? filepath.substring(0, filepath.indexOf("?")) : filepath;
		byte[] data = getBytes(address);
		if (data == null) {
			return;
		}
		FileDealer.savefile(path + file, data);
		if (relateDown.equals("1")) {
			downRelateFile(path, filepath, host);
		}
		MainActivity.showFile(filepath);
		MainActivity.afterDown(url);
	}
}
