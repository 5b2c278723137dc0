/*
 * Stand-in for the company-internal ESB message library (com.dc.eai.data), which no
 * registry serves: only what CompositeDataUtil calls.
 */
package com.dc.eai.data;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Named fields, structs and arrays, in insertion order. */
public class CompositeData {
	private final Map<String, Object> items = new LinkedHashMap<String, Object>();

	public void addField(String name, Field field) {
		items.put(name, field);
	}

	public void addStruct(String name, CompositeData struct) {
		items.put(name, struct);
	}

	public void addArray(String name, Array array) {
		items.put(name, array);
	}

	public Field getField(String name) {
		Object item = items.get(name);
		return item instanceof Field ? (Field) item : null;
	}

	public CompositeData getStruct(String name) {
		Object item = items.get(name);
		return item instanceof CompositeData ? (CompositeData) item : null;
	}

	public Object getObject(String name) {
		return items.get(name);
	}

	public Iterator<String> iterator() {
		return items.keySet().iterator();
	}
}
