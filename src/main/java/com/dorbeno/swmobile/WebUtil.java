/*
 * Static string helpers for query strings and literal replacement, plus two root folders read by
 * FileDealer.copyFile.
 */
package com.dorbeno.swmobile;

public class WebUtil {

	//FileDealer.copyFile按这两个根目录查找相对路径，由调用方设置
	public static String realPath = "";
	public static String dataRealPath = "";

	//取"a=1&b=2"中name的值（整个地址从"?"后读取），没有时返回""
	public static String getQueryString(String query, String name) {
		return getQueryString(query, name, "");
	}

	//取"a=1&b=2"中name的值，没有时返回dflt
	public static String getQueryString(String query, String name, String dflt) {
		// Only text after the first "?" is searched; a pair splits at its first "=", so b=x=y
		// gives x=y, the first matching name wins and pairs without "=" are ignored.
		if (query.indexOf("?") >= 0) {
			query = query.substring(query.indexOf("?") + 1);
		}
		String temp[] = query.split("&");
		for (int i = 0; i < temp.length; i++) {
			if (temp[i].indexOf("=") >= 0 && temp[i].substring(0, temp[i].indexOf("=")).equals(name)) {
				return temp[i].substring(temp[i].indexOf("=") + 1);
			}
		}
		return dflt;
	}

	//按字面替换source中所有的from
	public static String replaceStr(String source, String from, String to) {
		return source.replace(from, to);
	}
}
