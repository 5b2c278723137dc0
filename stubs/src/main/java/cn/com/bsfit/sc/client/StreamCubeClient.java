/*
 * Stand-in for the company-internal StreamCube client (cn.com.bsfit.sc), which no
 * registry serves: only what the project calls. The StreamCube server is not rebuilt:
 * the cube's current values are a JSON document at the client's url (file: or http:),
 * read on each query and nested namespace -> dim -> key -> stat -> ref -> win
 * (-> stat -> ref -> udf -> win for a var with a Udf).
 */
package cn.com.bsfit.sc.client;

import cn.com.bsfit.sc.obj.QueryParameter;
import cn.com.bsfit.sc.obj.QueryVar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class StreamCubeClient {
	private final String url;
	private int clientThreadSize;
	private boolean closed;

	public StreamCubeClient(String url) {
		this.url = url;
	}

	public void init(int initArg0, int initArg1, boolean daemon) {
		this.closed = false;
	}

	public void setClientThreadSize(int clientThreadSize) {
		this.clientThreadSize = clientThreadSize;
	}

	public void close() throws IOException {
		this.closed = true;
	}

	// 只回答所请求的key和变量，立方中没有的不返回
	public JSONObject query(List<QueryParameter> params) throws IOException {
		if (closed) {
			throw new IOException("StreamCubeClient closed: " + url);
		}
		JSONObject cube;
		try (InputStream in = new URL(url).openStream()) {
			cube = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		JSONObject result = new JSONObject();
		for (QueryParameter param : params) {
			JSONObject keyPart = child(child(child(cube, param.getKey().getNamespace()), param.getKey().getDim()),
					param.getKey().getKey());
			if (keyPart == null) {
				continue;
			}
			for (QueryVar var : param.getVars()) {
				JSONObject refPart = child(child(keyPart, var.getStat()), String.valueOf(var.getRef()));
				if (var.getUdf() != null) {
					refPart = child(refPart, var.getUdf().getName());
				}
				if (refPart == null || !refPart.containsKey(var.getWin())) {
					continue;
				}
				JSONObject target = put(put(put(put(put(result, param.getKey().getNamespace()),
						param.getKey().getDim()), param.getKey().getKey()), var.getStat()),
						String.valueOf(var.getRef()));
				if (var.getUdf() != null) {
					target = put(target, var.getUdf().getName());
				}
				target.put(var.getWin(), refPart.get(var.getWin()));
			}
		}
		return result;
	}

	private static JSONObject child(JSONObject parent, String name) {
		return parent == null ? null : parent.getJSONObject(name);
	}

	private static JSONObject put(JSONObject parent, String name) {
		JSONObject child = parent.getJSONObject(name);
		if (child == null) {
			child = new JSONObject();
			parent.put(name, child);
		}
		return child;
	}
}
