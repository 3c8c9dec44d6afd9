/*
 * Models an offer from the Fyber offer wall and turns it into the app's Advertisement.
 * parseFromJsonString reads a server reply into offers, and checkValidity drops offers that fail
 * its checks. convertToAdvertisement adds encrypted offer details to each kept offer's tracking
 * link. loadCompletedAdList fills a static map from package name to completed offer ids, and
 * filterCompletedAds reads that map. Ads are therefore only filtered after a load has succeeded;
 * until then the map is empty and every ad passes.
 */
package co.draretec.model;

import co.draretec.MainApplication;
import co.draretec.network.DraretecService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient2;
import unnamed.AuthManager;
import unnamed.DeviceCheck;
import unnamed.ApiHelper;
import unnamed.DraretecPreferences;
import unnamed.HttpClientFactory;
import rx.schedulers.Schedulers;
import unnamed.Logger6;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.SignatureHelper;

public class FyberOffer {
    /**
     * Static counter shared by all instances; each convertToAdvertisement call raises it by one.
     */
    public static int creative_selector = 0;

    private static final String LOG_TAG = Logger6.tagFor(FyberOffer.class);
    /**
     * Package name mapped to the offer ids reported as completed for it. loadCompletedAdList
     * writes it and filterCompletedAds reads it.
     */
    private static HashMap<String, ArrayList<Integer>> sCompletedFyberAdList = new HashMap<>();
    /**
     * Guards loadCompletedAdList so that only an IDLE status starts a request.
     */
    private static LoadingStatus sLoadingStatus = LoadingStatus.IDLE;
    public int offer_id;
    public String teaser;
    public String required_actions;
    public String title;
    public int payout;
    public String link;
    public String store_id;
    public String lowres_icon;
    public String hires_icon;
    public ArrayList<FyberOfferType> offer_types;

    enum LoadingStatus {
        IDLE, LOADING, LOADED
    }

