package com.obneren.framework.core.serialization;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;

import com.obneren.framework.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Helpers for Base64 and Java serialization that report failure as null instead of throwing.
 */
public class SerializationUtils {
	/** Deserialize the String to Object. Does not throw any exception. */
	public static Object deserializeFromString(String data)
	{
		try
		{
			// Base64 text is ASCII, so the default charset of getBytes does not change it. Null
			// data ends in the catch and returns null.
			ByteArrayInputStream bais = new ByteArrayInputStream(data.getBytes());
			Base64InputStream b64is = new Base64InputStream(bais,Base64.DEFAULT);
			ObjectInputStream ois = new ObjectInputStream (b64is);  
			Object readObject = ois.readObject();
			ois.close();
			b64is.close();
			bais.close();
			return readObject;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** Deserialize the byte[] to Object. Does not throw any exception. */
	@SuppressLint("NewApi")
	public static Object deserialize(byte[] data)
	{
		return deserializeWithFlag(data, false);
	}

	/** Deserialize the byte[] to Object. Does not throw any exception.
	 * 
	 * @param usePlainStream true to read with a plain ObjectInputStream instead of SafeObjectInputStream. */
	@SuppressLint("NewApi")
	public static Object deserializeWithFlag(byte[] data, boolean usePlainStream)
	{
		try 
		{
			ObjectInputStream ois;
			if (usePlainStream)
			{
				// Use this plain stream for compatibility.
				ois = new ObjectInputStream (new ByteArrayInputStream(data));
				Object readObject = ois.readObject();
				ois.close();
				return readObject;
			}
			else
			{
				// Read through the checking stream instead of a plain one.
				ois = new SafeObjectInputStream (new ByteArrayInputStream(data));
				Object readObject = ois.readObject();
				ois.close();
				return readObject;
			}
		}
		catch (Exception e) 
		{ 
			// Here shows that the data might be class String.
			
			if (AppConfig.debug) e.printStackTrace();
			
			// If reading an object fails, the bytes are read again as one string written by
			// writeUTF, the form serialize falls back to. Returns null if that fails too.
			Object readObject = null;
			try 
			{
				// Use this plain ois to deserialize String.
				ObjectInputStream ois = new ObjectInputStream (new ByteArrayInputStream(data));
				readObject = ois.readUTF();
			}
			catch (Exception ee) {}
			return readObject;
		}
		catch (OutOfMemoryError oome)
		{
			return null;
		}
	}

	/** Use this method to serialize the object. This method does not throw any exception.  */
	@SuppressLint("NewApi")
	public static String serializeToString(Serializable object)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try 
		{
			// Consider replacing Java serialization with JSON to avoid possible security problems.
			ObjectOutputStream oos = new  ObjectOutputStream(bos);
			oos.writeObject(object);
			byte[] byteMsg = bos.toByteArray();
			bos.close();
			ByteArrayOutputStream b64os = new ByteArrayOutputStream ();
			// DEFAULT flags insert line breaks into the output, and Base64InputStream with the
			// same flags reads them back.
			Base64OutputStream ob64os = new Base64OutputStream(b64os, Base64.DEFAULT);
			ob64os.write(byteMsg);
			// Closing writes the final partial group and padding, so toByteArray must come after
			// close.
			ob64os.close();
			b64os.close();
			return new String(b64os.toByteArray());
		} 
		catch (Exception e) 
		{ 
			if (AppConfig.debug) e.printStackTrace();
			return null;
		}
	}

	/** Consider replacing Java serialization with JSON to avoid possible security problems. */
	public static byte[] serialize(Object obj) 
	{
		ByteArrayOutputStream bos;
		try 
		{
			// Consider replacing Java serialization with JSON to avoid possible security problems.
			bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new  ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.flush(); 
			oos.close();
		} 
		catch(IOException e) 
		{ 
			if (AppConfig.debug) e.printStackTrace();
			// writeUTF only works when obj is a String. Any other type ends in ClassCastException
			// and returns null.
			try
			{
				// Here shows that it might be String class.
				bos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new  ObjectOutputStream(bos);
				oos.writeUTF((String)obj);
				oos.flush(); 
				oos.close();
			}
			catch (IOException | ClassCastException e2) { return null; }
		}
		catch (OutOfMemoryError oome)
		{
			return null;
		}
		return bos.toByteArray();
	}}
