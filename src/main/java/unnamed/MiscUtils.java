/*
 * Static helpers for SHA-1 hex hashing, epoch seconds, lenient boolean reads from a ConfigNode,
 * quiet closing, and mapping arbitrary names to safe file names.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public final class MiscUtils
{
	private static String tag = "Utils";
	private static Logger5 log = Logger5.getRoot().forName(tag);
	private static char[] HEX_DIGITS = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
	
	public static String sha1(String text)
	{
		MessageDigest crypt = null;
		try
		{
			crypt = MessageDigest.getInstance("SHA-1");
		}
		catch (NoSuchAlgorithmException e)
		{
			Logger5.getRoot();
			e.getMessage();
		}

		byte[] digest = crypt.digest( text.getBytes() );

		String ret = "";
		for (int i=0; i<digest.length; ++i)
		{
			// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair: byte
			// 0x0a gives "10a" and then "0a". The output is lowercase.
			ret += Integer.toString( ( digest[i] & 0xff ) + 0x100, 16 ).substring( 1 );
		}

		return ret;
	}
	
	public static long nowSeconds()
	{
		return Calendar.getInstance().getTime().getTime() / 1000;
	}
	
	public static Boolean getBoolean(ConfigNode target, String key, Boolean defaultValue)
	{
		// Tried in order: a Boolean, then an int where non-zero is true, then a string where "0"
		// or "false" (after trimming and lowercasing) is false and any other text is true. A key
		// absent in all three forms gives defaultValue.
		Boolean value = target.getBoolean(key, null);
		if(value == null)
		{
			Integer tmp = target.getInt(key, null);
			if(tmp == null)
			{
				String strval = target.getString(key, null);
				if(strval == null) return defaultValue;
				strval = strval.toLowerCase().trim();
				return (strval.equals("0") || strval.equals("false")) ? false : true;
			}
			else return (tmp.intValue() != 0) ? true : false;
		}
		else
		{
			if(value != null)
				return value;
			else 
				return defaultValue;
		}
	}

	private static String toHex(byte[] data) 
	{
		char[] out = new char[data.length << 1];
		
		int i = 0, j = 0;
		for (; i < data.length; i++) {
			out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
			out[j++] = HEX_DIGITS[0x0F & data[i]];
		}
		return new String(out);
	}

	public static void closeQuietly(Closeable closeable) 
	{
		if(closeable != null)
		{
			try 
			{
				closeable.close();
			} 
			catch (IOException e) 
			{}
		}
	}

	public static String sanitizeFileName(String filename)
	{
		String result = filename.replaceAll("[^a-zA-Z0-9_-]+", "_");

		// Names over 80 characters keep the first 30 and the last 40 around "__", 72 characters in
		// total.
		if(result.length() > 80)
		{
			result = result.substring(0, 30) + "__" + result.substring(result.length() - 40);
		}

		if(!filename.equals(result))
		{
			String pref = "";
			try
			{
				MessageDigest digest = MessageDigest.getInstance("SHA-1");
				digest.reset();
				digest.update(filename.getBytes());
				pref = toHex( digest.digest() );
			} 
			catch (NoSuchAlgorithmException e) 
			{
				log.error(e.getMessage());
				log.logException(e);
			}

			// Any changed name gets the uppercase hex SHA-1 of the original as a prefix, so "a b"
			// becomes that hash, then "_", then "a_b".
			result = pref + "_" + result;
		}

		return result;
	}
}
