/*
 * Android logging wrapper. A lazily created root logger hands out tagged child loggers, and every
 * output call first filters on one static level, shared by all loggers and defaulting to WARN.
 * Messages that pass are printed, with long ones split into numbered chunks. Debug output
 * additionally needs the debug-logger marker class to be loadable.
 */
package unnamed;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Logger5
{
	/**
	 * Set to true only by getRoot, when the marker class loads; debug checks it, and so does
	 * logException through debug.
	 */
	private static boolean debugEnabled = false;
	private static Logger5 root = null;
	private String tag = "";
	private LinkedList loggers;
	private static volatile int level = Log.WARN;

	private Logger5(String s)
	{
		loggers = new LinkedList();
		setTag(s);
	}

	public static Logger5 getRoot()
	{
		if(root == null)
		{
			root = new Logger5("root");

			try
			{
				Class.forName("com.obrorio.android.debuglogger.DebugLevelLogger");
				debugEnabled = true;
				root.debug("Debug level logging is available");
			}
			catch(ClassNotFoundException e){}
		}
		return root;
	}

	/**
	 * Prints one line under this logger's tag.
	 * @param level from android.util.Log
	 */
	private void printLine(String s, int level)
	{
		Log.println(level, tag, s == null ? "null" : s);
	}

	public final synchronized Logger5 forClass(Class c)
	{
		return forName( c.getSimpleName() );
	}

	public final synchronized Logger5 forObject(Object o)
	{
		return forName( o.getClass().getSimpleName() );
	}

	public final synchronized Logger5 forName(String s)
	{
		// Each child is recorded in its parent's list through a weak reference, so the list does
		// not keep children alive.
		Logger5 l = new Logger5(s);
		if (loggers != null)
		{
			WeakReference wr = new WeakReference(l);
			loggers.add(wr);
		}
		return l;
	}

	public final void setTag(String newTag)
	{
		this.tag = "Obrorio." + newTag;
	}

	public final void logChunked(String s, int level)
	{
		if(Logger5.level <= level)
		{
			if(s.length() > 4000)
			{
				// Example: a 9001-character string gives len 2, so three chunks cover 0 to 4000,
				// 4000 to 8000, and 8000 to the end.
				int len = (s.length() - 1) / 4000;
				for (int i = 0; i <= len; i++) 
				{
					int end = (i + 1) * 4000;
					if(end >= s.length())
						printLine("chunk " + ( i + 1 ) + " of " + ( len + 1 ) + ": " + s.substring(i * 4000), level);
					else
						printLine("chunk " + ( i + 1 ) + " of " + ( len + 1 ) + ": " + s.substring(i * 4000, end), level);
				}
			}
			else
				printLine(s, level);
		}
	}

	public final void verbose(String s)
	{
		logChunked(s, Log.VERBOSE);
	}

	public final void debug(String s)
	{
		if ( debugEnabled )
			logChunked(s, Log.DEBUG);
	}

	public final void error(String s)
	{
		logChunked(s, Log.ERROR);
	}

	public final void warn(String s)
	{
		logChunked(s, Log.WARN);
	}

	public final void logException(Throwable t)
	{
		debug("An exception occurred");
		StackTraceElement[] stackTraceElements = t.getStackTrace();
		String stackTrace = "";
		for(StackTraceElement element : stackTraceElements)
		{
			stackTrace += element.toString() + "\n";
		}
		debug(stackTrace);
	}

	public final void logKeyValue(String key, Object value)
	{
		// Runs only at VERBOSE; byte arrays are decoded with the platform default charset, and
		// JSON values go through JsonConfig.toJsonString.
		if(level <= Log.VERBOSE)
		{
			if (value == null)
				verbose("..." + key + "=null");
			else if (value instanceof byte[])
				verbose("..." + key + "=" + new String((byte[]) value));
			else if (value instanceof JsonConfig)
				verbose("..." + key + "=" + JsonConfig.toJsonString((Object) ((JsonConfig) value).json));
			else if (value instanceof JSONObject || value instanceof JSONArray)
				verbose("..." + key + "=" + JsonConfig.toJsonString(value));
			else
				verbose("..." + key + "=" + value);
		}
	}
}
