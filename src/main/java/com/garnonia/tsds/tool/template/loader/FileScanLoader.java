/*
 * Spring component that, at startup, walks a configured directory tree and hands template files to
 * four pools by extension: .schedule, .dispatcher, .variable and .converter. A map from path to
 * last-modified time lets a rescan pick up only files that are new or changed since they were last
 * loaded. The four lists are shared scratch buffers. updateAnyNewFile clears them, scanNewFile
 * fills them, then each non-empty list goes to its pool's loader, that pool's static
 * switchBackToCenter is called, and only then are the times recorded. updateAFile loads a single
 * file directly, skipping the time check.
 */
package com.garnonia.tsds.tool.template.loader;

import com.garnonia.tsds.tool.template.converter.ConverterPool;
import com.garnonia.tsds.tool.template.dispatcher.DispatcherCallablePool;
import com.garnonia.tsds.tool.template.service.schedule.ScheduleCallablePool;
import com.garnonia.tsds.tool.template.service.variable.VariablePool;
import com.garnonia.tsds.tool.template.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class FileScanLoader{
	private static final Logger logger = LoggerFactory.getLogger(FileScanLoader.class);
	/**
	 * Defaults to an empty string; a File built from an empty path is not a directory, so the
	 * startup scan returns without loading anything.
	 */
	@Value("${template.filescan.loaderDir:}")
	private String loaderDir;
	/**
	 * Times are kept as decimal strings and keyed by File.getPath, so the same file reached by a
	 * different path string counts as a separate entry.
	 */
	private HashMap<String, String> lastModifyTime = new HashMap<String, String>();
	private ArrayList<File> newScheduleList = new ArrayList<File>();
	private ArrayList<File> newDispatcherList = new ArrayList<File>();
	private ArrayList<File> newVariableList = new ArrayList<File>();
	private ArrayList<File> newConverterList = new ArrayList<File>();
	
	@Autowired
	private ScheduleCallablePool schedulePool;
	@Autowired
	private DispatcherCallablePool dispatcherPool;
	@Autowired
	private VariablePool variablePool;
	@Autowired
	private ConverterPool converterPool;
	
	public ScheduleCallablePool getSchedulePool() {
		return schedulePool;
	}

	public void setSchedulePool(ScheduleCallablePool schedulePool) {
		this.schedulePool = schedulePool;
	}

	public DispatcherCallablePool getDispatcherPool() {
		return dispatcherPool;
	}

	public void setDispatcherPool(DispatcherCallablePool dispatcherPool) {
		this.dispatcherPool = dispatcherPool;
	}

	public VariablePool getVariablePool() {
		return variablePool;
	}

	public void setVariablePool(VariablePool variablePool) {
		this.variablePool = variablePool;
	}

	public ConverterPool getConverterPool() {
		return converterPool;
	}

	public void setConverterPool(ConverterPool converterPool) {
		this.converterPool = converterPool;
	}

	public String getLoaderDir() {
		return loaderDir;
	}

	public void setLoaderDir(String loaderDir) {
		this.loaderDir = loaderDir;
	}

	/**
	 * Example: with "1000" recorded for a path, a modifytime of 1000 gives false, while 1001 or an
	 * unrecorded path gives true.
	 */
	public boolean isModify(String fileurl,long modifytime){
		String filetime = lastModifyTime.get(fileurl);
		if(filetime!=null && filetime.equals(String.valueOf(modifytime))){
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the previously recorded time string, or null if the path had none.
	 */
	public String updateModifyTime(String fileurl,long modifytime){
		return lastModifyTime.put(fileurl, String.valueOf(modifytime));
	}
	
	public void scanNewFile(File dir){
		for(File file: dir.listFiles()){
			if(file.isDirectory()){
				this.scanNewFile(file);
			}else{
				if(!file.canRead()){
					continue;
				}
				// Files with none of the four suffixes are never recorded, so they are checked
				// again on every scan; at most one suffix can match a given name.
				if(this.isModify(file.getPath(), file.lastModified())){
					if(file.getName().endsWith(".schedule")){
						newScheduleList.add(file);
					}
					if(file.getName().endsWith(".dispatcher")){
						newDispatcherList.add(file);
					}
					if(file.getName().endsWith(".variable")){
						newVariableList.add(file);
					}
					if(file.getName().endsWith(".converter")){
						newConverterList.add(file);
					}
					
				}
			}
		}
	}
	
	public void updateAnyNewFile() throws Exception{
		File baseDir = new File(loaderDir);
		if(!baseDir.isDirectory()){
			return;
		}
		// Clearing first keeps files from an earlier scan or updateAFile call from being loaded
		// again.
		newDispatcherList.clear();
		newScheduleList.clear();
		newVariableList.clear();
		newConverterList.clear();
		this.scanNewFile(baseDir);
		if(newScheduleList.size()>0){
			schedulePool.loaderSchedules(newScheduleList);
		}
		if(newDispatcherList.size()>0){
			dispatcherPool.loaderDispatchers(newDispatcherList);
		}
		if(newVariableList.size()>0){
			variablePool.loaderVariables(newVariableList);
		}
		if(newConverterList.size()>0){
			converterPool.loaderConverters(newConverterList);
		}
		// Times are recorded only after all four loaders have returned; if any loader throws, no
		// time is recorded for any list, and the next scan picks up those files again.
		if(newScheduleList.size()>0){
			ScheduleCallablePool.switchBackToCenter();
			for(File file:newScheduleList){
				this.updateModifyTime(file.getPath(), file.lastModified());
			}
		}
		if(newDispatcherList.size()>0){
			DispatcherCallablePool.switchBackToCenter();
			for(File file:newDispatcherList){
				this.updateModifyTime(file.getPath(), file.lastModified());
			}
		}
		if(newConverterList.size()>0){
			ConverterPool.switchBackToCenter();
			for(File file:newConverterList){
				this.updateModifyTime(file.getPath(), file.lastModified());
			}
		}
		if(newVariableList.size()>0){
			VariablePool.switchBackToCenter();
			for(File file:newVariableList){
				this.updateModifyTime(file.getPath(), file.lastModified());
			}
		}
		// Concatenates the four lists' toString forms, so the log shows every loaded path in one
		// line.
		LogUtil.info(logger, "templates loaded from " + loaderDir + ": " + newScheduleList + newDispatcherList + newConverterList + newVariableList);
		
	}
	
	/**
	 * Neither checks nor records the modification time, so a changed file loaded here is still
	 * seen as modified by the next updateAnyNewFile and is loaded again.
	 */
	public void updateAFile(File file) throws Exception{
		// Directories and missing paths are ignored.
		if(file.isFile()){
			String fileName = file.getName();
			if(fileName.endsWith(".schedule")){
				newScheduleList.clear();
				newScheduleList.add(file);
				if(newScheduleList.size()>0){
					schedulePool.loaderSchedules(newScheduleList);
					ScheduleCallablePool.switchBackToCenter();
				}
			}
			if(fileName.endsWith(".dispatcher")){
				newDispatcherList.clear();
				newDispatcherList.add(file);
				if(newDispatcherList.size()>0){
					dispatcherPool.loaderDispatchers(newDispatcherList);
					DispatcherCallablePool.switchBackToCenter();
					// The dispatcher branch also calls ConverterPool.switchBackToCenter after
					// loading dispatchers.
					ConverterPool.switchBackToCenter();
				}
				
			}
			if(fileName.endsWith(".converter")){
				newConverterList.clear();
				newConverterList.add(file);
				converterPool.loaderConverters(newConverterList);
				ConverterPool.switchBackToCenter();
			}
			if(fileName.endsWith(".variable")){
				newVariableList.clear();
				newVariableList.add(file);
				if(newVariableList.size()>0){
					variablePool.loaderVariables(newVariableList);
					VariablePool.switchBackToCenter();
				}
			}
			
		}
		
	}
	
	/**
	 * Runs once after the pools are injected; an exception from a loader propagates out and fails
	 * creation of this bean.
	 */
	@PostConstruct
	public void init() throws Exception{
		this.updateAnyNewFile();
	}

}
