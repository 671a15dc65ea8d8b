/*
 * Extends ZipOutputStream so the in-memory list of central directory entries stays bounded. It
 * does this through reflection on the superclass's private names, xentries, written, finished and
 * current fields, its private ensureOpen, writeCEN and writeEND methods, and its first declared
 * nested class. Whenever closeEntry finds thresold or more pending entries, it appends them to a
 * temp file as ExZipEntry records and empties the list. finish first replays the temp file through
 * writeCEN, then the remaining in-memory entries, then writes the end record with the combined
 * count. A path must be set with setTempFile before finish, and before any spill.
 */
package com.ca.arcflash.service.zip;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashSet;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class ExZipOutputStream extends ZipOutputStream{
	private static final Logger logger=Logger.getLogger(ExZipOutputStream.class);
	/**
	 * The superclass's own list object, so entries it adds are visible here without copying.
	 */
	private Vector Refxentries;
	private HashSet<String> Refnames;
	private static int thresold=4096;
	private boolean needCatalog=false;
	private Path tempFile;
	int count=0;
	private static Class<ZipOutputStream> superclazz=ZipOutputStream.class;
	/**
	 * The first nested class of ZipOutputStream, used below through its entry and offset fields
	 * and its (ZipEntry, long) constructor.
	 */
	private static Class innerClass=superclazz.getDeclaredClasses()[0];
	
	public ExZipOutputStream(OutputStream out) {
		super(out);
		Refnames=(HashSet<String>) getSuperField("names");
		Refxentries=(Vector) getSuperField("xentries");
	}
	
	@Override
	public void closeEntry() throws IOException {
		super.closeEntry();
		if(Refnames!=null){
			// Emptying the superclass's name set after every entry keeps it from growing with the
			// archive.
			Refnames.clear();
		}
		// Spill the central directory entries to the temp file once too many are held in memory
		if(Refxentries!=null && Refxentries.size()>=thresold){
			// Tells finish that earlier entries live on disk and must be replayed before the
			// in-memory ones.
			needCatalog=true;
			writeToCatalog();
			Refxentries.clear();
		}
	}
	
	@Override
	public void finish() throws IOException {
			invokeSupreMethod("ensureOpen",new Object[]{});
			if ((Boolean)getSuperField("finished")) {
				return;
			}

			if (!isSuperCurrentNull()){
				closeEntry();
			}

			// Bytes written so far, where the central directory starts.
			long off = (Long)getSuperField("written");
			if(needCatalog){
				loadCatalog();
			}

			// Disk records go first in spill order, then the last in-memory batch, so the central
			// directory keeps entry order.
			if (!Refxentries.isEmpty()) {
				for (Object o:Refxentries) {
					invokeSupreMethod("writeCEN", new Object[]{o},innerClass);
				}
				count+=Refxentries.size();
			}
			// With 10000 entries, batches are spilled at the 4096th and 8192nd, leaving 1808 in
			// memory, so count becomes 8192 + 1808 = 10000. That total replaces xentries as a list
			// reporting this size.
			setSuperList(count);
			long written = (Long)getSuperField("written");
			invokeSupreMethod("writeEND",new Object[]{off, written - off},long.class,long.class);
			// Marking the stream finished makes a later finish call return early.
			setSuperFinished(true);	
			removeCatalog();
	}
	public void removeCatalog(){
	    	// Delete failures are ignored, so a leftover temp file does not fail the archive.
	    	if(Files.exists(tempFile)){
	    		try {
					Files.delete(tempFile);
				} catch (IOException e) {
				}
	    	}
	}
	
	private boolean isSuperCurrentNull(){
		try {
			Field currentField=superclazz.getDeclaredField("current");
			currentField.setAccessible(true);
			return currentField.get(this)==null;
		} catch (NoSuchFieldException | SecurityException | IllegalArgumentException
				| IllegalAccessException e) {
			// A reflection failure counts as no open entry, so finish skips closeEntry.
			return true;
		}
	}
	public void setTempFile(Path path){
		this.tempFile=path;
		// Clears any file already at the path, since writeToCatalog only appends.
		removeCatalog();
	}
	
	private void writeToCatalog() throws IOException {
		if(!tempFile.toFile().exists()){
			Files.write(tempFile, new byte[]{}, StandardOpenOption.CREATE);
		}
		for(Object o:Refxentries){
			// Each record is an 8-byte length plus the body, the layout loadCatalog reads back.
			Files.write(tempFile, convertToByteArray(o), StandardOpenOption.APPEND);
		}
	}
	private byte[] convertToByteArray(Object o)throws IOException{
		ZipEntry entry=(ZipEntry)getClassFieldValue(innerClass, "entry", o);
		long offset=(long)getClassFieldValue(innerClass, "offset", o);
		return new ExZipEntry(entry,offset).toByteArray();
	}
	private Object getSuperField(String name){
		try {
			Field field=superclazz.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(this);
		} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
			if(logger.isDebugEnabled()){
				logger.debug("Fail to get the super class field "+name, e);
			}
		}
		return null;
	}
	
	private void setSuperList(int size){
		try {
			Field field=superclazz.getDeclaredField("xentries");
			field.setAccessible(true);
			FakeVector fv=new FakeVector();
			fv.setFakeSize(size);
			field.set(this,fv);
		} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
			if(logger.isDebugEnabled()){
				logger.debug("Fail to set the super class field xentries",e);
			}
		}
	}
	
	private void setSuperFinished(boolean value){
		try {
			Field field=superclazz.getDeclaredField("finished");
			field.setAccessible(true);
			field.setBoolean(this,value);
		} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
			if(logger.isDebugEnabled()){
				logger.debug("Fail to set the super class field finished", e);
			}
		}
	}
	
	private Object invokeSupreMethod(String methodname,Object[] args,Class<?>... parameterTypes) throws IOException{
		try {
			Method method=superclazz.getDeclaredMethod(methodname,parameterTypes);
			method.setAccessible(true);
			return method.invoke(this, args);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			// A write that fails reaches the caller, so a truncated archive is not taken as written
			if(e.getCause() instanceof IOException){
				throw (IOException)e.getCause();
			}
			// Other failures are only logged at debug level, and the call returns null.
			if(logger.isDebugEnabled()){
				logger.debug("Fail to invoke super class methoed "+ methodname,e);
			}
		}
		return null;
	}
	
	private Object getInnerClassObject(Object... initparam){
		try {
			// Rebuilds the superclass's per-entry record from a reloaded ZipEntry and its offset;
			// returns null on failure.
			Constructor c=innerClass.getConstructor(ZipEntry.class,long.class);
			c.setAccessible(true);
			return c.newInstance(initparam);
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
				| NoSuchMethodException | SecurityException e) {
			if(logger.isDebugEnabled()){
				logger.debug("Fail to create the inner class instance "+ innerClass,e);
			}
		}
		return null;
	}
	
	private void loadCatalog() throws IOException {
		try(FileInputStream fis=new FileInputStream(tempFile.toFile());){
			int read;
			byte[] data=new byte[8];
			while((read=fis.read(data))>0){
				// The first 8 bytes of each record give the length of the body that follows.
				int size=(int)ExZipEntry.ConvertToLong(data);
				byte[] record=new byte[size];
				fis.read(record);
				ExZipEntry entry=new ExZipEntry(record);
				invokeSupreMethod("writeCEN",new Object[]{getInnerClassObject(entry.getZipEntry(),entry.offset)},innerClass);
				count++;
			}
		}	
	}
	
	private Object getClassFieldValue(Class<?> clazz, String name,
			Object instance) {
		try {
			Field field = clazz.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(instance);
		} catch (NoSuchFieldException | SecurityException
				| IllegalArgumentException | IllegalAccessException e) {
			if(logger.isDebugEnabled()){
				logger.debug("Fail to get the field ["+ name +"]in class " + clazz,e);
			}
		}
		return null;
	}
	
	// Reports a given entry count without holding any entries
	private static class FakeVector<T> extends Vector<T>{
		private static final long serialVersionUID = 64517232438156616L;
		int fakesize=0;
		void setFakeSize(int size){
			fakesize=size;
		}
		@Override
		public int size(){
			// Only size is overridden; the vector itself holds no elements.
			return fakesize;
		}
	}
}
