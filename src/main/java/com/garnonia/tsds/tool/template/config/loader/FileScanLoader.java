/*
 * Walks a configuration directory, sorts readable files by their .task, .filter and .var suffixes,
 * and hands each group to TaskLoader, FilterLoader or VarLoader, which place their results into
 * static pools. After loading, it calls switchBackToCenter on the pools tied to each group that
 * had files. The three file lists are instance state reused across calls: updateAnyNewFile clears
 * and refills them through scanNewFile, and updateAFile clears and reuses one of them. init needs
 * loaderDir set, and it needs the loader for every group that has files.
 */
package com.garnonia.tsds.tool.template.config.loader;

import com.garnonia.tsds.tool.template.converter.ConverterPool;
import com.garnonia.tsds.tool.template.dispatcher.DispatcherCallablePool;
import com.garnonia.tsds.tool.template.service.schedule.ScheduleCallablePool;
import com.garnonia.tsds.tool.template.service.variable.VariablePool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FileScanLoader {

	private String loaderDir;
	
	/**
	 * Maps each file path to its last-modified millis, kept as a decimal string, for isModify to
	 * compare against.
	 */
	private HashMap<String,String> lastModifyTime = new HashMap<String,String>();
	
	private ArrayList<File> newTaskList = new ArrayList<File>();
	
	private ArrayList<File> newFilterList = new ArrayList<File>();
	
	private ArrayList<File> newVarList = new ArrayList<File>();

	private TaskLoader taskLoader;
	
	private FilterLoader filterLoader;
	
	private VarLoader varLoader;

	public TaskLoader getTaskLoader() {
		return taskLoader;
	}

	public void setTaskLoader(TaskLoader taskLoader) {
		this.taskLoader = taskLoader;
	}

	public FilterLoader getFilterLoader() {
		return filterLoader;
	}

	public void setFilterLoader(FilterLoader filterLoader) {
		this.filterLoader = filterLoader;
	}

	public VarLoader getVarLoader() {
		return varLoader;
	}

	public void setVarLoader(VarLoader varLoader) {
		this.varLoader = varLoader;
	}

	public String getLoaderDir() {
		return loaderDir;
	}

	public void setLoaderDir(String loaderDir) {
		this.loaderDir = loaderDir;
	}

	/**
	 * Treats a file as changed unless a time is recorded for the path and its string form equals
	 * modifytime, so a path never recorded counts as changed.
	 */
	public boolean isModify(String fileurl,long modifytime) {
		String filetime = lastModifyTime.get(fileurl);
		if(filetime!=null&&filetime.equals(String.valueOf(modifytime))){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Returns the string previously stored for the path, or null when there was none, as
	 * HashMap.put does.
	 */
	public String updateModifyTime(String fileurl,long modifytime){
	 return	lastModifyTime.put(fileurl, String.valueOf(modifytime));
	}
	
	/**
	 * Depth-first: each subdirectory is recursed into as soon as it is met, so files from every
	 * level collect in the same three lists. Unreadable files and files with any other suffix are
	 * skipped, and a name matches at most one suffix.
	 */
	public void scanNewFile(File dir){
		
		for(File file : dir.listFiles()){
			if(file.isDirectory()){
				scanNewFile(file);
				continue;
			}
			if(!file.canRead()){
				continue;
			}
			//没有修改的文件快速略过
			if(!isModify(file.getPath(),file.lastModified())){
				continue;
			}
			
			if(file.getName().endsWith(".task")){
				newTaskList.add(file);
			}
			
			if(file.getName().endsWith(".filter")){
				newFilterList.add(file);
			}
			
			if(file.getName().endsWith(".var")){
				newVarList.add(file);
			}
			
		}
	}
	
	/**
	 * 整体更新加载
	 * @throws Exception
	 */
	public void updateAnyNewFile(File baseDir) throws Exception{
		if(!baseDir.isDirectory()){
			return;
		}
		// Clearing first keeps files from an earlier call from being loaded again.
		newFilterList.clear();
		newTaskList.clear();
		newVarList.clear();
		scanNewFile(baseDir);
		
		// Every loader runs before any pool switches, so an exception from one loader leaves all
		// pools unswitched.
		if(newTaskList.size()>0){
			taskLoader.loaderTasks(newTaskList);
		}
		if(newFilterList.size()>0){
			filterLoader.loaderFilters(newFilterList);
		}
		if(newVarList.size()>0){
			varLoader.loaderVars(newVarList);
		}
		if(newTaskList.size()>0){
			ScheduleCallablePool.switchBackToCenter();
		}
		// A .filter batch feeds both dispatchers and converters, so both of those pools switch.
		if(newFilterList.size()>0){
			DispatcherCallablePool.switchBackToCenter();
			ConverterPool.switchBackToCenter();
		}
		if(newVarList.size()>0){
			VariablePool.switchBackToCenter();
		}
		
	}
	
	/**
	 * 给定文件更新加载
	 * @param file
	 * @throws Exception
	 */
	public void updateAFile(File file) throws Exception{
		// Non-files and missing paths are ignored. The suffix picks the group, and that group's
		// pools switch right after the file loads.
		if(!file.isFile()){
			return;
		}
		
		String fileName = file.getName();
		
		if(fileName.endsWith(".task")){
			// Shares this list with updateAnyNewFile, so the two calls must not overlap.
			newTaskList.clear();
			newTaskList.add(file);
			if(newTaskList.size()>0){
				taskLoader.loaderTasks(newTaskList);
				ScheduleCallablePool.switchBackToCenter();
			}
		}
		
		if(fileName.endsWith(".filter")){
			newFilterList.clear();
			newFilterList.add(file);
			if(newFilterList.size()>0){
				filterLoader.loaderFilters(newFilterList);
				DispatcherCallablePool.switchBackToCenter();
				ConverterPool.switchBackToCenter();
			}
		}
		
		if(fileName.endsWith(".var")){
			newVarList.clear();
			newVarList.add(file);
			if(newVarList.size()>0){
				varLoader.loaderVars(newVarList);
				VariablePool.switchBackToCenter();
			}
		}
	}
	
	
	
	public void init() throws Exception{
		// loaderDir must be set first; a path that is not a directory loads nothing.
		File file = new File(loaderDir);
		updateAnyNewFile(file);
	}

}
