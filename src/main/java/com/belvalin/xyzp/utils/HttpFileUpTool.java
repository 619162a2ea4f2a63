/*
 * Uploads text fields and files to the fixed image path on the configured server as a single
 * multipart POST over HttpURLConnection. Text parts are written first, then each file is streamed
 * in 8 KB chunks, then the closing boundary. The response code is read only after the body has
 * been closed, and for 200 the body is returned as UTF-8 text.
 */
package com.belvalin.xyzp.utils;

import com.belvalin.xyzp.bean.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以 multipart/form-data 上传文件（阻塞，不要在主线程调用）
 */
public class HttpFileUpTool {
	/** 图片上传地址 */
	public static final String UPLOAD_PATH = "/appPerson/uploadImg";
	private static final String BOUNDARY = "----xyzpFormBoundary7MA4YWxk";

	/** 返回服务器的应答，HTTP 状态不是 200 时返回 null */
	public static String post(Map<String, String> params, Map<String, File> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(Configuration.getWebUrl() + UPLOAD_PATH).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		// The same BOUNDARY must open every part below with a leading -- and close the body as
		// --BOUNDARY--.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// A field k=v is written as the boundary line, a Content-Disposition line naming k, a
			// blank line, then v followed by CRLF.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// Each file stream is closed in finally even if copying fails; the CRLF written
			// afterwards separates the file from the next boundary.
			InputStream in = new FileInputStream(e.getValue());
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.flush();
		out.close();
		try {
			// Non-200 statuses return null instead of throwing, so callers must check for null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, body);
			in.close();
			return body.toString("UTF-8");
		} finally {
			// The connection is released whether reading succeeds, throws or returns null.
			conn.disconnect();
		}
	}

	/**
	 * Copies until read returns -1 and closes neither stream; closing is left to the caller.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
