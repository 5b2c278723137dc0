/*
 * Stand-in for the company-internal ESB message library (com.dc.eai.data), which no
 * registry serves: only what CompositeDataUtil calls.
 */
package com.dc.eai.data;

public enum FieldType {
	FIELD_STRING("string");

	private final String name;

	FieldType(String name) {
		this.name = name;
	}

	public static FieldType getEnum(String name) {
		for (FieldType type : values()) {
			if (type.name.equals(name)) {
				return type;
			}
		}
		return null;
	}
}
