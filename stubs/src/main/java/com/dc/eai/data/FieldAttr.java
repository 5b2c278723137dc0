/*
 * Stand-in for the company-internal ESB message library (com.dc.eai.data), which no
 * registry serves: only what CompositeDataUtil calls.
 */
package com.dc.eai.data;

public class FieldAttr {
	private final FieldType type;
	private final int length;
	private final int scale;

	public FieldAttr(FieldType type, int length, int scale) {
		this.type = type;
		this.length = length;
		this.scale = scale;
	}

	public int getLength() {
		return length;
	}
}
