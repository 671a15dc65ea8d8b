/*
 * Converts one zip entry's metadata (name, DOS time, CRC, sizes, method, flag, extra, comment) and
 * an offset into a byte record, and rebuilds a ZipEntry from such a record. toByteArray writes
 * fixed-width big-endian numbers and length-prefixed byte fields, then wraps the whole body in one
 * more 8-byte length prefix. The byte[] constructor takes the body without that outer prefix. It
 * reads the fields back in the same order, using readoffset as a cursor that each private Convert
 * reader advances. xdostime and flag are read and written through reflection on ZipEntry's private
 * fields.
 */
package com.ca.arcflash.service.zip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.zip.ZipEntry;

import org.apache.log4j.Logger;

public class ExZipEntry implements Serializable{
	private static final Logger logger = Logger.getLogger(ExZipOutputStream.class);
	String name;
	long xdostime=-1;
	long crc=-1;
	long size=-1;
	long csize=-1;
	int method=-1;
	int flag=0;
	byte[] extra;
	String comment;
	long offset;
	/**
	 * Read cursor for the byte[] constructor; each reader takes its current value as the start and
	 * then advances it by the bytes it consumed.
	 */
	int readoffset=0;
	public ExZipEntry(ZipEntry entry,long offset){
		this.name=entry.getName();
		this.crc=entry.getCrc();
		this.size=entry.getSize();
		this.csize=entry.getCompressedSize();
		this.method=entry.getMethod();
		this.extra=entry.getExtra();
		this.comment=entry.getComment();
		// The raw private DOS time and flag bits are copied instead of going through getTime, so
		// getZipEntry can put back exactly the stored values.
		this.xdostime=(long)getClassFieldValue(ZipEntry.class, "xdostime", entry);
		this.flag=(int)getClassFieldValue(ZipEntry.class, "flag", entry);
		this.offset=offset;
	}
	
	/**
	 * For name "a" with no extra and no comment, the body is 8+9+8+8+8+8+4+4+8+8 = 73 bytes, and
	 * 81 bytes are returned with the outer prefix.
	 */
	public byte[] toByteArray() throws IOException{
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		bos.write(ConvertToByte(offset));
		bos.write(ConvertToByte(name));
		bos.write(ConvertToByte(xdostime));
		bos.write(ConvertToByte(crc));
		bos.write(ConvertToByte(size));
		bos.write(ConvertToByte(csize));
		bos.write(ConvertToByte(method));
		bos.write(ConvertToByte(flag));
		bos.write(ConvertToByte(extra));
		bos.write(ConvertToByte(comment));
		return ConvertToByte(bos.toByteArray());
	}
	
	/**
	 * Field order here must match toByteArray exactly; changing one order without the other
	 * misreads every later field.
	 */
	public ExZipEntry(byte[] data){
		readoffset=0;
		offset=ConvertToLong(data,readoffset);
		name=ConvertToString(data,readoffset);
		xdostime=ConvertToLong(data,readoffset);
		crc=ConvertToLong(data,readoffset);
		size=ConvertToLong(data,readoffset);
		csize=ConvertToLong(data,readoffset);
		method=ConvertToInt(data,readoffset);
		flag=ConvertToInt(data,readoffset);
		extra=ConvertToByteArray(data,readoffset);
		comment=ConvertToString(data,readoffset);
	}
	
