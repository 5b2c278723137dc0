/*
 * Stand-in for the company-internal ESB message library (com.dc.eai.data), which no
 * registry serves: only what CompositeDataUtil calls.
 */
package com.dc.eai.data;

import java.util.ArrayList;
import java.util.List;

public class Array {
	private final List<CompositeData> structs = new ArrayList<CompositeData>();

	public void addStruct(CompositeData struct) {
		structs.add(struct);
	}

	public List<CompositeData> getStructs() {
		return structs;
	}
}
