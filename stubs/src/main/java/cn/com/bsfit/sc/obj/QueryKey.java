/*
 * Stand-in for the company-internal StreamCube client (cn.com.bsfit.sc), which no
 * registry serves: only what the project calls.
 */
package cn.com.bsfit.sc.obj;

public class QueryKey {
	private final String namespace;
	private final String dim;
	private final String key;

	public QueryKey(String namespace, String dim, String key) {
		this.namespace = namespace;
		this.dim = dim;
		this.key = key;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getDim() {
		return dim;
	}

	public String getKey() {
		return key;
	}
}
