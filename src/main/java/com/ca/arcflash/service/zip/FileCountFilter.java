/*
 * Wraps an optional filter and counts every accepted file and directory. It returns true only for
 * directories, so a directory listing yields just subdirectories to descend into. isExceed
 * compares the running count against the threshold.
 */
package com.ca.arcflash.service.zip;

import java.io.File;
import java.io.FileFilter;

public class FileCountFilter implements FileFilter{

	FileFilter filter;
	long count=0;
	long threshold;
	FileCountFilter(FileFilter filter,long threshold){
		this.filter=filter;
		this.threshold=threshold;
	}
	@Override
	public boolean accept(File pathname) {
		boolean accepted=true;
		if(filter!=null){
			accepted=filter.accept(pathname);
		}
		if(accepted){
			if(pathname.isFile()){
				count++;
				// Files are counted but rejected, so they never appear in the listing result.
				return false;
			}else if(pathname.isDirectory()){
				count++;
				return true;
			}else{
				return false;
			}
		}
		return false;
	}
	public boolean isExceed(){
		// Strictly greater: with threshold 100, a count of 100 is not yet exceeded.
		if(count>this.threshold){
			return true;
		}else{
			return false;
		}
	}
	public void reset(){
		count=0;
	}
	public long getCount(){
		return count;
	}
	public void addCount(){
		count++;
	}
}
