/*
 * Compiles each .filter file at runtime as a Java class body with Janino and reads two things from
 * it: a dispatcher list and a converter map. Classes compile against a class loader that searches
 * jars in the configured directories and falls back to the loader of FilterLoader. The results
 * from all files in a batch are gathered first, then placed into DispatcherCallablePool and
 * ConverterPool with one call each.
 */
package com.garnonia.tsds.tool.template.config.loader;

import com.garnonia.tsds.tool.template.converter.ConverterPool;
import com.garnonia.tsds.tool.template.converter.TradeConverter;
import com.garnonia.tsds.tool.template.dispatcher.DispatcherCallablePool;
import com.garnonia.tsds.tool.template.service.schedule.BaseCallable;
import com.garnonia.tsds.tool.template.utils.BasicTypeUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.codehaus.janino.ClassBodyEvaluator;
import org.codehaus.janino.util.ResourceFinderClassLoader;
import org.codehaus.janino.util.resource.JarDirectoriesResourceFinder;
import org.springframework.stereotype.Component;

@Component
public class FilterLoader {

	/**
	 * Parent for the jar-searching loader, so compiled code can reference application classes.
	 */
	private static ClassLoader dynamicClassLoader = FilterLoader.class.getClassLoader();

	private String relyJarDir;

	private File[] relyDir;

	public String getRelyJarDir() {
		return relyJarDir;
	}

	public void setRelyJarDir(String relyJarDir) {
		this.relyJarDir = relyJarDir;
	}

	/**
	 * Built once from relyJarDir split on commas, so "lib,ext" gives two File entries. Parts are
	 * not trimmed, later setRelyJarDir calls do not change the cached array, and an empty value
	 * gives an empty array.
	 */
	public File[] getRelyDir() {

		if (relyDir == null) {
			if(!BasicTypeUtil.isStringEmpty(relyJarDir)){
				String[] ss = relyJarDir.split(",");
				ArrayList<File> tmpList = new ArrayList<File>(1);
				for(String dir : ss){
					tmpList.add(new File(dir));
				}
				relyDir = tmpList.toArray(new File[0]);
			}else{
				relyDir = new File[0];
			}
		}
		return relyDir;
	}


	@SuppressWarnings("unchecked")
	public void loaderFilters(List<File> fileList) throws Exception {
		if(fileList==null||fileList.size()==0){
			return;
		}
		
		// A fresh loader is built for each batch from the rely directories.
		ResourceFinderClassLoader classLoader = new ResourceFinderClassLoader(
			new JarDirectoriesResourceFinder(getRelyDir()),
					dynamicClassLoader // parent
		);

		ClassBodyEvaluator ce = new ClassBodyEvaluator();
		ce.setParentClassLoader(classLoader);
		
		HashMap<String,ArrayList<BaseCallable>> dispatcher = new HashMap<String,ArrayList<BaseCallable>>();
		HashMap<String,TradeConverter> converter = new HashMap<String,TradeConverter>();

		String content = null;
		Method m = null;
		for (File file : fileList) {
			
			content = FileUtils.readFileToString(file,
					"UTF-8");

			// The file must be a class body that declares public static no-argument methods
			// releaseDispatcher and releaseConverter, because invoke(null) needs a static method.
			// A compile error stops the batch before anything reaches the pools.
			ce.cook(content);  

			m = ce.getClazz().getMethod("releaseDispatcher");
			// The key is the file name with .filter removed, so trade.filter is stored as trade.
			dispatcher.put(file.getName().replace(".filter",""), (ArrayList<BaseCallable>) m.invoke(null));
			m = ce.getClazz().getMethod("releaseConverter");
			// Converter maps from all files merge into one; on a duplicate key the later file
			// wins.
			converter.putAll((HashMap<String,TradeConverter>)m.invoke(null));
		}
		
		DispatcherCallablePool.putBackDispatcherAll(dispatcher);
		ConverterPool.putBackTradeConverterAll(converter);
		
	}
	
}
