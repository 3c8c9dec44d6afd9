/*
 * Provides lowercase hex digests and a process-wide counter; generateId turns the next counter
 * value into an MD5 hex string.
 */
package com.welvatro.gammasspsdk.internal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class HashUtil {

	static private final AtomicLong counter = new AtomicLong(1);

	/**
	 * Lock-free advance that retries if another thread moved the counter; returns 1 to
	 * Long.MAX_VALUE - 1, wrapping to 1 after MAX_VALUE - 1.
	 */
	static public long nextId()
	{
		long cid;
		long nid;
		do
		{
			cid = counter.get();
			nid = ((cid + 1) > (Long.MAX_VALUE - 1)) ? 1 : cid + 1;
		}
		while (!counter.compareAndSet(cid, nid));

		return cid;
	}

	public static String sha1Hex(String input)
	{
		StringBuilder hexString = new StringBuilder();
		try
		{
			MessageDigest algorithm = MessageDigest.getInstance("SHA-1");
			byte[] inputBytes = input.getBytes("UTF-8");
			algorithm.update(inputBytes, 0, inputBytes.length);
			byte messageDigest[] = algorithm.digest();
			
			// Uppercase %02X output is lowered to 40 hex digits; any exception, including a null
			// input, returns "".
			for(byte b : messageDigest)
			{
				hexString.append(String.format("%02X", b));
			}

			return hexString.toString().toLowerCase(Locale.US);
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public static String generateId()
	{
		return md5Hex(Long.toString(nextId()));
	}

	public static String md5Hex(String input)
	{
	    try
		{
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        // Uses the platform default charset, unlike sha1Hex, which encodes UTF-8.
	        md.update(input.getBytes());
	 
	        byte byteData[] = md.digest();
	 
	        // Convert each byte to two hex digits
	        StringBuilder sb = new StringBuilder();
	        for (int i = 0; i < byteData.length; i++)
			{
	         // Masking with 0xFF avoids sign extension, so byte -1 becomes "ff"; a value of 5 is
	         // padded to "05".
	         String hex = Integer.toHexString((byteData[i] & 0xFF));
	         while (hex.length() < 2)
	         {
	          hex = "0" + hex;
	         }
	         sb.append(hex);
	        }
	        return sb.toString();
	}
	    catch (NoSuchAlgorithmException e)
		{
	            e.printStackTrace();
	    }
	    return "";
	}
}
