/*
 * Keeps compiled schedule templates in a static cache table keyed by schedule name; every instance
 * shares it, and Service reads it through getScheduleMap. loaderSchedules compiles each schedule
 * file's text as a class body with Janino. Extra classes are resolved from the configured jar
 * directories before the application class loader. It then calls the compiled class's static
 * releaseSchedule to get the map and stores all the results together.
 */
package com.garnonia.tsds.tool.template.service.schedule;

import com.garnonia.tsds.tool.template.cache.CacheTableFactory;
import com.garnonia.tsds.tool.template.cache.SwitchCacheTable;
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
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * @Package: com.garnonia.tsds.tool.template.service.schedule
 * @ClassName: ScheduleCallablePool
 * @Description: 调度程序线程池
 */
@Component
public class ScheduleCallablePool {
	private static SwitchCacheTable<ScheduleMap> schedulePool  = CacheTableFactory.getSwitchInstance("SchedulePool");
	private ClassLoader dynamicClassLoader = getClass().getClassLoader();
	@Value("${template.schedulepool.relyjardir:}")
	private String relyJarDir;
	private File[] relyDir;
	public String getRelyJarDir() {
		return relyJarDir;
	}

	public void setRelyJarDir(String relyJarDir) {
		this.relyJarDir = relyJarDir;
	}

	public File[] getRelyDir() {
		// Parsed once and cached: "a/lib,b/lib" gives two directories, and an empty setting gives
		// an empty array.
		if(relyDir==null) {
			if(!BasicTypeUtil.isStringEmpty(relyJarDir)) {
				ArrayList<File> tmpList = new ArrayList<File>(1);
				for(String dir:relyJarDir.split(",")) {
					tmpList.add(new File(dir));
				}
				relyDir = tmpList.toArray(new File[0]);
			}else {
				relyDir = new File[0];
			}
		}
		return relyDir;
	}

	public static ScheduleMap getScheduleMap(String scheduleName) {
		ScheduleMap scheduleMap = schedulePool.get(scheduleName);
		if(scheduleMap==null){
			// An absent name gets a fresh empty map rather than null, so callers run zero steps.
			scheduleMap = new ScheduleMap();
		}
		return scheduleMap;
	}

	public static void putScheduleMap(String scheduleName, ScheduleMap scheduleMap) {
		schedulePool.put(scheduleName, scheduleMap);
	}
	public static void putBackScheduleMap(String scheduleName, ScheduleMap scheduleMap) {
		schedulePool.putBackValue(scheduleName, scheduleMap);
	}
	public static void putBackScheduleMapAll(HashMap<String, ScheduleMap> schedulemaps) {
		schedulePool.putBackAll(schedulemaps);
	}
	public static void switchBackToCenter() {
		schedulePool.switchCacheEqual();
	}

	public void loaderSchedules(List<File> fileList) throws Exception {
		if((fileList==null)||(fileList.size()<=0)) {
			return ;
		}
		// relyJarDir must be set before the first call, because getRelyDir caches its result.
		ResourceFinderClassLoader classLoader = new ResourceFinderClassLoader(new JarDirectoriesResourceFinder(getRelyDir()), dynamicClassLoader);
		
		ClassBodyEvaluator ce = new ClassBodyEvaluator();
		ce.setParentClassLoader(classLoader);
		HashMap<String,ScheduleMap> objs = new HashMap<String,ScheduleMap>();
		for (File file : fileList) {
			String content = FileUtils.readFileToString(file, "UTF-8");
			// The same evaluator is reused for every file; getClazz returns the class from the
			// latest cook.
			ce.cook(content);
			// invoke with a null target requires releaseSchedule to be static in the cooked class
			// body.
			Method m = ce.getClazz().getMethod("releaseSchedule");
			// "order.schedule" is stored as "order"; every occurrence of the suffix is removed.
			objs.put(file.getName().replace(".schedule",""), (ScheduleMap)m.invoke(null));
		}
		// The maps reach the cache only after every file has compiled, so one failing file leaves
		// the cache unchanged by this call.
		putBackScheduleMapAll(objs);
	}
	
}
