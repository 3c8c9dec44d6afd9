package unnamed;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Package names of the apps running now, from the source each Android version allows.
 */
public final class RunningApps {

	/** How far back usage events count as running. */
	private static final long USAGE_WINDOW_MILLIS = 10000L;

	private RunningApps() {
	}

	/**
	 * Apps used in the last seconds, from usage stats (needs the usage access permission).
	 * Returns null when nothing is reported.
	 */
	public static String[] fromUsageStats(Context context) {
		UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
		if (manager == null) {
			return null;
		}
		long now = System.currentTimeMillis();
		List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
				now - USAGE_WINDOW_MILLIS, now);
		if (stats == null || stats.isEmpty()) {
			return null;
		}
		Set<String> packages = new LinkedHashSet<>();
		for (UsageStats stat : stats) {
			if (stat.getLastTimeUsed() >= now - USAGE_WINDOW_MILLIS) {
				packages.add(stat.getPackageName());
			}
		}
		return packages.toArray(new String[0]);
	}

	/**
	 * Foreground app processes read from /proc: a process whose cgroup is not the background group
	 * and whose command line is a package name. Returns null when /proc cannot be read.
	 */
	public static String[] fromProcesses() {
		File[] entries = new File("/proc").listFiles();
		if (entries == null) {
			return null;
		}
		Set<String> packages = new LinkedHashSet<>();
		for (File entry : entries) {
			if (!entry.isDirectory() || !entry.getName().matches("\\d+")) {
				continue;
			}
			String cgroup = readFirstLines(new File(entry, "cgroup"));
			String cmdline = readFirstLines(new File(entry, "cmdline"));
			if (cgroup == null || cmdline == null) {
				continue;
			}
			if (cgroup.contains("bg_non_interactive")) {
				continue;
			}
			String name = cmdline.trim();
			int end = name.indexOf('\0');
			if (end >= 0) {
				name = name.substring(0, end);
			}
			int colon = name.indexOf(':');
			if (colon > 0) {
				name = name.substring(0, colon);
			}
			if (name.contains(".") && !name.startsWith("/")) {
				packages.add(name);
			}
		}
		return packages.toArray(new String[0]);
	}

	/**
	 * Packages of the running tasks' top activities (Android 4.4 and below report all apps).
	 */
	@SuppressWarnings("deprecation")
	public static String[] fromRunningTasks(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return null;
		}
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(10);
		if (tasks == null) {
			return null;
		}
		List<String> packages = new ArrayList<>();
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if (task.topActivity != null) {
				packages.add(task.topActivity.getPackageName());
			}
		}
		return packages.toArray(new String[0]);
	}

	private static String readFirstLines(File file) {
		StringBuilder builder = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line).append('\n');
			}
		} catch (IOException | SecurityException e) {
			return null;
		}
		return builder.toString();
	}
}
