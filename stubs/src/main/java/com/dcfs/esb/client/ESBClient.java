/*
 * Stand-in for the company-internal ESB client (com.dcfs.esb.client), which no
 * registry serves: only what CompositeDataUtil calls.
 */
package com.dcfs.esb.client;

import com.dc.eai.data.CompositeData;
import com.dcfs.esb.client.converter.PackUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The ESB itself is not rebuilt: the request is posted over HTTP to system property esb.url. */
public class ESBClient {

	public static CompositeData request(CompositeData request) throws Exception {
		String url = System.getProperty("esb.url");
		if (url == null || url.trim().isEmpty()) {
			throw new IllegalStateException("esb.url is not set");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(PackUtil.pack(request));
			}
			try (InputStream in = conn.getInputStream()) {
				return PackUtil.unpack(in.readAllBytes());
			}
		} finally {
			conn.disconnect();
		}
	}
}
