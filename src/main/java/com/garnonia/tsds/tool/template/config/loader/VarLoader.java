/*
 * Reads each .var file as lines, builds and initialises a StreamVariable from them, and puts the
 * whole batch into VariablePool at once, keyed by the file name without .var.
 */
package com.garnonia.tsds.tool.template.config.loader;

import com.garnonia.tsds.tool.template.service.variable.StreamVariable;
import com.garnonia.tsds.tool.template.service.variable.VariablePool;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.springframework.stereotype.Component;

@Component
public class VarLoader {

	public void loaderVars(List<File> fileList) throws Exception {
		if(fileList==null||fileList.size()==0){
			return;
		}
		HashMap<String,StreamVariable> objs = new HashMap<String,StreamVariable>();

		String[] content = null;
		StreamVariable sv = null;
		for (File file : fileList) {
			
			// Carriage returns are removed so CRLF and LF files split alike. split drops trailing
			// empty strings, so "a\r\nb\r\n" gives [a, b], while an empty file gives a single
			// empty line.
			content = FileUtils.readFileToString(file,
					"UTF-8").replaceAll("\r", "").split("\n");
			sv = new StreamVariable();
			sv.setScVar(Arrays.asList(content));
			sv.init();
			objs.put(file.getName().replace(".var",""),sv);
		}
		VariablePool.putBackStreamVariableAll(objs);
	}

}