    public static void loadCompletedAdList() {
        // Only one request runs at a time. If it ends with an error, the status returns to IDLE so
        // a later call retries; any other unsuccessful end leaves it LOADING.
        if (sLoadingStatus == LoadingStatus.IDLE) {
            sLoadingStatus = LoadingStatus.LOADING;
            DraretecService client = ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken());
            // The request runs on the io scheduler and both callbacks run on the Android main
            // thread, so the map and the status change on that thread.
            client.getCompletedFyberAdList(DraretecPreferences.getCashButtonLoggedId(), ApiHelper.buildCommonParams())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((ResponseBody response) -> {
                            try {
                                String body = HttpClientFactory.readBodyString(response);
                                // The server can reply with a plain error text instead of JSON;
                                // isSuccess turns those replies away before parsing.
                                if (isSuccess(body)) {
                                    JSONArray json = new JSONArray(body);
                                    for (int i = 0; i < json.length(); i++) {
                                        JSONObject cols = json.getJSONObject(i);
                                        String package_name = cols.getString("package_name");
                                        int offer_id = cols.getInt("offer_id");
                                        // Ids are added to any list the package already has, so
                                        // two rows for one package keep both ids and repeated ids
                                        // are kept. If parsing fails part way, rows read before
                                        // the failure stay in the map.
                                        ArrayList<Integer> ids = sCompletedFyberAdList.get(package_name);
                                        if (ids == null) {
                                            ids = new ArrayList<>();
                                        }
                                        ids.add(offer_id);
                                        sCompletedFyberAdList.put(package_name, ids);
                                    }
                                    Logger6.logInfo("completed offer list = " + sCompletedFyberAdList);
                                    sLoadingStatus = LoadingStatus.LOADED;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }, throwable -> {
                        Logger6.logVerbose("Fail to get completed fyber ad list");
                        sLoadingStatus = LoadingStatus.IDLE;
                    });
        }
    }

    /**
     * Returns false for null and for the four exact error texts; any other text counts as success,
     * even text that is not a JSON array.
     */
    private static boolean isSuccess(String result) {
        if (result == null) {
            return false;
        } else if (result.equals("Internet Access Fail") ||
                result.equals("record not found") ||
                result.equals("Unauthorized") ||
                result.equals("IGA Fail")) {
            Logger6.logVerbose("Fail to get completed fyber ad list");
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return title;
    }

    /**
     * Returns null when the code is not "OK" or when any JSONException occurs, so one bad offer
     * discards the whole list. When the code is "OK" and every offer is skipped, it returns an
     * empty list.
     */
    public static List<FyberOffer> parseFromJsonString(String jsonString) {
        List<FyberOffer> list = null;
        try {
            JSONObject json = new JSONObject(jsonString);

            if (json.getString("code").equals("OK")) {
                JSONArray offers = json.getJSONArray("offers");
                List<FyberOffer> offerList = new ArrayList<FyberOffer>();
                for (int i = 0; i < offers.length(); i++) {
                    JSONObject cols = offers.getJSONObject(i);
                    // Offers that fail checkValidity are left out before any field is read from
                    // them.
                    if (checkValidity(cols) == false) {
                        continue;
                    }
                    FyberOffer offer = new FyberOffer();
                    offer.link = cols.getString("link");
                    offer.offer_id = cols.getInt("offer_id");
                    offer.teaser = cols.getString("teaser");
                    offer.required_actions = cols.getString("required_actions");
                    offer.title = cols.getString("title");
                    offer.payout = cols.getInt("payout");
                    offer.store_id = cols.getString("store_id");

                    // The thumbnail field is itself a JSON string holding "hires" and "lowres"
                    // keys, so it is parsed a second time.
                    String thumbnail = cols.getString("thumbnail");
                    if (thumbnail != null) {
                        JSONObject thumb = new JSONObject(thumbnail);
                        offer.hires_icon = thumb.getString("hires");
                        offer.lowres_icon = thumb.getString("lowres");
                    }

                    JSONArray types = cols.getJSONArray("offer_types");
                    ArrayList<FyberOfferType> offer_types = new ArrayList<FyberOfferType>(types.length());
                    for(int k=0; k < types.length(); k++) {
                        JSONObject type_obj = types.getJSONObject(k);
                        int offer_type_id = type_obj.getInt("offer_type_id");
                        String readable = type_obj.getString("readable");
                        // Inserting at index k with k counting up from 0 keeps the order of the
                        // server's offer types.
                        offer_types.add(k, new FyberOfferType(offer_type_id, readable));
                    }
                    offer.offer_types = offer_types;
                    offerList.add(offer);
                }
                list = offerList;
            }
        } catch (JSONException e) {
            Logger6.logVerbose(e.getMessage());
        }

        return list;
    }

    /**
     * Skips an offer whose store_id is not package-shaped or whose app is already installed. It
     * also skips an offer whose required_actions fail isNotPotentialCPI. A JSONException is only
     * logged, and the offer is then kept.
     */
    private static boolean checkValidity(JSONObject cols) {
        try {
            String store_id = cols.getString("store_id");
            // is the store_id a valid java package name?
            if (!isJavaPackage(store_id)) {
                Logger6.logInfo("skipping => " + store_id + " is not valid java package name");
                return false;
            }

            // confirm that the package is not already installed
            if (isPackageInstalled(store_id)) {
                Logger6.logInfo("skipping => " + store_id + " exists on this device");
                return false;
            }

            String required_actions = cols.getString("required_actions");
            // An offer is kept only when its required actions contain "download and start" or
            // "download and install" in any letter case.
            if (!isNotPotentialCPI(required_actions)) {
                Logger6.logInfo("skipping => " + required_actions);
                return false;
            }
            Logger6.logInfo("continue => " + required_actions);
        } catch (JSONException e) {
            Logger6.logVerbose(e.getMessage());
        }

        return true;
    }

    /**
     * Dot-separated identifiers, each starting with a letter, '_' or '$'. For example,
     * "com.example.app" matches, while "1app", "com..app" and "" do not.
     */
    private static boolean isJavaPackage(String packageName) {
        String JAVA_PACKAGE_EXP = "([a-zA-Z_$][a-zA-Z\\d_$]*\\.)*[a-zA-Z_$][a-zA-Z\\d_$]*";
        Pattern pattern = Pattern.compile(JAVA_PACKAGE_EXP);
        Matcher matcher = pattern.matcher(packageName);
        return matcher.matches();
    }

    /**
     * find() searches for the pattern anywhere in the text. For example, "Download and install the
     * game" returns true, and "Install the game" returns false.
     */
    private static boolean isNotPotentialCPI(String required_actions) {
        String EXP_START = "(download and )(start|install)";
        Pattern pattern = Pattern.compile(EXP_START, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(required_actions);
        return matcher.find();
    }

    private static boolean isPackageInstalled(String packageName) {
        return DeviceCheck.isInstalled(MainApplication.getInstance().getApplicationContext(), packageName);
    }

    /**
     * Builds the ad's tracking link from the offer's link field, and the local variable link then
     * holds the encrypted form of that tracking link.
     */
    public Advertisement convertToAdvertisement() {
        creative_selector++;
        int point = payout;
        String tracking_url = link;
        // tag the tracking url with the encrypted offer details;
        // the whole url is encrypted once more below
        if (!tracking_url.contains("?")) {
            tracking_url = tracking_url + "?uid={NICKNAME}:";
            tracking_url += SignatureHelper.encryptAes(offer_id + ":" + "fyber" + ":" + title + ":" + point + ":" + store_id);
        }


        String link = tracking_url;
        // If encryption throws, the local link stays as the unencrypted tracking URL.
        try {
            link = SignatureHelper.encryptAes(link);
        } catch (Exception e) {
            Logger6.logVerbose("url Encryption for fyber failed");
        }

        // Passes tracking_url, payout, the encrypted link, required_actions, title, store_id and
        // hires_icon by position; the other arguments are fixed values.
        Advertisement a = new Advertisement(offer_id,
                26, tracking_url, point, 0,
                "0", 0, 0, 3, 0,
                0, -1, -1,
                10000, 0.0, 0.0,
                0.0, 3, 0.0, link, required_actions,
                0, "0", "0", title,
                "0", "0", 0, "0",
                store_id, "0", 0,
                null, "0", "0", hires_icon,
                null, 0, 0, null,
                "*");
       // Marks the ad as coming from an outside source rather than from the app's own server.
       a.third_party_origin = true;
       return a;
    }


    /**
     * Returns a value from min to max inclusive. For min 1 and max 3, nextInt(3) gives 0 to 2, and
     * adding 1 gives 1 to 3. If max is less than min, the bound is not positive and nextInt
     * throws.
     */
    public static int randInt(int min, int max) {

        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    /**
     * Returns a new list and leaves the input list as it was. An ad is dropped when its package
     * has any completed entry; the stored offer ids are not compared with the ad's id.
     */
    public static ArrayList<Advertisement> filterCompletedAds(ArrayList<Advertisement> adList) {
        Logger6.logInfo("before - adList = " + showValue(adList));
        ArrayList<Advertisement> list = new ArrayList<Advertisement>();
        for (Advertisement ad : adList) {
            ArrayList<Integer> completedIds = sCompletedFyberAdList.get(ad.getPackageName());
            if (completedIds == null) {
                list.add(ad);
            }
        }
        Logger6.logInfo("after - adList = " + showValue(list));
        return list;
    }
    /**
     * Builds a debug string such as "[5] [9] " from the ad ids, used only for the log lines.
     */
    private static String showValue(ArrayList<Advertisement> adList) {
        StringBuffer sb = new StringBuffer();
        for (Advertisement ad : adList) {
            sb.append("[" + ad.getAdId() + "] ");
        }
        return sb.toString();
    }
}
