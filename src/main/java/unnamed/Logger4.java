/*
 * Level-gated logging helpers whose static switches are normally set together by
 * LockScreenManager.applyDebugFlags. When a level is on, each log method captures its caller from
 * the stack and builds a message of a bracketed file:line:method() prefix followed by the
 * String.format output. The message is assembled in a local StringBuilder inside each method.
 */
package unnamed;

public final class Logger4 {
	
	private static boolean infoEnabled;
	private static boolean warnEnabled;
	private static boolean debugEnabled;
	private static boolean traceEnabled;
	private static boolean errorEnabled;

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static void setInfoEnabled(boolean enabled) {
		infoEnabled = enabled;
	}
	
	public static void setWarnEnabled(boolean enabled) {
		warnEnabled = enabled;
	}
	
	public static void setTraceEnabled(boolean enabled) {
		traceEnabled = enabled;
	}

	public static void setErrorEnabled(boolean enabled) {
		errorEnabled = enabled;
	}

	public static final class CallerInfo {
		public String className;
		public String methodName;
		public String fileName;
		public int lineNumber;
	}
	
	private static CallerInfo captureCaller() {

		// Index 2 skips this method and the logging method to reach the caller
		StackTraceElement myTraceElement = new Throwable().getStackTrace()[2];
		CallerInfo ci = new CallerInfo();
		ci.className = myTraceElement.getClassName();
		// Keeps only the text after the last occurrence of the character with code 46; if that
		// character is absent, lastIndexOf gives -1 and the whole name is kept.
		ci.className = ci.className.substring(ci.className.lastIndexOf(46) + 1);
		ci.methodName = myTraceElement.getMethodName();
		ci.fileName = myTraceElement.getFileName();
		ci.lineNumber = myTraceElement.getLineNumber();
		
		return ci;
	}
	
	private static String formatCaller(CallerInfo ci) {

		return "[" + ci.fileName + ":" + ci.lineNumber + ":" + ci.methodName + "()" + "] ";
	}
	
	public static void logInfo(String format, Object...obj) {

		if(!infoEnabled) {
			return;
		}

		StringBuilder message = new StringBuilder();

		CallerInfo ci = captureCaller();
		// String.format throws IllegalFormatException when the arguments do not fit the format;
		// the level check above skips this work when the level is off.
		message.append(formatCaller(ci)).append(String.format(format, obj));
	}

	public static void logWarning(String format, Object...obj) {

		if(!warnEnabled) {
			return;
		}

		StringBuilder message = new StringBuilder();

		CallerInfo ci = captureCaller();
		message.append(formatCaller(ci)).append(String.format(format, obj));
	}

	public static void logError(String format, Object...obj) {

		if(!errorEnabled) {
			return;
		}

		StringBuilder message = new StringBuilder();

		CallerInfo ci = captureCaller();
		message.append(formatCaller(ci)).append(String.format(format, obj));
	}
}
