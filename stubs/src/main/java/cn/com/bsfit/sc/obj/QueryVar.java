/*
 * Stand-in for the company-internal StreamCube client (cn.com.bsfit.sc), which no
 * registry serves: only what the project calls.
 */
package cn.com.bsfit.sc.obj;

public class QueryVar {
	private final String stat;
	private final long ref;
	private final String win;
	private final Udf udf;

	public QueryVar(String stat, long ref, String win) {
		this(stat, ref, win, null);
	}

	public QueryVar(String stat, long ref, String win, Udf udf) {
		this.stat = stat;
		this.ref = ref;
		this.win = win;
		this.udf = udf;
	}

	public String getStat() {
		return stat;
	}

	public long getRef() {
		return ref;
	}

	public String getWin() {
		return win;
	}

	public Udf getUdf() {
		return udf;
	}
}
