/*
 * Keeps one in-memory set of advertisements fetched from a server, filters them against the
 * device, the user's profile and local history, and hands the ads that pass to AdSlotManager.
 * restoreAndSync first tries the ad list and slot meta saved in preferences and falls back to
 * syncAds and syncMeta, which fetch over Rx, persist the JSON with a sync time and retry failures
 * after a delay. filterAds runs each ad through getFilterResult and then further checks, and
 * rebuilds adMap and sortedAdList under the instance monitor. Locally blocked ad ids and completed
 * packages live in two SQLite tables mirrored in lists guarded by filterLock and packageLock. init
 * must run before getInstance.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import co.draretec.MainApplication;
import co.draretec.model.Advertisement;
import co.draretec.model.AdvertisementJSONManager;
import co.draretec.model.FloatingSlotMeta;
import co.draretec.model.FloatingSlotMetaJsonManager;
import co.draretec.model.PersonalProfile;
import co.draretec.model.Region;
import co.draretec.network.DraretecService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public final class AdManager3 {
	public static final String TAG = Logger6.tagFor(AdManager3.class);

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static AdManager3 Instance;

	/**
	 * Set by init and used by every static helper for the databases, the package manager, location
	 * and preferences.
	 */
	private static Context context;

	/**
	 * At Integer.MAX_VALUE the branch that gives up and resets a retry counter is reached only
	 * after that many failures, so a failing sync keeps retrying.
	 */
	private final int maxRetryCount = Integer.MAX_VALUE;
	private final int retryDelayLimit = 10000;

    /**
     * Rebuilt by each filterAds run: passedAdIds lists passing ids, as in "12,15", and
     * filteredAdInfo holds "(id,code)" pairs for rejected ads, as in "(7,102)(9,201)".
     */
    public String passedAdIds, filteredAdInfo;

	/**
	 * Becomes true the first time a check needs the lock list and completed packages, so
	 * loadFilterList and loadCompletedPackages run only once; both append to their lists without
	 * clearing them.
	 */
	private boolean loaded = false;
	/**
	 * Server time string of the last successful ad sync, restored from preferences and compared by
	 * parseSyncTimes with the time the server reports.
	 */
	private String lastAdSyncTime = null;
	String lastMetaSyncTime = null;
	/**
	 * Consecutive failure counts; each is reset to 0 after a successful sync of its kind and picks
	 * the delay in retryDelay.
	 */
	private int adSyncRetryCount = 0;
	private int metaSyncRetryCount = 0;
	/**
	 * Keyed by ad id and holding the same objects as sortedAdList; removeAd drops entries only
	 * from sortedAdList, so adMap keeps them until the next filterAds run.
	 */
	private HashMap<Integer, Advertisement> adMap;
	ArrayList<Advertisement> sortedAdList;
	/**
	 * Ad ids blocked locally, mirrored in the AdFilterList table; guarded by filterLock.
	 */
	private ArrayList<Integer> filterList;
	/**
	 * Package names from completion rows with ad type 1; completedPackagesOther gets type 2 from
	 * recordInstall and every other type from loadCompletedPackages; both are guarded by
	 * packageLock.
	 */
	private ArrayList<String> completedPackages;
	private ArrayList<String> completedPackagesOther;
	/**
	 * Number of AdCompleteList rows whose time falls within the last 30 days, counted by
	 * loadCompletedPackages and compared in checkAdMaxCount.
	 */
	private int recentCompleteCount;
	/**
	 * packageLock guards the completed lists, filterLock guards filterList and syncLock guards the
	 * two syncing flags; adMap and sortedAdList are guarded by the instance monitor instead.
	 */
	private Object packageLock, filterLock, syncLock;
	/**
	 * Set under syncLock before a request and cleared on success, on final failure or just before
	 * a retry, so only one request of each kind is in flight.
	 */
	private boolean adSyncing, metaSyncing;

	private AdManager3() {
		loaded = false;
		adMap = new HashMap<Integer, Advertisement>();
		sortedAdList = new ArrayList<Advertisement>();
		filterList = new ArrayList<Integer>();
		completedPackages = new ArrayList<String>();
		completedPackagesOther = new ArrayList<String>();

		recentCompleteCount = 0;
		packageLock = new Object();
		filterLock = new Object();
		syncLock = new Object();

		adSyncing = false;
		metaSyncing = false;
	}

	/**
	 * Only stores the context; the instance is built later, and getInstance throws until this has
	 * run.
	 */
	public static void init(final Context context) {
		AdManager3.context = context;
	}

	public static AdManager3 getInstance() {
		if (context == null) {
			throw new IllegalArgumentException("must be initialized");
		}

		if (Instance == null) {
			Instance = new AdManager3();
		}

		return Instance;
	}

	/**
	 * Slot pointers are loaded first, then ads and meta are handled independently: each one whose
	 * saved copy is missing, or that restore is false for, is synced with a null server time,
	 * which parseSyncTimes turns into Long.MAX_VALUE so the request goes ahead. For example, a
	 * saved ad list with no saved meta leads only to syncMeta(null).
	 */
	public final void restoreAndSync(final boolean restore) {
		AdSlotManager.getInstance().loadPointers();

		boolean restoredAd = false, restoredMeta = false;

		if (restore) {
			restoredAd = restoreSavedAds();
			restoredMeta = restoreSavedMeta();
		}

		if (!restoredAd) {
			syncAds(null);
		}

		if (!restoredMeta) {
			syncMeta(null);
		}
	}

	/**
	 * Syncs only when fewer than two ads passed the last filter; the null times make both syncs
	 * unconditional.
	 */
	public static void refresh() {
		if (needsSync()) {
			getInstance().syncMeta(null);
			getInstance().syncAds(null);
		}
	}

	/**
	 * With two or more ads the given server times are kept, so each sync runs only if its time is
	 * later than the stored one; with fewer, the times are nulled and both syncs are forced.
	 */
	public static void refreshWith(String lastMeta, String lastAd) {
		if (needsSync()) {
			lastMeta = null;
			lastAd = null;
		}
		getInstance().syncMeta(lastMeta);
		getInstance().syncAds(lastAd);
	}

	/**
	 * A list of size 0 or 1 counts as needing a sync.
	 */
	private static boolean needsSync() {
		if (getInstance().sortedAdList == null ||
				(getInstance().sortedAdList != null && getInstance().sortedAdList.size() < 2)) {
			return true;
		}
		return false;
	}

	/**
	 * When offline it reports success without reading anything, so restoreAndSync skips syncAds
	 * and the in-memory ads stay as they are.
	 */
	private boolean restoreSavedAds() {
		boolean restored = false;

		if (!DeviceUtils2.isConnected(context)) {
			return true;
		}

		LocalDatabase.getInstance(context).logEvent("restore saved ad", "start");

		String adListJson = DraretecPreferences.getInstance().getString("ad_list", null);
		// The stored sync time is loaded even when no list was saved, so a later syncAds compares
		// against it.
		lastAdSyncTime = DraretecPreferences.getInstance().getString("last_ad_sync_time", null);

		if (adListJson != null) {
			ArrayList<Advertisement> adList = AdvertisementJSONManager.getAdvertisementList(adListJson);
			// Filtering the restored list replaces adMap and sortedAdList exactly as a network
			// sync does.
			filterAds(adList);
			restored = true;
		}

		LocalDatabase.getInstance(context).logEvent("restore saved ad", "end");

		return restored;
	}

	/**
	 * Unlike restoreSavedAds there is no connectivity check; the meta comes only from preferences
	 * and is pushed into AdSlotManager.
	 */
	private boolean restoreSavedMeta() {
		boolean restored = false;

		LocalDatabase.getInstance(context).logEvent("restore saved meta", "start");

		String metaJson = DraretecPreferences.getInstance().getString("meta_info", null);
		lastMetaSyncTime = DraretecPreferences.getInstance().getString("last_meta_sync_time", null);

		if (metaJson != null) {
			FloatingSlotMeta meta = FloatingSlotMetaJsonManager.parseFloatingSlotMetaJson(metaJson);

			AdSlotManager.getInstance().setSlotMeta(meta);

			restored = true;
		}

		LocalDatabase.getInstance(context).logEvent("restore saved meta", "end");

		return restored;
	}

	/**
	 * Each ad goes first through getFilterResult, then, if it passed, through the OS, max count,
	 * country, location, region, lock list and profile checks in that order; the first failure
	 * decides the recorded code. Runs on the instance monitor shared by getAd, getAdByPackage and
	 * getOfferWallAds.
	 */
	private synchronized void filterAds(
			final ArrayList<Advertisement> adList) {
		Logger6.logVerbose("sync..");

		HashMap<Integer, Advertisement> filteredAdMap = new HashMap<Integer, Advertisement>();

		StringBuilder passedAdsBuilder = new StringBuilder();
		StringBuilder filteredAdsBuilder = new StringBuilder();

		for (Advertisement adv : adList) {
			// The silent-exit id is stored for a type 9999 ad whatever its filter result.
			if (adv.getAdType() == 9999) {
				DraretecPreferences.setAdIdSilentExit(adv.getAdId());
			}

			// May be null; getProfileFilterCode then lets the ad pass.
			PersonalProfile personalProfile = PersonalProfile.getPersonalProfile();

			AdFilterResult result = getFilterResult(adv);

			if (result == AdFilterResult.AD_PASSED_ALL_FILTERS) {
				// Compares the device API level with the ad's minimum: a device at 26 and an ad
				// targeting 28 gives code 102.
				boolean osTarget = Build.VERSION.SDK_INT >= adv.getOsTarget();
                System.out.println("doFilter isOsCompatible: " + Build.VERSION.SDK_INT + " AD ID AND OS TARGET: " +  adv.getAdId() + " " + adv.getOsTarget());

				if (!osTarget) {
					result = AdFilterResult.AD_FILTERED_BY_OS_VERSION;
				} else if (!checkAdMaxCount(adv)) {
					result = AdFilterResult.AD_FILTERED_BY_AD_MAX_COUNT;
				} else if (!checkTargetCountry(adv)) {
					result = AdFilterResult.AD_FILTERED_BY_COUNTRY;
				} else if (!passesLocation(adv)) {
					result = AdFilterResult.AD_FILTERED_BY_LOCATION;
				} else if (!passesRegions(adv)) {
					result = AdFilterResult.AD_FILTERED_BY_MULTI_LOCATION;
				} else {
					// The lock list and completed packages are read from SQLite only when some ad
					// first reaches this stage.
					if (!loaded) {
						loaded = true;
						loadFilterList();
						loadCompletedPackages();
					}

					if (!passesFilterList(adv)) {
						result = AdFilterResult.AD_FILTERED_BY_AD_LOCK;
					} else {
						// Code 1 means gender mismatch, 2 means age outside the range, 0 means
						// passed.
						int filterCode = getProfileFilterCode(adv, personalProfile);
						if (filterCode == 1) {
							result = AdFilterResult.AD_FILTERED_BY_GENDER;
						} else if (filterCode == 2) {
							result = AdFilterResult.AD_FILTERED_BY_AGE;
						}
					}
				}
			}

			if (result == AdFilterResult.AD_PASSED_ALL_FILTERS) {
				Logger6.logInfo("[PASSED] remote ad id = " + adv.getAdId() + ", ad type = " + adv.getAdType());
			} else {
				Logger6.logInfo("[FILTERED] remote ad id = " + adv.getAdId() + ", ad type = " + adv.getAdType() +
						", filtered by " + result.code + " " + result.name());
			}

			if (result == AdFilterResult.AD_PASSED_ALL_FILTERS) {
				// transfer current or remove
				if (adMap.containsKey(adv.getAdId())) {
					Advertisement currentAdv = adMap.get(adv.getAdId());
					currentAdv.update(adv);
					filteredAdMap.put(currentAdv.getAdId(), currentAdv);
				} else {
					filteredAdMap.put(adv.getAdId(), adv);
				}

				passedAdsBuilder.append(adv.getAdId() + ",");

			} else {
				filteredAdsBuilder.append("(" + adv.getAdId() + "," + result.code + ")");
			}
		}

		// Replacing the map after the loop drops every ad that is missing from the new list or was
		// filtered this time.
		adMap.clear();
		adMap.putAll(filteredAdMap);

		sortedAdList.clear();
		// Filled in HashMap iteration order; this method does not sort it, unlike addAd.
		sortedAdList.addAll(filteredAdMap.values());

		AdSlotManager.getInstance().updateAds(sortedAdList);

		// Drops the trailing comma, so "12,15," becomes "12,15".
		if (passedAdsBuilder.length() > 0) {
			if (passedAdsBuilder.charAt(passedAdsBuilder.length() - 1) == ',') {
				passedAdsBuilder.deleteCharAt(passedAdsBuilder.length() - 1);
			}
		}

		passedAdIds = passedAdsBuilder.toString();
		filteredAdInfo = filteredAdsBuilder.toString();
	}

	/**
	 * Checks a single ad with a smaller set than filterAds: OS level, getFilterResult, location,
	 * completion and profile; the lock list, max count, country and regions are not consulted.
	 * Completion here matches CPI ads by package name, where passesFilterList uses the uri.
	 */
	public final boolean isAdAvailable(final Advertisement adv) {
		PersonalProfile personalProfile = PersonalProfile.getPersonalProfile();

		boolean osTarget = Build.VERSION.SDK_INT >= adv.getOsTarget();

		if (!osTarget) {
			return false;
		}

		AdFilterResult filterResult = getFilterResult(adv);
		if (filterResult != AdFilterResult.AD_PASSED_ALL_FILTERS) {
			return false;
		}

		if (!passesLocation(adv)) {
			return false;
		}

		if (!loaded) {
			loaded = true;
			loadFilterList();
			loadCompletedPackages();
		}

		if (!passesCompletion(adv)) {
			return false;
		}

		if (getProfileFilterCode(adv, personalProfile) > 0) {
			return false;
		}

		return true;
	}

	/**
	 * A limit of 0 disables the check; otherwise the ad passes while the limit is at least the
	 * recent completion count, so limit 3 passes with 2 recent completions and fails with 4.
	 */
	private static boolean checkAdMaxCount(final Advertisement adv) {
		int adCount = adv.getActionCountFilter();

		if (adCount == 0 || adCount >= AdManager3.getInstance().recentCompleteCount) {
			return true;
		}

		return false;
	}

	/**
	 * The package name is the ad's cpf filter value. It fails when either install time is unknown
	 * (-1), when the package was updated less than 24 hours ago, or on any exception; otherwise it
	 * passes when the day filter is 0 or the install is at least that many days old, so 3 days
	 * needs 259,200,000 ms since install.
	 */
	private static boolean checkDayFilter(final Advertisement adv, final String packageName) {
		boolean dayFilter = false;

		try {
			final long installed = InstalledPackageQuery.getCreatedAt(context, packageName);
			final long lastUpdated = InstalledPackageQuery.getUpdatedAt(context, packageName);

			if (installed == -1 || lastUpdated == -1) {
				return dayFilter;
			}

			if (new Date().getTime() - lastUpdated < 24 * 60 * 60 * 1000) {
				return dayFilter;
			}

			final int filterDay = adv.getdDayFilter();

			// 24L makes the product long, so large day counts do not overflow int.
			if (filterDay == 0 || new Date().getTime() - installed >= filterDay * 24L * 60 * 60 * 1000) {
				dayFilter = true;
			}
		} catch (Exception ignored) {
		}

		return dayFilter;
	}

	/**
	 * null, "*" and "nil" mean every country; otherwise the comma-separated list must contain the
	 * stored code exactly, so "KR,US" passes for "US" but entries with spaces such as " US" do not
	 * match.
	 */
	private static boolean checkTargetCountry(final Advertisement adv) {
		if (adv.getTargetCountries() == null ||
				adv.getTargetCountries().equals("*") ||
				adv.getTargetCountries().equals("nil")) {
			return true;
		}

		String countryCode = DraretecPreferences.getCountryCode();

		List<String> countries = Arrays.asList(adv.getTargetCountries().split(","));
		if (countries.contains(countryCode)) {
			return true;
		}

		return false;
	}

	/**
	 * Commas separate OR groups and "&" separates AND terms inside a group; "{pkg}" requires the
	 * package installed, "[pkg]" requires it absent, and other terms are skipped, so a group with
	 * no recognised term counts as true. For "{a}&[b],{c}" the result is true when a is installed
	 * and b is not, or when c is installed. Null input or any exception gives false.
	 */
	private static boolean matchPackageExpression(final String pkgList) {
		if (pkgList != null && pkgList != "") {
			try {
				final String[] orList = pkgList.split(",");

				boolean isOrTrue = false;

				for (String orString : orList) {
					final String[] andList = orString.split("\\&");

					boolean isAndTrue = true;

					for (String cmpString : andList) {
						boolean cmpResult;

						if (cmpString.startsWith("{") && cmpString.endsWith("}")) {
							// Strips every bracket and brace, leaving just the package name.
							String pkgName = cmpString.replaceAll("(\\[|\\]|\\{|\\})+", "");
							cmpResult = isPackageInstalled(pkgName);
						} else if (cmpString.startsWith("[") && cmpString.endsWith("]")) {
							String pkgName = cmpString.replaceAll("(\\[|\\]|\\{|\\})+", "");
							cmpResult = !isPackageInstalled(pkgName);
						} else {
							continue;
						}

						isAndTrue &= cmpResult;
					}

					isOrTrue |= isAndTrue;
				}

				return isOrTrue;
			} catch (Exception ignored) {
			}
		}

		return false;
	}

	/**
	 * Each single-quoted package name is replaced by a variable A0, A1 and so on, then the
	 * rewritten text is parsed and every variable is bound to whether its package is installed. A
	 * name that appears twice reuses its first variable, so quoted names p, q, p become A0, A1,
	 * A0. Null input, an unmatched quote, a parse or evaluation error, or a non-Boolean result all
	 * give false.
	 */
	private static boolean evaluateTargetCondition(final String condition) {
		if (condition == null) return false;

		ExpressionEnvironment env = new ExpressionEnvironment();
		ExpressionParser parser = new ExpressionParserImpl(env);

		StringBuffer exprBuffer = new StringBuffer(condition);
		HashMap<String, String> pkgList = new HashMap<String, String>();
		int index = 0;

		for (; ; ) {
			// Searching from the start each time works because quotes already handled have been
			// replaced by variable names.
			int i = exprBuffer.toString().indexOf('\'', 0);

			if (i != -1) {
				int j = exprBuffer.toString().indexOf('\'', i + 1);

				if (j != -1) {
					String keyStr = null;
					String valueStr = exprBuffer.substring(i + 1, j);

					if (pkgList.containsValue(valueStr)) {
						for (Map.Entry<String, String> mapEntry : pkgList.entrySet()) {
							String key = mapEntry.getKey();
							String value = mapEntry.getValue();

							if (value.equals(valueStr)) {
								keyStr = key;
								break;
							}
						}
					} else {
						index++;
						// index is incremented first, so the first variable is A0.
						keyStr = String.format("A%d", index - 1);
					}

					pkgList.put(keyStr, valueStr);
					exprBuffer.replace(i, j + 1, keyStr);
				} else {
					Logger6.logVerbose("target condition has something wrong; stop here");
					return false;
				}
			} else {
				break;
			}
		}

		boolean result = false;

		try {
			Expression expr = parser.parse(exprBuffer.toString());
			Bindings context = new BindingsImpl();

			// Keys are created in sequence, so A0 through A(size-1) covers every stored name.
			for (int i = 0; i < pkgList.size(); i++) {
				final String key = String.format("A%d", i);
				final String value = pkgList.get(key);

				context.bind(key, isPackageInstalled(value));
			}

			// A non-Boolean result throws ClassCastException here, which the catch turns into
			// false.
			result = (Boolean) expr.evaluate(context);
		} catch (Exception e) {
			Logger6.logInfo("expression is wrong");
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * A missing package raises NameNotFoundException, reported as not installed.
	 */
	private static boolean hasPackage(final PackageManager pm, final String pkgName) {
		try {
			PackageInfo info = pm.getPackageInfo(pkgName, 0);
			return info.packageName.equals(pkgName);
		} catch (PackageManager.NameNotFoundException ignored) {
			return false;
		}
	}

	/**
	 * Any other failure, such as a failing package manager call, is also reported as not
	 * installed.
	 */
	private static boolean isPackageInstalled(final String pkgName) {
		try {
			PackageManager pm = context.getPackageManager();
			return hasPackage(pm, pkgName);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Blocks the ad with the temporary flag 0.
	 */
	public final void removeAd(final Integer adId) {
		removeAd(adId, 0);
	}

	/**
	 * Blocks an ad in four steps: add it to filterList, drop its first match from sortedAdList,
	 * tell AdSlotManager, and store the row with the temporary flag. adMap is left alone, so getAd
	 * still returns the ad until the next filterAds run.
	 */
	public final void removeAd(final Integer adId, int temporary) {
		synchronized (filterLock) {
			if (!filterList.contains(adId)) {
				filterList.add(adId);
			}
		}

		synchronized (this) {
			Logger6.logVerbose("remove ad..");

			for (int i = 0; i < sortedAdList.size(); i++) {
				if (adId == sortedAdList.get(i).getAdId()) {
					sortedAdList.remove(i);
					Logger6.logVerbose("sortedAdList removed..");
					break;
				}
			}
		}

		try {
			AdSlotManager.getInstance().removeAd(adId);
		} catch (Exception ignored) {
		}

		AdManager3.saveAdFilter(adId, temporary);
	}

	/**
	 * Unblocks an ad by taking it from the saved ad list JSON, not by running the filters again;
	 * the last entry with a matching id wins, and sortedAdList is then re-sorted in
	 * Advertisement's natural order. Finally the stored row is deleted.
	 */
	public final void addAd(final Integer adId) {
		synchronized (filterLock) {
			if (filterList.contains(adId)) {
				filterList.remove(adId);
			}
		}

		DraretecPreferences fp = DraretecPreferences.getInstance();
		String allAdsJson = fp.getString("ad_list", null);

		ArrayList<Advertisement> advertisements = AdvertisementJSONManager.getAdvertisementList(allAdsJson);

		Advertisement adToAdd = null;

		for (Advertisement adv : advertisements) {
			if (adId == adv.getAdId()) {
				adToAdd = adv;
			}
		}

		synchronized (this) {
			Logger6.logVerbose("add ad..");
			if (adToAdd != null) sortedAdList.add(adToAdd);
			Collections.sort(sortedAdList);
		}

		try {
			// Called even when no ad matched, with null; any exception from AdSlotManager is
			// swallowed.
			AdSlotManager.getInstance().sortAd(adToAdd);
		} catch (Exception ignored) {
		}

		try {
			AdFilterDbHelper helper = new AdFilterDbHelper(context);
			SQLiteDatabase database = helper.getWritableDatabase();
			database.delete("AdFilterList", "ad_id = ?", new String[]{String.valueOf(adId)});
			database.close();
			helper.close();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Inserts only when no row for the id exists, so removing the same ad twice stores one row;
	 * database errors are swallowed.
	 */
	private static void saveAdFilter(final Integer adId, int temporary) {
		try {
			AdFilterDbHelper helper = new AdFilterDbHelper(context);
			SQLiteDatabase database = helper.getWritableDatabase();

			if (!existsInFilter(database, adId)) {
				ContentValues values = new ContentValues();
				values.put("ad_id", adId);
				values.put("temporary", temporary);
				database.insert("AdFilterList", null, values);
			}

			database.close();
			helper.close();
		} catch (Exception ignored) {
		}
	}

	/**
	 * True when at least one row has the id.
	 */
	private static boolean existsInFilter(
			final SQLiteDatabase database, final Integer adId) {
		String selectQuery = "select * from AdFilterList where ad_id = ?";

		Cursor cursor = database.rawQuery(selectQuery, new String[] {String.valueOf(adId)});
		boolean exists = cursor.moveToFirst();
		cursor.close();
		return exists;
	}

	public final void addCompletedPackage(final String pkgName, final int adType) {
		// A time of 0 lies more than 30 days back, so rows stored this way never count toward
		// recentCompleteCount.
		recordInstall(pkgName, adType, 0L);
	}

	/** Marks the package's ad as completed and stores the row with the install time. */
	public final void recordInstall(final String pkgName, final int adType, final long time) {
		try {
			// Only types 1 and 2 reach memory now; a row of any other type is stored and joins
			// completedPackagesOther only on the next loadCompletedPackages.
			synchronized (packageLock) {
				switch (adType) {
					case 1:
						completedPackages.add(pkgName);
						break;
					case 2:
						completedPackagesOther.add(pkgName);
						break;
				}
			}

			AdCompleteDbHelper helper = new AdCompleteDbHelper(context);
			SQLiteDatabase database = helper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("package_name", pkgName);
			values.put("ad_type", adType);
			values.put("time", time);

			database.insert("AdCompleteList", null, values);
			database.close();
			helper.close();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Reads every AdCompleteList row by column position (0 package, 1 type, 2 time), sends type 1
	 * to completedPackages and all other types to completedPackagesOther, and recounts recent rows
	 * from zero. The table is created through createAdCompleteTable before the query, and any
	 * failure leaves whatever was loaded so far.
	 */
	private void loadCompletedPackages() {
		try {
			AdCompleteDbHelper helper = new AdCompleteDbHelper(context);
			SQLiteDatabase database = helper.getReadableDatabase();

			AdCompleteDbHelper.createAdCompleteTable(database);

			recentCompleteCount = 0;

			Cursor c = database.rawQuery("SELECT * FROM AdCompleteList", null);

			synchronized (packageLock) {
				while (c.moveToNext()) {
					try {
						String pkgName = c.getString(0);
						int adType = c.getInt(1);

						if (adType == 1) {
							completedPackages.add(pkgName);
						} else {
							completedPackagesOther.add(pkgName);
						}

						// 30L keeps the product long: 30 days is 2,592,000,000 ms, above int
						// range.
						if (c.getLong(2) > System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000) {
							recentCompleteCount++;
						}
					} catch (Exception ignored) {
					}
				}
			}

			c.close();
			database.close();
			helper.close();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Reads column 0 of AdFilterList as the ad id, ordered by ad_id, into filterList.
	 */
	private void loadFilterList() {
		try {
			AdFilterDbHelper helper = new AdFilterDbHelper(context);
			SQLiteDatabase database = helper.getReadableDatabase();

			Cursor cu = database.query("AdFilterList", null, null, null,
					null, null, "ad_id");

			synchronized (filterLock) {
				while (cu.moveToNext()) {
					filterList.add(cu.getInt(0));
				}
			}

			// Id 8115 is dropped from the in-memory list after loading, so a stored row for it
			// blocks nothing; the row itself stays in the table.
			filterList.remove((Integer) 8115);

			cu.close();
			database.close();
			helper.close();
		} catch (Exception ignored) {
		}
	}

	/**
	 * "0" disables the check; otherwise the ad passes only while the named package is not
	 * installed.
	 */
	private static boolean passesPackageCheck(final Advertisement adv) {
		return adv.getPackageCheck().equals("0")
				|| !isPackageInstalled(adv.getPackageCheck());
	}

	/**
	 * Passes when no target is set or the target string contains the device model as a substring,
	 * so "SM-G960,SM-G965" matches model "SM-G960".
	 */
	private static boolean passesTargetDevice(final Advertisement adv) {
		String targetDevice = adv.getTargetDevice();

		return targetDevice == null ||
				targetDevice.equals("0") ||
				targetDevice.contains(DeviceIdHelper.getDeviceModel());
	}

	/**
	 * Empty and the literal "null" mean no filter; otherwise the ad is filtered when
	 * matchPackageExpression is false.
	 */
	private static boolean isMultiAppFiltered(final Advertisement adv) {
		String multiFilter = adv.getMultiAppTargetFilter();
		if (multiFilter == null ||
				multiFilter.equals("") ||
				multiFilter.equals("null")) {
			return false;
		}

		return !matchPackageExpression(multiFilter);
	}

	/**
	 * Also treats "nil" and "0" as no filter; otherwise filtered when evaluateTargetCondition is
	 * false.
	 */
	private static boolean isMultiAppFiltered2(final Advertisement adv) {
		String multiFilter2 = adv.getMultiAppTargetFilter2();

		if (multiFilter2 == null ||
				multiFilter2.equals("") ||
				multiFilter2.equals("null") ||
				multiFilter2.equals("nil") ||
				multiFilter2.equals("0")) {
			return false;
		}

		return !evaluateTargetCondition(multiFilter2);
	}

	/**
	 * "0" disables the check; otherwise the named package must be installed.
	 */
	private static boolean passesPreInstall(final Advertisement adv) {
		String preInstallFilter = adv.getPreInstallFilter();
		return preInstallFilter.equals("0") ||
				isPackageInstalled(preInstallFilter);
	}

	/**
	 * The cpf value is a package name handed to checkDayFilter.
	 */
	private static boolean passesCpfFilter(final Advertisement adv) {
		String cpfFilter = adv.getCpfFilter();
		return (cpfFilter == null ||
				cpfFilter.equals("0") ||
				checkDayFilter(adv, cpfFilter));
	}

	/**
	 * "-1" targets every segment; otherwise spaces are removed and the device's id bucket, as a
	 * decimal string, must equal one entry, so "1, 3" becomes ["1","3"] and bucket 3 passes.
	 */
	private static boolean passesSegFilter(final Advertisement adv) {
		String segFilter = adv.getSegFilter();

		if (segFilter.equals("-1")) return true;

		segFilter = segFilter.replaceAll(" ", "");
		String[] segments = segFilter.split(",");
		int len = segments.length;

		String segmentId = "" + DeviceIdHelper.getDeviceIdBucket(context);

		for (int i = 0; i < len; i++) {
			if (segments[i].equals(segmentId)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Applies only when latitude and longitude are non-zero and range is positive; range is in km
	 * and distanceTo returns metres, so range 5 allows 5000 m. An unknown current location fails
	 * the check.
	 */
	private static boolean passesLocation(final Advertisement adv) {
		if (adv.getLati() != 0 && adv.getLongi() != 0 && adv.getRange() > 0) {
			Location curLocation = LocationHelper.getLastLocation(context);
			Location location = new Location("ad location");
			location.setLatitude(adv.getLati());
			location.setLongitude(adv.getLongi());
			if (curLocation != null) {
				if (curLocation.distanceTo(location) > adv.getRange() * 1000.0) {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * The ad passes for hours from preferTimeFrom up to but not including preferTimeTo, so 9 and
	 * 18 allow 9:00 to 17:59; both 0 means any hour.
	 */
	private static boolean passesTime(final Advertisement adv) {
		Calendar calendar = DateUtils2.getCalendar();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		// 0 ~ 24
		if (adv.getPreferTimeFrom() == 0 && adv.getPreferTimeTo() == 0) {
			return true;
		}

		return hour >= adv.getPreferTimeFrom() && hour < adv.getPreferTimeTo();
	}

	/**
	 * Regions are exclusion zones: the ad is filtered when the current location lies within any
	 * region's range in km. An unknown location lets the ad pass, the opposite of passesLocation.
	 */
	private static boolean passesRegions(final Advertisement adv) {
		boolean allow = true;

		ArrayList<Region> regions = adv.getRegions();

		if (regions != null && regions.size() != 0) {
			Location currentLocation = LocationHelper.getLastLocation(context);
			Location location = new Location("ad location");

			for (Region reg : regions) {
				location.setLatitude(reg.getLati());
				location.setLongitude(reg.getLongi());

				if (currentLocation != null) {
					if (currentLocation.distanceTo(location) < reg.getRange() * 1000.0) {
						allow = false;
					}
				}
			}
		}

		return allow;
	}

	/**
	 * Returns 1 when the ad's sex is not UNISEX and differs from the gender's ordinal, 2 when an
	 * age range is set and the profile age lies outside [ageFrom, ageTo], else 0; a null profile
	 * always gives 0.
	 */
	private static int getProfileFilterCode(
			final Advertisement adv, final PersonalProfile personalProfile) {
		if (personalProfile == null) return 0;

		if (adv.getSex() != Advertisement.UNISEX && adv.getSex() != personalProfile.getGender().ordinal()) {
			return 1;
		}

		if ((adv.getAgeFrom() != 0 || adv.getAgeTo() != 0) &&
				(adv.getAgeFrom() > personalProfile.getAge() ||
						adv.getAgeTo() < personalProfile.getAge())) {
			return 2;
		}

		return 0;
	}

	/**
	 * 1xx codes come from the checks in filterAds, 2xx codes from getFilterResult; the code is
	 * what filteredAdInfo records.
	 */
	public enum AdFilterResult {
		AD_PASSED_ALL_FILTERS(0),

		AD_FILTERED_BY_GENDER(101),
		AD_FILTERED_BY_OS_VERSION(102),
		AD_FILTERED_BY_AD_MAX_COUNT(103),
		AD_FILTERED_BY_LOCATION(104),
		AD_FILTERED_BY_MULTI_LOCATION(105),
		AD_FILTERED_BY_AD_LOCK(106),
		AD_FILTERED_BY_AGE(107),
		AD_FILTERED_BY_COUNTRY(108),

		AD_FILTERED_BY_PACKAGE_CHECK(201),
		AD_FILTERED_BY_TARGET_DEVICE(202),
		AD_FILTERED_BY_MULTI_APP(203),
		AD_FILTERED_BY_MULTI_APP_2(204),
		AD_FILTERED_BY_PRE_INSTALL(205),
		AD_FILTERED_BY_CPF_FILTER(206),
		AD_FILTERED_BY_SEG_FILTER(207),
		AD_FILTERED_BY_TIME_FILTER(208);

		int code;

		AdFilterResult(final int code) {
			this.code = code;
		}
	}

	/**
	 * The first failing check decides the result, so later checks, including their package
	 * lookups, run only when earlier ones pass.
	 */
	private static AdFilterResult getFilterResult(final Advertisement adv) {
		if (!passesPackageCheck(adv)) {
			return AdFilterResult.AD_FILTERED_BY_PACKAGE_CHECK;
		} else if (!passesTargetDevice(adv)) {
			return AdFilterResult.AD_FILTERED_BY_TARGET_DEVICE;
		} else if (isMultiAppFiltered(adv)) {
			return AdFilterResult.AD_FILTERED_BY_MULTI_APP;
		} else if (isMultiAppFiltered2(adv)) {
			return AdFilterResult.AD_FILTERED_BY_MULTI_APP_2;
		} else if (!passesPreInstall(adv)) {
			return AdFilterResult.AD_FILTERED_BY_PRE_INSTALL;
		} else if (!passesCpfFilter(adv)) {
			return AdFilterResult.AD_FILTERED_BY_CPF_FILTER;
		} else if (!passesSegFilter(adv)) {
			return AdFilterResult.AD_FILTERED_BY_SEG_FILTER;
		} else if (!passesTime(adv)) {
			return AdFilterResult.AD_FILTERED_BY_TIME_FILTER;
		}

		return AdFilterResult.AD_PASSED_ALL_FILTERS;
	}

	/**
	 * Filtered when the id is in filterList or the ad's target is already completed: CPI_START and
	 * CPI_LANDING match the uri, CPM_CPI and THIRDPARTY_AD_1_FYBER match the package name in
	 * completedPackages, and CPA_START and SU_CPA match the package name in
	 * completedPackagesOther. filterLock is released before packageLock is taken.
	 */
	private boolean passesFilterList(final Advertisement adv) {
		boolean filtered = false;

		synchronized (filterLock) {
			if (filterList.contains(adv.getAdId())) {
				Logger6.logVerbose("filterList filtered..");
				filtered = true;
			}
		}

		synchronized (packageLock) {
			if (!filtered) {
				switch (adv.getAdType()) {
					case Advertisement.CPI_START:
					case Advertisement.CPI_LANDING:
						if (completedPackages.contains(adv.getUri())) {
							filtered = true;
						}
						break;
					case Advertisement.CPM_CPI:
						if (completedPackages.contains(adv.getPackageName())) {
							Logger6.logVerbose("filtered CPM_CPI package: %s", adv.getPackageName());
							filtered = true;
						}
						break;
					case Advertisement.THIRDPARTY_AD_1_FYBER:
						if (completedPackages.contains(adv.getPackageName())) {
							filtered = true;
						}
						break;
				}
			}

			if (!filtered) {
				switch (adv.getAdType()) {
					case Advertisement.CPA_START:
					case Advertisement.SU_CPA:
						if (completedPackagesOther.contains(adv.getPackageName())) {
							filtered = true;
						}
						break;
				}
			}

			return !filtered;
		}
	}

	/**
	 * Like the completion part of passesFilterList, but CPI ads match by package name and the
	 * other types are not checked.
	 */
	private boolean passesCompletion(final Advertisement adv) {
		boolean completed = false;

		synchronized (packageLock) {
			switch (adv.getAdType()) {
				case Advertisement.CPI_START:
				case Advertisement.CPI_LANDING:
					completed = completedPackages.contains(adv.getPackageName());
					break;
				default:
					break;
			}

			if (!completed) {
				switch (adv.getAdType()) {
					case Advertisement.CPA_START:
					case Advertisement.SU_CPA:
						completed = completedPackagesOther.contains(adv.getPackageName());
						break;
				}
			}

			return !completed;
		}
	}

	/**
	 * Returns the first match in HashMap iteration order, or null when none matches.
	 */
	public final synchronized Advertisement getAdByPackage(final String pkgName) {
		for (Advertisement adv : adMap.values()) {
			if (pkgName.equals(adv.getPackageName())) {
				return adv;
			}
		}
		return null;
	}

	/** Install referrers by package, kept in the preferences as one JSON object. */
	private final Map<String, String> referrers = new HashMap<String, String>();

	/**
	 * Saved referrers are loaded only while the map is empty, so after every entry has been
	 * removed the next call reloads the saved ones unless saveReferrers ran in between; malformed
	 * JSON leaves the map empty.
	 */
	public final synchronized String getReferrer(final String pkgName) {
		if (referrers.isEmpty()) {
			try {
				JSONObject saved = new JSONObject(DraretecPreferences.getInstance().getString("package_referrers", "{}"));
				for (Iterator<String> keys = saved.keys(); keys.hasNext(); ) {
					String key = keys.next();
					referrers.put(key, saved.getString(key));
				}
			} catch (JSONException ignored) {
			}
		}
		return referrers.get(pkgName);
	}

	/**
	 * Changes memory only; the preferences change on the next saveReferrers.
	 */
	public final synchronized void removeReferrer(final String pkgName) {
		referrers.remove(pkgName);
	}

	/**
	 * Writes the whole map as one JSON object, replacing the saved one.
	 */
	public final synchronized void saveReferrers() {
		DraretecPreferences.getInstance().putString("package_referrers", new JSONObject(referrers).toString());
	}

	public final Advertisement getAd(final int adId) {
		synchronized (this) {
			return adMap.get(adId);
		}
	}

	/**
	 * The app's own offer-wall list for the earn-more tab: the action ads that passed the
	 * filters, in Advertisement order (highest order first).
	 */
	public final synchronized List<Advertisement> getOfferWallAds() {
		ArrayList<Advertisement> ads = new ArrayList<Advertisement>();
		for (Advertisement adv : sortedAdList) {
			if (adv.isActionAd() && adv.isEnabled()) {
				ads.add(adv);
			}
		}
		// Sorting the copy gives a stable order even though filterAds fills sortedAdList unsorted.
		Collections.sort(ads);
		return ads;
	}

	/**
	 * Inserts one row per package the first time; later calls for the same package only touch the
	 * row by ad id.
	 */
	public static void recordPackageAd(int adId, String pkgName) {
		if (!LocalDatabase.getInstance(context).hasCpiStarted(pkgName)) {
			LocalDatabase.getInstance(context).insertCpiStarted2(adId, pkgName);
		} else {
			Logger6.logInfo("ad exists in db: ad id = " + adId + ", package = " + pkgName);

			LocalDatabase.getInstance(context).touchCpiStarted2(adId);
		}
	}

	public static boolean rewardLockReached() {
		// The lock counts as reached at 4 or more.
		return DraretecPreferences.getInstance().getInt("reward_lock_count", 0) >= 4;
	}

	public static void saveAdvertisement(final Advertisement adv) {
		DraretecPreferences.saveAdvertisement(adv);
	}

	/**
	 * Clears the in-memory lists and drops both tables (the filter table is made again empty), then
	 * restores and syncs again.
	 */
	public final void reset() {
		// The ad map and sorted list are kept; restoreAndSync below refilters them once the tables
		// are gone.
		filterList.clear();
		completedPackages.clear();
		completedPackagesOther.clear();

		try {
			AdCompleteDbHelper helper = new AdCompleteDbHelper(context);
			SQLiteDatabase database = helper.getWritableDatabase();
			AdCompleteDbHelper.dropAdCompleteTable(database);

			AdFilterDbHelper filterDbHelper = new AdFilterDbHelper(context);
			SQLiteDatabase filterDatabase = filterDbHelper.getWritableDatabase();
			AdFilterDbHelper.dropAdFilterTable(filterDatabase);
			filterDbHelper.onCreate(filterDatabase);

			database.close();
			helper.close();
			filterDatabase.close();
			filterDbHelper.close();
		} catch (Exception ignored) {
		}

		// Restores from preferences, so the saved lists are filtered again against the emptied
		// lock list and completion tables.
		restoreAndSync(true);
	}

	/**
	 * Needs a connection and a logged-in id, then fetches only when the stored sync time is
	 * earlier than latestAdUpdateTime; null makes the server time Long.MAX_VALUE, so a null
	 * argument always fetches. The check-and-set under syncLock lets only one fetch run, and the
	 * result is handled on the main thread.
	 */
	public final void syncAds(final String latestAdUpdateTime) {
		if (!DeviceUtils2.isConnected(context)) return;

		String customerId = DraretecPreferences.getCashButtonLoggedId();
		if (customerId == null) return;

		Logger6.logInfo("ad list sync time:  @server = [%s], @client = [%s]",
				DateUtils2.formatDateString(latestAdUpdateTime), DateUtils2.formatDateString(lastAdSyncTime));

		LocalDatabase.getInstance(context).logEvent("ad list load", "start");

		long[] dates = parseSyncTimes(lastAdSyncTime, latestAdUpdateTime);
		if (dates[0] < dates[1]) {
			synchronized (syncLock) {
				if (adSyncing) {
					return;
				}
				adSyncing = true;
			}

			String appVersion = MainApplication.getInstance().getMainHelper().appVersion;
			DraretecService service = ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken());
			String deviceId = DeviceIdHelper.getDeviceId(context);

			// "4.5" is sent as the app version when none is known.
			service.getAdvertisementList(deviceId, appVersion != null ? appVersion : "4.5", DateUtils2.currentTimezoneOffset(), ApiHelper.buildCommonParams())
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
				String json = HttpClientFactory.readBodyString(response);

				if (json != null) {
					try {
						ArrayList<Advertisement> adList = AdvertisementJSONManager.getAdvertisementList(json);

						// An empty list changes nothing: no filtering, no saved JSON, no new sync
						// time and no reset of the retry count.
						if (adList.size() > 0) {
							filterAds(adList);

							DraretecPreferences.getInstance().putString("ad_list", json);

							if (latestAdUpdateTime != null) {
								lastAdSyncTime = latestAdUpdateTime;
							} else {
								// Without a server time the current time, formatted in GMT-4,
								// becomes the stored sync time.
								lastAdSyncTime = DateUtils2.formatMillisInZone(System.currentTimeMillis(), "GMT-4");
							}

							DraretecPreferences.getInstance().putString("last_ad_sync_time", lastAdSyncTime);

							adSyncRetryCount = 0;

							LocalDatabase.getInstance(context).logEvent("ad list load", "done");
						}

					} catch (Exception ignored) {
					}
				}

				// Cleared even when the body was null or parsing failed, so a later sync can run.
				synchronized (syncLock) {
					adSyncing = false;
				}

			}, e -> {
				// Each failure schedules a retry whose delay comes from retryDelay, so failures 1
				// to 10 wait 10 s, 11 to 20 wait 20 s and later ones 60 s. adSyncing stays true
				// until the retry fires, blocking other ad syncs meanwhile, and the retry passes
				// null so it fetches whatever the stored time says.
				if (adSyncRetryCount++ < maxRetryCount) {
					new Handler(Looper.getMainLooper()).postDelayed(() -> {
						Logger6.logInfo("ad list sync retry = " + adSyncRetryCount);
						LocalDatabase.getInstance(context).logEvent("ad list load", "retry - " + adSyncRetryCount);

						synchronized (syncLock) {
							adSyncing = false;
						}

						syncAds(null);
					}, retryDelay(adSyncRetryCount));
				} else {
					adSyncRetryCount = 0;

					synchronized (syncLock) {
						adSyncing = false;
					}
				}
			});
		}
	}

	/**
	 * Needs only a stored token, with no connectivity check; otherwise it follows the same time
	 * comparison, single-flight flag and retry scheme as syncAds.
	 */
	private void syncMeta(final String latestMetaUpdateTime) {
		if (!AuthManager.hasStoredToken()) return;

		Logger6.logInfo("meta info sync time: @server = [%s], @client = [%s]",
				DateUtils2.formatDateString(latestMetaUpdateTime), DateUtils2.formatDateString(lastMetaSyncTime));

		LocalDatabase.getInstance(context).logEvent("meta info sync",
				String.format("meta info sync time: @server = [%s], @client = [%s]",
						DateUtils2.formatDateString(latestMetaUpdateTime), DateUtils2.formatDateString(lastMetaSyncTime)));

		long[] dates = parseSyncTimes(lastMetaSyncTime, latestMetaUpdateTime);
		if (dates[0] < dates[1]) {
			synchronized (syncLock) {
				if (metaSyncing) {
					return;
				}
				metaSyncing = true;
			}

			String appVersion = MainApplication.getInstance().getMainHelper().appVersion;
			DraretecService service = ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken());
			String deviceId = DeviceIdHelper.getDeviceId(context);

			service.getAdPlacementInfo(deviceId, appVersion != null ? appVersion : "4.5", ApiHelper.buildCommonParams())
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(response -> {
						String json = HttpClientFactory.readBodyString(response);

						if (json != null) {
							LocalDatabase.getInstance(context).logEvent("meta info sync", json);

							Logger6.logVerbose("meta json = %s", json);

							// The JSON is saved before parsing, so it is kept even when parsing
							// yields null.
							DraretecPreferences.getInstance().putString("meta_info", json);

							FloatingSlotMeta meta = FloatingSlotMetaJsonManager.parseFloatingSlotMetaJson(json);

							AdSlotManager.getInstance().setSlotMeta(meta);
							// Pointers are reset after every new meta, including a null one.
							AdSlotManager.getInstance().resetPointers();

							if (meta != null) {
								if (latestMetaUpdateTime != null) {
									lastMetaSyncTime = latestMetaUpdateTime;
								} else {
									lastMetaSyncTime = DateUtils2.formatMillisInZone(System.currentTimeMillis(), "GMT-4");
								}
							}

							// Written even when meta was null, in which case the previous time is
							// saved again.
							DraretecPreferences.getInstance().putString("last_meta_sync_time", lastMetaSyncTime);

							metaSyncRetryCount = 0;
						}

						synchronized (syncLock) {
							metaSyncing = false;
						}
					}, e -> {
						if (metaSyncRetryCount++ < maxRetryCount) {
							new Handler(Looper.getMainLooper()).postDelayed(() -> {
								Logger6.logInfo("meta sync retry = " + metaSyncRetryCount);
								LocalDatabase.getInstance(context).logEvent("meta info sync", "retry - " + metaSyncRetryCount);

								synchronized (syncLock) {
									metaSyncing = false;
								}

								syncMeta(null);
							}, retryDelay(metaSyncRetryCount));
						} else {
							metaSyncRetryCount = 0;

							synchronized (syncLock) {
								metaSyncing = false;
							}
						}
					});
		}
	}

	/**
	 * Returns {stored, server} as millis; a null stored time becomes 0 and a null server time
	 * Long.MAX_VALUE, so with no stored time and any server time the stored value is smaller and a
	 * sync runs.
	 */
	private static long[] parseSyncTimes(String lastAdUpdateTime,
										 String latestAdUpdateTime) {
		long[] result = new long[2];

		if (lastAdUpdateTime != null) {
			result[0] = DateUtils2.parseDate(lastAdUpdateTime);
		} else {
			result[0] = 0;
		}

		if (latestAdUpdateTime != null) {
			result[1] = DateUtils2.parseDate(latestAdUpdateTime);
		} else {
			result[1] = Long.MAX_VALUE;
		}

		return result;
	}

	/**
	 * Counts up to 10 wait 10,000 ms, 11 to 20 wait 20,000 ms and anything higher 60,000 ms.
	 */
	private static int retryDelay(int count) {
		if (count <= 10) return 10000;
		if (count <= 20) return 20000;
		return 60000;
	}

}