	/**
	 * Public setters restore most values, then flag and xdostime are written straight into the
	 * private fields of the new entry.
	 */
	public ZipEntry getZipEntry(){
		ZipEntry entry=new ZipEntry(this.name);
		entry.setSize(size);
		entry.setMethod(this.method);
		entry.setCompressedSize(this.csize);
		entry.setComment(this.comment);
		entry.setExtra(this.extra);
		entry.setCrc(this.crc);
		setClassFieldIntValue(ZipEntry.class, "flag", entry, flag);
		setClassFieldLongValue(ZipEntry.class, "xdostime", entry, xdostime);
		return entry;
	}
	private void setClassFieldIntValue(Class<?> clazz, String name,
			Object instance, int value) {
		try {
			Field field = clazz.getDeclaredField(name);
			field.setAccessible(true);
			field.setInt(instance, value);
		} catch (NoSuchFieldException | SecurityException
				| IllegalArgumentException | IllegalAccessException e) {
			if(logger.isDebugEnabled()){
				logger.debug("Fail to set the class field "+ name,e);
			}
		}
	}
	private void setClassFieldLongValue(Class<?> clazz,String name,Object instance,long value){
		try {
			Field field=clazz.getDeclaredField(name);
			field.setAccessible(true);
			field.setLong(instance, value);
		} catch (NoSuchFieldException | SecurityException
				| IllegalArgumentException | IllegalAccessException e) {
			if(logger.isDebugEnabled()){
				logger.debug("Fail to set the value to class ["+clazz+"] field ["+name+"]",e);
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
				logger.debug("Fail to get the value to class ["+clazz+"] field ["+name+"]",e);
			}
		}
		return null;
	}
	
	/**
	 * Big-endian: bytes 00 00 00 00 00 00 01 02 give 0x0102 = 258.
	 */
	private long ConvertToLong(byte[] data,int offset){
		long x=0;
		for(int i=0;i<8;i++){
			x=x<<8;
			x|=(data[offset+i]&0xFF);
		}
		readoffset+=8;
		return x;
	}
	
	/**
	 * Cursor-free variant, used to decode the 8-byte record length prefix before a record body is
	 * read.
	 */
	public static long ConvertToLong(byte[] data){
		long x=0;
		for(int i=0;i<8;i++){
			x=x<<8;
			x|=(data[i]&0xFF);
		}
		return x;
	}	
	private int ConvertToInt(byte[] data,int offset){
		int x=0;
		for(int i=0;i<4;i++){
			x=x<<8;
			x|=(data[offset+i]&0xFF);
		}
		readoffset+=4;
		return x;
	}
	
	// Reads an 8-byte length prefix followed by that many bytes
	private byte[] ConvertToByteArray(byte[] data,int offset){
		// This read already advances the cursor past the 8 length bytes, so only the payload
		// length is added below.
		int length=(int)ConvertToLong(data,offset);
		// A zero length yields an empty array, so a null extra written as length 0 comes back as
		// an empty array, not null.
		if(length==0){
			return new byte[]{};
		}
		readoffset+=length;
		return Arrays.copyOfRange(data, offset+8, offset+8+length);
	}
	
	private String ConvertToString(byte[] data,int offset){
		byte[] strdata=ConvertToByteArray(data,offset);
		// Both a null string and an empty string are written as length 0, and both decode as null.
		if(strdata.length==0){
			return null;
		}else{
			// new String and getBytes both use UTF-8, so names the platform charset cannot encode (any
			// non-ASCII name under a C locale) come back unchanged.
			return new String(strdata, java.nio.charset.StandardCharsets.UTF_8);
		}
	}
	
	private byte[] ConvertToByte(long value){
		byte[] ret=new byte[8];
		for(int i=0;i<ret.length;i++){
			// Byte i is taken from bits 8*i upward and stored from the end, so 258 becomes 00 00
			// 00 00 00 00 01 02.
			ret[ret.length-1-i]=(byte)((value>>(i<<3))&0xFF);
		}
		return ret;
	}
	
	private byte[] ConvertToByte(int value){
		byte[] ret=new byte[4];
		for(int i=0;i<ret.length;i++){
			ret[ret.length-1-i]=(byte)((value>>(i<<3))&0xFF);
		}
		return ret;
	}
	
	private byte[] ConvertToByte(byte[] value){
		// Null is written as a bare zero length prefix with no payload.
		if(value==null){
			value=new byte[]{};
		}
		int balen=value.length;
		byte[] ret=new byte[8+balen];
		System.arraycopy(ConvertToByte((long)balen), 0, ret, 0, 8);
		if(balen!=0){
			System.arraycopy(value, 0, ret, 8, balen);
		}
		return ret;
	}
	
	private byte[] ConvertToByte(String value){
		byte[] data= value==null?null:value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		return ConvertToByte(data);
	}
}
