/*
 * Stand-in for the company-internal StreamCube client (cn.com.bsfit.sc), which no
 * registry serves: only what the project calls.
 */
package cn.com.bsfit.sc.obj;

public class Udf {
	private final String name;

	public Udf(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
