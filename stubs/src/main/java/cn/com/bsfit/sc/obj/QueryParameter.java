/*
 * Stand-in for the company-internal StreamCube client (cn.com.bsfit.sc), which no
 * registry serves: only what the project calls.
 */
package cn.com.bsfit.sc.obj;

import java.util.List;

public class QueryParameter {
	private final QueryKey key;
	private final List<QueryVar> vars;

	public QueryParameter(QueryKey key, List<QueryVar> vars) {
		this.key = key;
		this.vars = vars;
	}

	public QueryKey getKey() {
		return key;
	}

	public List<QueryVar> getVars() {
		return vars;
	}
}
