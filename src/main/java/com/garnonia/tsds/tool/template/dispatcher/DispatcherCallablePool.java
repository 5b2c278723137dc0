/*
 * Keeps lists of BaseCallable prototypes per dispatcher name in a static cache table.
 * loaderDispatchers compiles each file's text with Janino against the application classes plus
 * jars from configured directories. It stores the list returned by the compiled class under the
 * file name minus ".dispatcher". cloneDispatcher gives each caller a new list whose entries come
 * from cloneObj and carry the caller's input.
 */
package com.garnonia.tsds.tool.template.dispatcher;

import com.garnonia.tsds.tool.template.cache.CacheTableFactory;
import com.garnonia.tsds.tool.template.cache.SwitchCacheTable;
import com.garnonia.tsds.tool.template.dto.SwapDto;
import com.garnonia.tsds.tool.template.service.schedule.BaseCallable;
import com.garnonia.tsds.tool.template.utils.BasicTypeUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.codehaus.janino.ClassBodyEvaluator;
import org.codehaus.janino.util.ResourceFinderClassLoader;
import org.codehaus.janino.util.resource.JarDirectoriesResourceFinder;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 此池为详细实现处理逻辑的存放池
 * 初始化时，从指定路径加载
 * 1.首先获取相关依赖java包
 * 2.根据依赖包构建JAVA执行的classLoader
 * 3.根据各文件分别动态编译Java代码
 * 4.加载指定class生成具体的实例对象
 *
**/
@Component
public class DispatcherCallablePool{
	
	/**
	 * Static, so every instance and static method share one table, obtained under
	 * "DispatcherPool".
	 */
	private static SwitchCacheTable<ArrayList<BaseCallable>> dispatcherPool = 
			CacheTableFactory.getSwitchInstance("DispatcherPool");
	
	/**
	 * Parent of the jar loader, so compiled code can see application classes such as BaseCallable
	 * and SwapDto.
	 */
	private ClassLoader dynamicClassLoader = getClass().getClassLoader();  
	
	/**
	 * Defaults to an empty string, which means no extra jar directories.
	 */
	@Value("${template.dispatcherpool.relyjardir:}")
	private String relyJarDir;
	
	private File[] relyDir;
	


	public String getRelyJarDir() {
		return relyJarDir;
	}


	public void setRelyJarDir(String relyJarDir) {
		this.relyJarDir = relyJarDir;
	}


	/**
	 * Built once on first call: "/a,/b" gives two File entries, an empty value a zero-length
	 * array. Setting relyJarDir afterwards does not change a cached array.
	 */
	public File[] getRelyDir() {
		if(relyDir==null){
			if(!BasicTypeUtil.isStringEmpty(relyJarDir)){
				ArrayList<File> tmpList = new ArrayList<File>(1);
				for(String dir:relyJarDir.split(",")){
					tmpList.add(new File(dir));
				}
				relyDir = tmpList.toArray(new File[0]);
			}else{
				this.relyDir = new File[0];
			}
		}
		return relyDir;
	}

	
	/**
	 * An unknown name gives a new empty list. The shallow clone plus set() leaves the pool's own
	 * list unchanged, while each callable gets its own SwapDto around the same param map.
	 */
	public static ArrayList<BaseCallable> cloneDispatcher(String dispatcherName,Map param){
		ArrayList<BaseCallable> dispatcherList = dispatcherPool.get(dispatcherName);
		if(dispatcherList==null){
			return new ArrayList<BaseCallable>();
		}
		dispatcherList= (ArrayList<BaseCallable> )dispatcherList.clone();
		for(int i=0;i<dispatcherList.size();i++){
			BaseCallable callable = dispatcherList.get(i).cloneObj();
			callable.setInSwapDto(new SwapDto(param));
			dispatcherList.set(i, callable);
		}
		return dispatcherList;
	}
	
	
	
	public static void putDispatcherList(String dispatcherName,ArrayList<BaseCallable> dispatcherList){
		dispatcherPool.put(dispatcherName, dispatcherList);
	}
	
	public static void putBackDispatcherList(String dispatcherName,ArrayList<BaseCallable> dispatcherList){
		dispatcherPool.putBackValue(dispatcherName, dispatcherList);
	}
	
	public static void putBackDispatcherAll(HashMap<String,ArrayList<BaseCallable>> dispatcherList){
		dispatcherPool.putBackAll(dispatcherList);
	}
	public static void switchBackToCenter() {
		dispatcherPool.switchCacheEqual();
	}

	public void loaderDispatchers(List<File> fileList) throws Exception {
		if(fileList!=null && fileList.size()>0){
			ResourceFinderClassLoader classLoader = new ResourceFinderClassLoader(
					new JarDirectoriesResourceFinder(getRelyDir()), dynamicClassLoader);
			ClassBodyEvaluator ce = new ClassBodyEvaluator();
			ce.setParentClassLoader(classLoader);
			HashMap<String,ArrayList<BaseCallable>> dispatcher = new HashMap<String,ArrayList<BaseCallable>>();
			Method m;
			for(File file:fileList){
				String content = FileUtils.readFileToString(file, "UTF-8");
				// Compiles the text as the body of a class; one evaluator and one class loader
				// serve every file in the batch.
				ce.cook(content);
				Class clazz = ce.getClazz();
				// getMethod finds only public methods, and invoke(null) needs releaseDispatcher to
				// be static with no arguments.
				m  = clazz.getMethod("releaseDispatcher");
				dispatcher.put(file.getName().replace(".dispatcher", ""), (ArrayList<BaseCallable>)m.invoke(null));
			}
			// Reached only when every file compiled and returned its list, so one failure stores
			// none of the batch.
			putBackDispatcherAll(dispatcher);
		}
	}
	
}
