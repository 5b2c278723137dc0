/*
 * Compiles each .task file as a Janino class body and collects the ScheduleMap returned by its
 * static releaseSchedule method, keyed by the file name without .task. The class path is set up as
 * in FilterLoader: jars in the comma-separated relyJarDir directories, with the loader of
 * TaskLoader as parent. The whole batch goes into ScheduleCallablePool with one
 * putBackScheduleMapAll call, only after every file has compiled.
 */
package com.garnonia.tsds.tool.template.config.loader;

import com.garnonia.tsds.tool.template.service.schedule.ScheduleCallablePool;
import com.garnonia.tsds.tool.template.service.schedule.ScheduleMap;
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
public class TaskLoader {

	private static ClassLoader dynamicClassLoader = TaskLoader.class.getClassLoader();

	private String relyJarDir;

	/**
	 * Cached by getRelyDir; null means it has not been built yet.
	 */
	private File[] relyDir;

	public String getRelyJarDir() {
		return relyJarDir;
	}

	public void setRelyJarDir(String relyJarDir) {
		this.relyJarDir = relyJarDir;
	}

	/**
	 * Splits relyJarDir on commas once and caches the result, so "a,b" gives File a and File b; an
	 * empty value yields an empty array.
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


	public void loaderTasks(List<File> fileList) throws Exception {
		if(fileList==null||fileList.size()==0){
			return;
		}
		
		ResourceFinderClassLoader classLoader = new ResourceFinderClassLoader(
			new JarDirectoriesResourceFinder(getRelyDir()),
					dynamicClassLoader // parent
		);

		ClassBodyEvaluator ce = new ClassBodyEvaluator();
		ce.setParentClassLoader(classLoader);
		
		HashMap<String,ScheduleMap> objs = new HashMap<String,ScheduleMap>();

		String content = null;
		Method m = null;
		for (File file : fileList) {
			
			content = FileUtils.readFileToString(file,
					"UTF-8");

			// If any file fails to compile or lacks a public static no-argument releaseSchedule,
			// the exception leaves the pool untouched for the whole batch.
			ce.cook(content);  

			m = ce.getClazz().getMethod("releaseSchedule");
			// For example, nightly.task is stored as nightly. The returned object must be a
			// ScheduleMap, or the cast throws.
			objs.put(file.getName().replace(".task",""), (ScheduleMap) m.invoke(null));
		}
		ScheduleCallablePool.putBackScheduleMapAll(objs);
	}
	


	
	/**
	 * Builds a TaskLoader by hand, with no rely directories set, and loads one .task file through
	 * loaderTasks.
	 */
	public static void main(String[] args) throws Exception {
		TaskLoader tl = new TaskLoader();
		
		List<File> list = new ArrayList<File>();
		list.add(new File("C:/Users/Administrator/git/trds-dlds/creditcard/src/main/config/TestScheduleCallable.task"));
		
		tl.loaderTasks(list);
		
	}
	
}
