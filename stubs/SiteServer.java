// Stand-in for the app's web server (setting `host`), which can't be had here: serves a folder's files on 127.0.0.1.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class SiteServer {

	//在127.0.0.1的port端口（0为任一空闲端口）提供root下的文件，忽略查询部分，文件不存在时返回404
	public static HttpServer start(int port, File root) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			File file = new File(root, exchange.getRequestURI().getPath());
			byte[] data = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
			if (data != null) {
				OutputStream out = exchange.getResponseBody();
				out.write(data);
				out.close();
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	//java stubs/SiteServer.java 端口 目录
	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("serving " + args[1] + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
