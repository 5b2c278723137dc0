/*
 * Holds one parsed line of a variable definition. When isKey is true, only namespace, dim and
 * dimValue are filled, describing which StreamCube key to query. Otherwise the line is a variable,
 * and stat, ref, win, udf, varName, type and varDefault say what to read under the most recent key
 * and what to fall back to.
 */
package com.garnonia.tsds.tool.template.service.variable;

public class StreamCubeVarSplitDto {

	private static final long serialVersionUID = 8758583519519736937L;
	/**
	 * Starts true, and splitString overwrites it from whether the left side of the line is exactly
	 * "key".
	 */
	private boolean isKey = true;
	private boolean isStaticVar = true;
	private String namespace = null;
	private String dim = null;
	/**
	 * The parts of the key value split on "+". A part starting with "$" is looked up in the
	 * request map, and any other part is used literally.
	 */
	private String[] dimValue = null;
	private String stat = null;
	private String ref = null;
	private String win = null;
	/**
	 * Text after ")" in the name part. It is null when nothing follows ")", or empty when only
	 * spaces do, and in both cases no Udf is sent.
	 */
	private String udf = null;
	private String varName = null;
	/**
	 * Text after "?", trimmed, or null when there is no "?". It is converted according to type
	 * only when a value is missing.
	 */
	private String varDefault = null;
	private String type = null;

	public String getType() {
		return type;
	}
	
	public boolean isStaticVar() {
		return isStaticVar;
	}
	
	public void setStaticVar(boolean isStaticVar) {
		this.isStaticVar = isStaticVar;
	}

	public String getUdf() {
		return udf;
	}

	public void setUdf(String udf) {
		this.udf = udf;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isKey() {
		return isKey;
	}

	public void setKey(boolean isKey) {
		this.isKey = isKey;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getDim() {
		return dim;
	}

	public void setDim(String dim) {
		this.dim = dim;
	}

	public String[] getDimValue() {
		return dimValue;
	}

	public void setDimValue(String[] dimValue) {
		this.dimValue = dimValue;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getWin() {
		return win;
	}

	public void setWin(String win) {
		this.win = win;
	}

	public String getVarName() {
		return varName;
	}

	public void setVarName(String varName) {
		this.varName = varName;
	}

	public String getVarDefault() {
		return varDefault;
	}

	public void setVarDefault(String varDefault) {
		this.varDefault = varDefault;
	}
}
