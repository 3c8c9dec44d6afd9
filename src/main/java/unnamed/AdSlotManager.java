/*
 * Holds the current ads split into rotation lists by kind and picks the ads for each lock screen
 * slot. updateAds clears the lists and passes each ad to sortAd. Third-party ads sit in a map
 * keyed by ad type that updateAds does not clear, so each new ad of a type replaces the old one.
 * getCurrentAds2 asks resolveSlotTypes for the slot-type row at the stored slot index, which also
 * advances that index, and then fills each slot from a list using that list's rotation pointer.
 * The pointers are saved to preferences after each call and read back by loadPointers.
 */
package unnamed;

import android.util.Pair;
import android.util.SparseArray;

import co.draretec.MainApplication;
import co.draretec.model.Advertisement;
import co.draretec.model.FloatingSlotMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AdSlotManager {

	private static final String TAG = AdSlotManager.class.getCanonicalName();
	private static AdSlotManager instance = null;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static final AdSlotManager getInstance() {
		if (instance == null) {
			instance = new AdSlotManager();
		}

		return instance;
	}

	// exposure ads
	public List<Advertisement> exposureAds = new ArrayList<Advertisement>();
	// action ads of normal priority
	public List<Advertisement> normalAds = new ArrayList<Advertisement>();
	// action ads of high priority
	public List<Advertisement> highPriorityAds = new ArrayList<Advertisement>();
	// info ads
	public List<Advertisement> infoAds = new ArrayList<Advertisement>();
	// coupon ads
	public List<Advertisement> couponAds = new ArrayList<Advertisement>();
	// third-party ads keyed by ad type
	private HashMap<Integer, Advertisement> thirdPartyAds = new HashMap<Integer, Advertisement>();
	
	/**
	 * Source of the slot rows; it is replaced by the default meta wherever it would be null or a
	 * row is missing.
	 */
	private FloatingSlotMeta slotMeta = null;
	/**
	 * Slot index used by the last resolveSlotTypes call; it is reported in the debug event.
	 */
	public int slotIndex = 0;
	// rotation pointers of the grouped ad lists
	private int exposurePointer;
	private int normalPointer;
	private int highPointer;
	private int infoPointer;
	private int couponPointer;

	/**
	 * Empties the five rotation lists, then files each ad again through sortAd. Pointers are left
	 * as they are, so rotation continues from the old positions over the new lists.
	 */
	public final synchronized void updateAds(List<Advertisement> advertisements) {
		exposureAds.clear();
		normalAds.clear();
		highPriorityAds.clear();
		infoAds.clear();
		couponAds.clear();
		Iterator<Advertisement> iter = advertisements.iterator();
		while (iter.hasNext()) {
			Advertisement ad = iter.next();
			sortAd(ad);
		}
	}

	/**
	 * The first matching check wins, so an ad that is both an exposure and an action ad goes only
	 * to exposureAds. An ad that matches none of the checks is dropped.
	 */
	public final void sortAd(Advertisement ad) {
		// sort with ad type
		if (ad.isExposureAd()) {
			exposureAds.add(ad); 
		} else if (ad.isActionAd()) {
			if (ad.isHighPriority()) {
				highPriorityAds.add(ad);

			} else {
				normalAds.add(ad);
			}
		} else if (ad.isInfo()) {
			infoAds.add(ad);
		} else if (ad.isCoupon()) {
			couponAds.add(ad);	
		} else if (ad.isThirdPartyAd()) {
			thirdPartyAds.put(ad.getAdType(), ad);
		}
	}

	private AdSlotManager() {
		resetPointers();
		slotMeta = FloatingSlotMeta.getDefaultFloatingSlotMeta();
	}

	/**
	 * When no exposure ad can be picked, falls back to a high-priority ad, which in turn falls
	 * back to a normal ad. exposurePointer advances even then, as does the pointer of each
	 * fallback list tried.
	 */
	private Advertisement nextExposureAd() {
		Advertisement ad = pickAd(exposureAds, exposureAds.size(), exposurePointer);
		if (ad == null) {
			ad = nextHighPriorityAd();
		}
		exposurePointer++;
		return ad;
	}

	private Advertisement nextHighPriorityAd() {
		// Only the leading run of ads sharing the first ad's priority takes part. With priorities
		// [5, 5, 3] the bound is 2, so pointer values 0, 1, 2 pick indices 0, 1, 0.
		Advertisement ad = pickAd(highPriorityAds, countTopPriority(highPriorityAds), highPointer);
		if (ad == null) {
			ad = nextNormalAd();
		}
		highPointer++;
		return ad;
	}

	private Advertisement nextNormalAd() {
		Advertisement ad = pickAd(normalAds, countTopPriority(normalAds), normalPointer);
		normalPointer++;
		return ad;
	}

	private Advertisement nextInfoAd() {
		Advertisement ad = pickAd(infoAds, infoAds.size(), infoPointer);
		infoPointer++;
		return ad;
	}

	private Advertisement nextCouponAd() {
		Advertisement ad = pickAd(couponAds, couponAds.size(), couponPointer);
		couponPointer++;
		return ad;
	}

	/**
	 * Starts at offset mod bound and steps forward for at most ads.size() tries, skipping ads
	 * whose network filter is 1 while not on Wi-Fi; the iterator only counts those tries. Returns
	 * null when bound is 0 or less or when every try is skipped. The offset is a local copy, so
	 * the caller's pointer moves by one whatever was skipped. Example: bound 3 with offset 4 tries
	 * index 1, then 2, then 0.
	 */
	private static Advertisement pickAd(List<Advertisement> ads, int bound, int offset) {
		if (bound <= 0) {
			return null;
		}
		Advertisement adv;
		Iterator<Advertisement> iter = ads.iterator();
		while (iter.hasNext()) {
			iter.next();
			adv = ads.get(offset++ % bound); 
			// network filter 1 requires the network check to pass
			if (adv.getNetworkFilter() == 1 && !NetworkState.isWifi()) {
				continue;
			}
			return adv;
		}
		return null;
	}
	
	/**
	 * Expects the list sorted by descending, non-negative priority, since map is sized by the
	 * first ad's priority and indexed by each ad's priority. For each priority from the top down
	 * to 1, it makes as many random swaps as that group has ads, inside the group's contiguous
	 * range, so groups stay in place and only their inner order changes. Priority 0 ads are never
	 * moved. Example: [3, 3, 1] gives map[3]=2 and map[1]=1, so two swaps happen among indices 0
	 * and 1, then one at index 2.
	 */
	private static void shuffleByPriority(List<Advertisement> ads) {
		if (ads != null && ads.size() > 0) {
			int top = ads.get(0).getPriority();
			int[] map = new int[top+1];
			int prev = top;
			// build up map data
			for (Advertisement ad : ads) {
				// prev always ends equal to this ad's priority, so map[p] counts the ads with
				// priority p.
				if (ad.getPriority() != prev) {
					prev = ad.getPriority();
				}
				map[prev]++;
			}
			// build up list
			int offset = 0;
			while(top > 0) {
				Random random = new Random();
				// Swap elements in array/list
				for(int i = 0; i < map[top]; i++){
					try {
						int firstIdx = offset + random.nextInt(map[top]);
						int secondIdx = offset + random.nextInt(map[top]);
						Advertisement tmp = ads.get(firstIdx);
						ads.set(firstIdx, ads.get(secondIdx));
						ads.set(secondIdx, tmp);
					} catch (Exception exception){
					}
				}
				offset += map[top];
				top--;
			}
		}
	} 
	
	/**
	 * Counts ads from the front until the first ad whose priority differs from the first ad's. [5,
	 * 5, 3, 5] gives 2, and a null or empty list gives 0.
	 */
	private static int countTopPriority(List<Advertisement> ads) {
		int ret = 0;
		if (ads != null && ads.size() > 0) {
			int top = ads.get(0).getPriority();
			for (Advertisement ad : ads) {
				if (ad.getPriority() == top) {
					ret++;
				} else {
					return ret;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the ads for the next slot, one per recognised slot type, and skips types that have
	 * nothing to show. A null slot row makes the loop throw, and the catch below then returns the
	 * empty list without saving pointers.
	 */
	public final List<Advertisement> getCurrentAds2() {
		List<Advertisement> ret = new ArrayList<Advertisement>();

		try {
			int[] slotTypes = resolveSlotTypes();
			try {
				// Reorders info ads within each priority group before rotation, so each call may
				// see a new order.
				shuffleByPriority(infoAds);
			} catch (Exception e) {
				// quiet exception
			}

			Advertisement adv;
			for (int t : slotTypes) {
				Logger6.logInfo("getCurrentAds() slotType = " + t, new Object[]{});
				// In this mode only the first ad of AdManager3's sortedAdList is used, and the
				// loop stops after it, so at most one ad is returned.
				if (MainApplication.enabled) {
					adv = AdManager3.getInstance().sortedAdList.get(0); 
					if (adv != null) {
						ret.add(adv);
					}
					break;
				} else {
					// Types 0 to 3 and 19 rotate through lists. Types 4 to 18 map to third-party
					// ad types 26 to 40, and types 20 to 22 map to 41 to 43; these are fixed
					// lookups without rotation. Unknown types skip the slot.
					switch (t) {
						case 0:
							adv = nextExposureAd();
							break;
						case 1:
							adv = nextNormalAd();
							break;
						case 2:
							adv = nextHighPriorityAd();
							break;
						case 3:
							adv = nextInfoAd();
							break;
						// third-party slots are looked up by ad type
						case 4:
							adv = thirdPartyAds.get(26);
							break;
						case 5:
							adv = thirdPartyAds.get(27);
							break;
						case 6:
							adv = thirdPartyAds.get(28);
							break;
						case 7:
							adv = thirdPartyAds.get(29);
							break;
						case 8:
							adv = thirdPartyAds.get(30);
							break;
						case 9:
							adv = thirdPartyAds.get(31);
							break;
						case 10:
							adv = thirdPartyAds.get(32);
							break;
						case 11:
							adv = thirdPartyAds.get(33);
							break;
						case 12:
							adv = thirdPartyAds.get(34);
							break;
						case 13:
							adv = thirdPartyAds.get(35);
							break;
						case 14:
							adv = thirdPartyAds.get(36);
							break;
						case 15:
							adv = thirdPartyAds.get(37);
							break;
						case 16:
							adv = thirdPartyAds.get(38);
							break;
						case 17:
							adv = thirdPartyAds.get(39);
							break;
						case 18:
							adv = thirdPartyAds.get(40);
							break;
						case 19:
							adv = nextCouponAd();
							break;
						case 20:
							adv = thirdPartyAds.get(41);
							break;
						case 21:
							adv = thirdPartyAds.get(42);
							break;
						case 22:
							adv = thirdPartyAds.get(43);
							break;
						default:
							continue;
					}
					if (adv != null) {
						ret.add(adv);
					}
				}
			}
			// persist the rotation pointers
			DraretecPreferences.getInstance().putInt("pointer_exposure", exposurePointer);
			DraretecPreferences.getInstance().putInt("pointer_normal", normalPointer);
			DraretecPreferences.getInstance().putInt("pointer_high", highPointer);
			DraretecPreferences.getInstance().putInt("pointer_info", infoPointer);			
			DraretecPreferences.getInstance().putInt("pointer_coupon", couponPointer);

			// The debug event is sent only when this preference value is above 0.
			if (DraretecPreferences.getMixpanelDebug() > 0) {
				AnalyticsHelper.logEvent("Debug",
					new Pair<String, String>("Debug type", "current slot info"),
					new Pair<String, Integer>("slot index", slotIndex),
					new Pair<String, String>("ad placeholder list", formatSlotRow(slotIndex)),
					new Pair<String, String>("ad list", describeAds(ret)),
					new Pair<String, Long>("last reset time (w/o minutes)", DraretecPreferences.getLastMetaResetTime()),
					new Pair<String, Long>("device time (w/o minutes)", DateUtils2.currentHourStartSeconds()));
			} 
		} catch (Exception e) {
			Logger6.logVerbose("error=" + e.getMessage(), new Object[]{});
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns the slot-type row for the stored slot index and stores the index for the next call.
	 * When the row exists the index moves up by one; if the result is at most toSlotIndex it is
	 * stored, otherwise fromSlotIndex is stored. Example: with from 0, to 3 and a stored 3 that
	 * has a row, the next value is 4, which is above 3, so 0 is stored. Without a row, the same
	 * index is stored again if it is at most toSlotIndex, the default meta is loaded, AdManager3's
	 * lastMetaSyncTime is cleared and null is returned.
	 */
	private int[] resolveSlotTypes() {
		if (slotMeta == null) {
			slotMeta = FloatingSlotMeta.getDefaultFloatingSlotMeta();
		}
		int[] slotTypes = null;
		SparseArray<int[]> matrix = slotMeta.getListData();
		int defaultValue = slotMeta.getFromSlotIndex();
		int finalValue = slotMeta.getToSlotIndex();
		int nextSlotIndex = DraretecPreferences.getInstance().getLockScreenSlotIndex();
		Logger6.logInfo("next slot index = %d", nextSlotIndex);

		for (int i = 0; i < slotMeta.getListData().size(); i++) {
			Logger6.logInfo("matrix list [" + i + "] = (" + formatSlotRow(i) + ")", new Object[]{});
		}

		slotIndex = nextSlotIndex;
		try {
			slotTypes = matrix.get(slotIndex);
			if (slotTypes != null) {
				nextSlotIndex++;
			}

			// wrap around to the first slot once past the last one
			if (finalValue >= nextSlotIndex) {
				defaultValue = nextSlotIndex;
			}
			DraretecPreferences.getInstance().setLockScreenSlotIndex(defaultValue);
		} catch(Exception e) {
			Logger6.logInfo("error=%s", e.getMessage());
		}
        
        if (slotTypes == null) {
        	try {
        		// no slot row for the current index: fall back to the default
        		// FloatingSlotMeta and reset the last meta sync time on AdManager3.
        		slotMeta = FloatingSlotMeta.getDefaultFloatingSlotMeta();
        		AdManager3.getInstance().lastMetaSyncTime = null;
        	} catch (Exception e) {
	        	Logger6.logVerbose("error=%s", e.getMessage());
        	}
        }

		return slotTypes;
	}

	/**
	 * Joins the row stored under key row as comma-separated values, so {0, 3, 4} gives "0, 3, 4".
	 * Returns null when there is no row under that key.
	 */
	public final String formatSlotRow(int row) {
		// display current list data
		SparseArray<int[]> matrix = slotMeta.getListData();
		StringBuffer sb = new StringBuffer();
		int[] arr = null;
		arr = matrix.get(row);

		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				sb.append(arr[i]);
				if (i < arr.length - 1) {
					sb.append(", ");
				}
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * Each ad becomes "(type,id)", with nothing between entries; the result is used for the debug
	 * event.
	 */
	private static String describeAds(List<Advertisement> ads) {
		StringBuffer sb = new StringBuffer();
		for (Advertisement ad : ads) {
			sb.append("(" + ad.getAdType() + "," + ad.getAdId() + ")");
		}
		return sb.toString();
	}

	/**
	 * A null meta becomes the default meta. If the stored slot index lies outside startSlotIndex
	 * to toSlotIndex, it is reset to startSlotIndex, so resolveSlotTypes starts inside the new
	 * range.
	 */
	public final void setSlotMeta(FloatingSlotMeta meta) {
		slotMeta = meta;
		if (slotMeta == null) {
			slotMeta = FloatingSlotMeta.getDefaultFloatingSlotMeta();
		}
        Logger6.logInfo("set meta info = " + slotMeta.toString(), new Object[] {});

        // move the current slot pointer within the valid range
		int nextSlotIndex = DraretecPreferences.getInstance().getLockScreenSlotIndex();
		if (nextSlotIndex < slotMeta.getStartSlotIndex() 
				|| nextSlotIndex > slotMeta.getToSlotIndex()) {
			DraretecPreferences.getInstance().setLockScreenSlotIndex(slotMeta.getStartSlotIndex());
		}
	}

	/**
	 * Sets the stored slot index to the meta's startSlotIndex and records the reset in the local
	 * database event log.
	 */
	public final void resetSlotPointer() {
		Logger6.logInfo("reset next slot pointer", new Object[] {});
		if (slotMeta == null) {
			slotMeta = FloatingSlotMeta.getDefaultFloatingSlotMeta();
		}
		int defaultValue = slotMeta.getStartSlotIndex();
		DraretecPreferences.getInstance().setLockScreenSlotIndex(defaultValue);
		LocalDatabase.getInstance(MainApplication.getInstance()).logEvent("reset slot index", String.valueOf(defaultValue));
		Logger6.logInfo("next slot index = " + defaultValue, new Object[] {});
	}

    /**
     * Zeroes only the in-memory pointers; the saved values stay until getCurrentAds2 writes them
     * again.
     */
    public final void resetPointers() {
    	Logger6.logInfo("reset every pointer that holds ad group list pointer", new Object[] {});
		exposurePointer = 0;
		normalPointer = 0;
		highPointer = 0;
		infoPointer = 0;
		couponPointer = 0;
    }

	/**
	 * Reads the pointers that getCurrentAds2 saves under the same keys, using 0 for any missing
	 * one.
	 */
	public final void loadPointers() {
		exposurePointer = DraretecPreferences.getInstance().getInt("pointer_exposure", 0);
		normalPointer = DraretecPreferences.getInstance().getInt("pointer_normal", 0);
		highPointer = DraretecPreferences.getInstance().getInt("pointer_high", 0);
		infoPointer = DraretecPreferences.getInstance().getInt("pointer_info", 0);
		couponPointer = DraretecPreferences.getInstance().getInt("pointer_coupon", 0);
	}
	
	/**
	 * Searches the info, high-priority, normal, exposure and coupon lists in that order and
	 * removes only the first match. Exposure and coupon matches also need ad type CPM_CPI and CPD
	 * respectively. Removal shifts later ads down, so the next pick from that list may land on a
	 * different ad. With no match, the ad's type is looked up through AdManager3 and that
	 * third-party entry is removed; any exception is swallowed.
	 */
	public final void removeAd(int adId) {
		try {
			//find ad by its ID and remove it from queue
			for (int i = 0; i < infoAds.size(); i++) {
				if(adId == infoAds.get(i).getAdId()) {
					infoAds.remove(i);
					return;
				}
			}
			
			// if not found on infoList, search highPriorityAds
			for (int i = 0; i < highPriorityAds.size(); i++) {
				if(adId == highPriorityAds.get(i).getAdId()) {
					highPriorityAds.remove(i);
					return;
				}
			}
			
			// if not found on previous conditions, search normalAds
			for (int i = 0; i < normalAds.size(); i++) {
				if(adId == normalAds.get(i).getAdId()) {
					normalAds.remove(i);
					return;
				}
			}
			
			for (int i = 0; i < exposureAds.size(); i++) {
				if(adId == exposureAds.get(i).getAdId() && exposureAds.get(i).getAdType() == Advertisement.CPM_CPI) {
					exposureAds.remove(i);
					return;
				}
			}
			
			for (int i = 0; i < couponAds.size(); i++) {
				if(adId == couponAds.get(i).getAdId() && couponAds.get(i).getAdType() == Advertisement.CPD) {
					couponAds.remove(i);
					return;
				}
			}			

			int adType = AdManager3.getInstance().getAd(adId).getAdType();
			
			if (thirdPartyAds.containsKey(adType)) {
				thirdPartyAds.remove(adType);
			}
	    } catch (Exception e) {
	    }
	}
	
	/**
	 * Gives ids separated by commas, for example "7,9,12"; an empty list gives an empty string.
	 */
	public final static String joinAdIds(List<Advertisement> ads) {		
		StringBuilder sbIdSeq = new StringBuilder();
		
		for (Advertisement ad : ads) {
			sbIdSeq.append(ad.getAdId() + ",");
		}
		
		int length;
		if ((length = sbIdSeq.length()) > 0 && sbIdSeq.charAt(length - 1) == ',') 
			sbIdSeq.deleteCharAt(length - 1);
		
		return sbIdSeq.toString();
	}
	
	/**
	 * Uses the same format as joinAdIds; the order follows the HashMap and is not defined.
	 */
	public final String joinThirdPartyAdIds() {
		StringBuilder sbIdSeq = new StringBuilder();
		for (Map.Entry<Integer, Advertisement> entry : thirdPartyAds.entrySet()) {
			sbIdSeq.append(entry.getValue().getAdId() + ",");
		}
		
		int length;
		if ((length = sbIdSeq.length()) > 0 && sbIdSeq.charAt(length - 1) == ',') 
			sbIdSeq.deleteCharAt(length - 1);
		
		return sbIdSeq.toString();
	}
}
