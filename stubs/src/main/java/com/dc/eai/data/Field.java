/*
 * Stand-in for the company-internal ESB message library (com.dc.eai.data), which no
 * registry serves: only what CompositeDataUtil calls.
 */
package com.dc.eai.data;

public class Field {
	private final FieldAttr attr;
	private Object value;

	public Field(FieldAttr attr) {
		this.attr = attr;
	}

	public FieldAttr getAttr() {
		return attr;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public String strValue() {
		return value == null ? "" : String.valueOf(value);
	}

	public int intValue() {
		return Integer.parseInt(strValue().trim());
	}
}
