/*
 * Holds one advertisement's targeting, reward, filter and display data, built by a long positional
 * constructor or by two factories that fill in fixed default values. Ads sort so that a higher
 * priority plus ordering comes first. A random fraction below 0.1 is added to that sum so that ads
 * with equal settings fall in a random order. Predicates classify an ad by its numeric type code.
 * A short ";;"-separated form keeps six fields and can be read back onto a default ad. The class
 * also tracks a one-hour install window and a per-ad action counter capped at one.
 */
package co.draretec.model;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertisement implements Comparable<Advertisement> {
	/**
	 * Cap used by addCurrnetActionCount: the counter can be raised only while it is below this
	 * value, so at most one action is counted from zero.
	 */
	private static final int ACTION_COUNT_LIMIT = 1;

	/**
	 * 広告ID
	 */
	private int adId;

	public static final int AD_ID_SILENT_EXIT = 9999;

	public static final int OWN_AD_ID = 1;

	/**
	 * 広告タイプ
	 */
	private int adType;

	/**
	 * URIスキーム
	 */
	private String uri;

	/**
	 * 報酬
	 */
	private int reward;

	/**
	 * リワード
	 */
	private int rewardView;
	
	/**
	 * 広告カテゴリ
	 */
	private String category;
	
	/**
	 * 表示数
	 */
	private int currentViewCount;
	
	/**
	 * インストール後のアクション数
	 */
	private int currentActionCount;
	
	/**
	 * 対象年齢 from
	 */
	private int ageFrom;
	
	/**
	 * 対象年齢 to
	 */
	private int ageTo;

	/**
	 * 性別
	 */
	private int sex;
	
	/**
	 * 好適時間 from
	 */
	private int preferTimeFrom;
	
	/**
	 * 好適時間 to
	 */
	private int preferTimeTo;

	/**
	 * 居住地方1
	 */
	private int residence1;
	
	/**
	 * 居住地方2
	 */
	private int residence2;

	/**
	 * 重要度（優先度）
	 */
	private int priority;

	/**
	 * 表示順
	 */
	private double ordering;
	
	/**
	 * 経度
	 */
	private double longi;
	/**
	 * 緯度
	 */
	private double lati;
	/**
	 * 結婚
	 */
	private int marriage;
	/**
	 * 追加 距離情報
	 */
	private double range;

	/**
	 * インストール時データ
	 */
	private long installStartedAt;
	/**
	 * Set to 0 by the constructor and copied by update; in this class it is read and written only
	 * through its accessors.
	 */
	private long installEndedAt;

	/**
	 * 2次LP
	 */
	private String secondLandingUrl;

	/**
	 * 掲載メッセージ
	 */
	private String message;
	
	/**
	 * クーポン種別
	 */
	private int couponType;
	
	/**
	 * インストールチェック.
	 */
	private String packageCheck;

	/**
	 * セグメント１
	 */
	private String segFilter;
	
	/**
	 * 全画面リッチ広告 title
	 */
	private String title;
	
	/**
	 * ターゲット機種
	 */
	private String targetDevice;
	
	/**
	 * CPFフィルタ
	 */
	private String cpfFilter;
	
	/**
	 * 有効日数.
	 */
	private int dDayFilter;
	
	/**
	 * プレインストールフィルタ
	 */
	private String preInstallFilter;
	
	/**
	 * パッケージ名.
	 * プレインストールフィルタは含めず、パッケージ名のみ
	 */
	private String packageName;
	
	/**
	 * 広告情報内に追加メッセージを入れる
	 */
	private String subMessage;
	
	/**
	 * アクション数カウントフィルタ
	 */
	private int actionCountFilter;
	
	/**
	 * 地域.
	 */
	private ArrayList<Region> regions;
	
	/**
	 * 対象アプリフィルタ
	 */
	private String multiAppTargetFilter;
	/**
	 * Second target filter; it is passed to the constructor and copied by update just like
	 * multiAppTargetFilter.
	 */
	private String multiAppTargetFilter2;
	
	/**
	 * OSターゲット.
	 */
	private int osTarget;
	
	/**
	 * 通信タイプフィルタ.
	 */
	private int networkTarget;
	
	/**
	 * 小数点以下の優先度.
	 */
	private float decimalPriority;
	
	/**
	 * 広告タイプオプション.
	 * 広告タイプによって追加情報が必要な場合に利用する
	 */
	private String adTypeOption;
	
	/**
	 * 対象国.
	 */
	private String targetCountries;
	
	/**
	 * サードパーティ広告か？
	 */
	public boolean third_party_origin = false;
	
	/**
	 * Not a constructor argument and not copied by update, so a new ad starts enabled and update
	 * keeps the current flag.
	 */
	private boolean enabled = true;
	
	/*
	 * 画像のパス.
	 * 画像のローカルファイルパスが格納される
	 */
	private String imagePath = null;
	
	/**
	 * May be null; unlike imagePath it has no has-check here.
	 */
	private String iconImagePath = null;

	/**
	 * 広告種別.
	 */
	public static final int CPP = 0;
	/**
	 * Each type code below is compared against adType by the classification predicates
	 * (isExposureAd, isActionAd, isInfo, isCoupon, isThirdPartyAd).
	 */
	public static final int CPC = 1;
	public static final int CPI = 2;
	public static final int CPD = 3;
	public static final int CPV = 4;
	public static final int RECOMMEND = 5;
	public static final int CPI_START = 6;
	public static final int CPI_END = 7;
	public static final int CPA_START = 8;
	public static final int PACKAGE_START_CPV = 17;
	public static final int PACKAGE_START_CPA = 18;
	public static final int CPA_END = 9;
	public static final int CPI_LANDING = 12;
	public static final int CPC_WEBVIEW = 19;
	public static final int READERS_HUB = 20;
	public static final int PARAMS_CPV = 21;
	public static final int INFORMATION = 22;
	public static final int PARAMS_INFO = 23;
	public static final int VUNGLE = 24;
	public static final int CPM_CPI = 25;
	/**
	 * The third-party codes run without gaps from 26 to 43, and isThirdPartyAd tests exactly that
	 * closed range. A new code outside it would not be counted as third party.
	 */
	public static final int THIRDPARTY_AD_1_FYBER = 26;
	public static final int THIRDPARTY_AD_2_TAPSENSE = 27;
	public static final int THIRDPARTY_AD_3_ADMOB_BAN = 28;
	public static final int THIRDPARTY_AD_4_FACEBBOOK_BAN = 29;
	public static final int THIRDPARTY_AD_5_FACEBBOOK_NAT_1 = 30;
	public static final int THIRDPARTY_AD_6_ADMOB_NAT_EXP = 31;
	public static final int THIRDPARTY_AD_7_FACEBOOK_NAT_2 = 32;
	public static final int THIRDPARTY_AD_8_FACEBOOK_NAT_3 = 33;
	public static final int THIRDPARTY_AD_9_TABOOLA = 34;
	public static final int THIRDPARTY_AD_10_PUBNATIVE = 35;
	public static final int THIRDPARTY_AD_11_BELBELIX_1 = 36;
	public static final int THIRDPARTY_AD_12_BELBELIX_2 = 37;
	public static final int THIRDPARTY_AD_13_APPODEAL = 38;
	public static final int THIRDPARTY_AD_14_MOPUB_NAT = 39;
	public static final int THIRDPARTY_AD_15_MOPUB_HYB = 40;
	public static final int THIRDPARTY_AD_16_WEBVIEW = 41;
	public static final int THIRDPARTY_AD_17_MOPUB_BAN = 42;
	public static final int THIRDPARTY_AD_18_NEWS = 43;
	public static final int AD_EVENT = 13;
	public static final int SU_CPA = 14;
	public static final int LIKE = 15;
	public static final int SEARCH = 16;
	
	/**
	 * Sex value that both factory methods pass as their default.
	 */
	public static final int UNISEX = 3;
	public static final String NO_PRE_INSTALL_FILTER = "0";
	public static final int NO_DDAY_FILTER = 0;
	public static final String NO_CPF_FILTER = "0";
	public static final String NO_TARGET_DEVICE = "0";
	public static final String NO_PACKAGE_CHECK = "0";
	public static final String NO_SEG_FILTER = "-1";
	public static final String NO_MULTI_APP_TARGET_FILTER = "null";
	
	/**
	 * Default uri of the null advertisement; deserializeSimple keeps it when the uri part cannot
	 * be reached.
	 */
	public static final String BLOG_URL = "http://blog.example";
	
	public static final String CATEGORY_CPV = "cpv";

	/**
	 * コンストラクタ.
	 */
	public Advertisement(int adId, int adType,  String uri, int reward, int rewardView, String category, int ageFrom, 
			int ageTo, int sex, int preferTimeFrom, int preferTimeTo, int residence1, int residence2, int priority, double ordering, 
			double longi, double lati, int marriage, double range, String secondLandingUrl, String message, int couponType, 
			String packageCheck, String segFilter, String title,
			String targetDevice, String cpfFilter, int dDayFilter, String preInstallFilter, String packageName, String subMessage,
			int actionCountFilter, ArrayList<Region> regions, String multiAppTargetFilter, String multiAppTargetFilter2, String imagePath,
			String iconImagePath, int osTarget,int networkTarget, String adTypeOption, String targetCountries) {
		
		this.adId = adId;
		this.adType = adType;
		this.uri = uri;
		this.reward = reward;
		this.rewardView = rewardView;
		this.category = category;
		this.ageFrom = ageFrom;
		this.ageTo = ageTo;
		this.sex = sex;
		this.preferTimeFrom = preferTimeFrom;
		this.preferTimeTo = preferTimeTo;
		this.residence1 = residence1;
		this.residence2 = residence2;
		this.priority = priority;
		this.ordering = ordering;
		this.longi = longi;
		this.lati = lati;
		this.marriage = marriage;
		this.range = range;
		this.secondLandingUrl = secondLandingUrl;
		this.message = message;
		this.couponType = couponType;
		this.packageCheck = packageCheck;
		this.segFilter = segFilter;
		this.title = title;
		this.targetDevice = targetDevice;
		this.cpfFilter = cpfFilter;
		this.dDayFilter = dDayFilter;
		this.preInstallFilter = preInstallFilter;
		this.packageName = packageName;
		this.subMessage = subMessage;
		this.actionCountFilter = actionCountFilter;
		// setRegions copies the elements into a new list, so later changes to the caller's list do
		// not show here. A null argument leaves an empty list.
		this.setRegions(regions);
		this.multiAppTargetFilter = multiAppTargetFilter;
		this.multiAppTargetFilter2 = multiAppTargetFilter2;
		this.imagePath = imagePath;
		this.iconImagePath = iconImagePath;
		this.osTarget = osTarget;
		this.networkTarget = networkTarget;
		
		// The constructor draws a fresh random fraction for each instance. nextFloat gives [0, 1),
		// and dividing by 10 narrows it to [0, 0.1). This keeps it below any one-step change in
		// the integer priority, so it only breaks ties between ads.
		Random r = new Random();
		this.decimalPriority = r.nextFloat();
		this.decimalPriority /= 10;
		
		// Zero marks that no install has started. With zero, validInstall returns false because
		// the current time is far more than an hour past the epoch.
		this.setInstallStartedAt(0);
		this.setInstallEndedAt(0);
		
		this.adTypeOption = adTypeOption;
		this.targetCountries = targetCountries;
	}
	
	/**
	 * アドバタイズメントのステータスがnullのものを取得.
	 * @return
	 */
	public static Advertisement getNullAdvertisement() {
		// Default ad: id OWN_AD_ID, type CPV, uri BLOG_URL, priority 1 and marriage 3. It has
		// "0"/NO_* filter values, null regions (stored as an empty list), null image paths, null
		// adTypeOption (so landing method 0) and target countries "*". deserializeSimple uses it
		// as its starting point.
		return new Advertisement(OWN_AD_ID, CPV, BLOG_URL, 0, 0, "0", 0, 0, UNISEX, 0, 0, -1,
			-1, 1, 0, 0, 0, 3, 0.0, "0", "0", 0,
			NO_PACKAGE_CHECK, "0", "0", NO_TARGET_DEVICE, NO_CPF_FILTER, NO_DDAY_FILTER,
			NO_PRE_INSTALL_FILTER, "0", "0", 0, null, "0", "0",null, null, 0, 0, null, "*");
	}
	
	/**
	 * モック広告を取得.
	 * @return
	 */
	public static Advertisement getMockAdvertisement(int adId, int adType) {
		// Same defaults as getNullAdvertisement except for the given id and type, an empty uri and
		// a marriage value of 2.
		return new Advertisement(adId, adType, "", 0, 0, "0", 0, 0, UNISEX, 0, 0, -1,
			-1, 1, 0, 0, 0, 2, 0.0, "0", "0", 0,
			NO_PACKAGE_CHECK, "0", "0", NO_TARGET_DEVICE, NO_CPF_FILTER, NO_DDAY_FILTER,
			NO_PRE_INSTALL_FILTER, "0", "0", 0, null, "0", "0",null, null, 0, 0, null, "*");
	}
	
	/*
	 * 通信タイプフィルタ.
	 */
	public int getNetworkFilter() {
		return networkTarget;
	}
	
	/*
	 * ターゲットOS.
	 */
	public int getOsTarget() {
		return osTarget;
	}

	/*
	 * 広告のタイトル.
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * パッケージまたはCPD広告のインストールチェック用文字列.
	 * @return String
	 */
	public String getPackageCheck() {
		return packageCheck;
	}
	
	public void setPackageCheck(String packageCheck) {
		this.packageCheck = packageCheck;
	}
	
	/**
	 * 広告メッセージ.
	 * @return
	 */
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * 対象年齢:FROM.
	 * @return
	 */
	public int getAgeFrom() {
		return ageFrom;
	}
	/**
	 * 対象年齢:TO.
	 * @return
	 */
	public int getAgeTo() {
		return ageTo;
	}
	/**
	 * 対象年齢.
	 */
	public void setAge(int ageFrom, int ageTo){
		this.ageFrom = ageFrom;
		this.ageTo = ageTo;
	}
	/**
	 * 性別.
	 * @return
	 */
	public int getSex() {
		return sex;
	}
	/**
	 * 性別.
	 */
	public void setSex(int sex){
		this.sex = sex;
	}
	/**
	 * 好適時間FROM.
	 * @return
	 */
	public int getPreferTimeFrom() {
		return preferTimeFrom;
	}
	/**
	 * 好適時間TO.
	 * @return
	 */
	public int getPreferTimeTo() {
		return preferTimeTo;
	}
	/**
	 * 好適時間.
	 */
	public void setPreferTime(int preferTimeFrom, int preferTimeTo){
		this.preferTimeFrom = preferTimeFrom;
		this.preferTimeTo =preferTimeTo;
	}
	/**
	 * 居住地方1.
	 * @return
	 */
	public int getResidence1() {
		return residence1;
	}
	/**
	 * 居住地方1.
	 */
	public void setResidence1(int residence1){
		this.residence1 = residence1;
	}
	/**
	 * 居住地方2.
	 * @return
	 */
	public int getResidence2() {
		return residence2;
	}
	/**
	 * 居住地方2.
	 */
	public void setResidence2(int residence2){
		this.residence2 = residence2;
	}
	/**
	 * 重要度（優先度）.
	 * @return
	 */
	public int getPriority() {
		return priority;
	}
	/**
	 * 表示順.
	 * @return
	 */
	public double getOrdering() {
		return ordering;
	}
	/**
	 * 重要度（優先度）.
	 */
	public void setPriority(int priority){
		this.priority = priority;
	}
	/**
	 * 経度.
	 * @return
	 */
	public double getLongi() {
		return longi;
	}
	/**
	 * 経度.
	 */
	public void setLongi(double longi){
		this.longi = longi;
	}
	/**
	 * 緯度.
	 * @return
	 */
	public double getLati() {
		return lati;
	}
	/**
	 * 緯度.
	 */
	public void setLati(double lati){
		this.lati = lati;
	}
	/**
	 * 広告ID.
	 * @return
	 */
	public int getAdId() {
		return adId;
	}
	/**
	 * 広告ID.
	 */
	public void setAdId(int adId){
		this.adId = adId;
	}
	
	/**
	 * 広告種別.
	 * @return
	 */
	public int getAdType() {
		return adType;
	}
	
	/**
	 * 広告種別の設定.
	 * @param adType
	 */
	public void setAdType(int adType) {
		this.adType = adType;
	}
	
	/**
	 * URIスキーム.
	 * @return
	 */
	public String getUri() {
		return uri;
	}
	
	/**
	 * URIスキーム.
	 * @param uri
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}
	
	/**
	 * 報酬.
	 * @return
	 */
	public int getReward() {
		return reward;
	}
	
	/**
	 * 報酬の設定.
	 * @param reward
	 */
	public void setReward(int reward) {
		this.reward = reward;
	}
	
	public int getRewardView() {
		return rewardView;
	}
	
	/**
	 * リワード.
	 * @param rewardView
	 */
	public void setRewardView(int rewardView) {
		this.rewardView = rewardView;
	}

	/**
	 * カテゴリーの取得
	 * @return
	 */
	public String getCategory() {
		return category;
	}
	
	/**
	 * カテゴリーの設定
	 * @param category
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * 視認数の取得.
	 * @return
	 */
	public int getCurrentViewCount() {
		return currentViewCount;
	}
	
	/**
	 * 視認数の設定.
	 * @param currentViewCount
	 */
	public void setCurrentViewCount(int currentViewCount) {
		this.currentViewCount = currentViewCount;
	}

	/**
	 * アクション数の取得.
	 * @return
	 */
	public int getCurrentActionCount() {
		return currentActionCount;
	}
	
	/**
	 * アクション数の設定.
	 * @param currentActionCount
	 */
	public void setCurrentActionCount(int currentActionCount) {
		this.currentActionCount = currentActionCount;
	}
	
	/**
	 * アクション数の追加.
	 */
	public boolean addCurrnetActionCount() {
		boolean result = false;
		// Once the count reaches the limit, the method leaves it unchanged and returns false. A
		// count set negative through setCurrentActionCount can be raised again until it reaches
		// the limit.
		if(this.currentActionCount < ACTION_COUNT_LIMIT) {
			this.currentActionCount += 1;
			result = true;
		}
		return result;
	}
	
	/**
	 * 現在のオブジェクトの広告パラメータを更新.
	 * @param ad
	 */
	public void update(Advertisement ad) {
		// Only the fields assigned below are copied; ordering, couponType, osTarget,
		// networkTarget, adTypeOption, targetCountries, the view and action counts, enabled and
		// third_party_origin keep this object's values.
		this.adId = ad.getAdId();
		this.adType = ad.getAdType();
		this.uri = ad.getUri();
		this.reward = ad.getReward();
		this.rewardView = ad.getRewardView();
		this.category = ad.getCategory();
		this.ageFrom = ad.getAgeFrom();
		this.ageTo = ad.getAgeTo();
		this.sex = ad.getSex();
		this.preferTimeFrom = ad.getPreferTimeFrom();
		this.preferTimeTo = ad.getPreferTimeTo();
		this.residence1 = ad.getResidence1();
		this.residence2 = ad.getResidence2();
		this.priority = ad.getPriority();
		this.longi = ad.getLongi();
		this.lati = ad.getLati();
		
		// The tie-break fraction is drawn again instead of copied from ad, so the relative order
		// of equal-priority ads can change after an update.
		Random r = new Random();
		this.decimalPriority = r.nextFloat();
		this.decimalPriority /= 10;
		
		this.marriage = ad.getMarriage();
		this.range = ad.getRange();
		this.installStartedAt = ad.getInstallStartedAt();
		this.installEndedAt = ad.getInstallEndedAt();
		this.secondLandingUrl = ad.getSecondLandingUrl();
		this.message = ad.getMessage();
		this.packageCheck = ad.getPackageCheck();
		this.segFilter = ad.getSegFilter();
		this.title = ad.getTitle();
		this.targetDevice = ad.getTargetDevice();
		this.cpfFilter = ad.getCpfFilter();
		this.dDayFilter = ad.getdDayFilter();
		this.preInstallFilter = ad.getPreInstallFilter();
		this.packageName = ad.getPackageName();
		this.subMessage = ad.getSubMessage();
		this.actionCountFilter = ad.getActionCountFilter();
		this.multiAppTargetFilter = ad.getMultiAppTargetFilter();
		this.multiAppTargetFilter2 = ad.getMultiAppTargetFilter2();
		this.imagePath = ad.getImagePath();
		this.iconImagePath = ad.getIconImagePath();
		// Goes through setRegions, so this object gets its own list copy rather than sharing ad's
		// list.
		this.setRegions(ad.getRegions());
	}

	/**
	 * @return the range
	 */
	public double getRange() {
		return range;
	}

	/**
	 * @return the marriage
	 */
	public int getMarriage() {
		return marriage;
	}
	
	/**
	 * @return the couponType
	 */
	public int getCouponType() {
		return couponType;
	}

	/**
	 * @return the segFilter
	 */
	public String getSegFilter() {
		return segFilter;
	}
	
	public float getDecimalPriority() {
		// Returns the integer priority plus the fraction as a float; for example, priority 3 and
		// fraction 0.042 give 3.042.
		return this.priority + decimalPriority;
	}
	
	/**
	 * 順番指定用
	 * @return
	 */
	public double getOrder() {
		// Sort key used by compareTo. For example, priority 2, ordering 0.5 and fraction 0.03 give
		// 2.53, which sorts ahead of an ad with priority 2, ordering 0 and fraction 0.09 (2.09).
		return priority + ordering + decimalPriority;
	}

	@Override
	public int compareTo(Advertisement other) {
		// A null argument compares as 1.
		if(other == null) {
			return 1;
		} else {
			// The order is descending: when the other ad's key is larger this returns 1, so in a
			// sorted list the larger key comes first. Because of the random fraction, a result of
			// 0 needs exactly equal keys.
			if(other.getOrder() > this.getOrder()) {
				return 1;
			} else if(other.getOrder() < this.getOrder()) {
				return -1;
			}
			return 0;
		}
	}
	
	/**
	 * 小数点以下２項目
	 * @param value String
	 * @return String
	 */
	public static String normalisedFloat(String value) {
		// Uses "." as the separator and a width of 2.
		return normalisedFloat(value,".",2);
	}
	
	public static String normalisedFloat(String value,String checkNode,int number) {
		// LITERAL makes checkNode match as plain text, so "." splits on a real dot and not on any
		// character.
		Pattern pattern = Pattern.compile(checkNode, Pattern.LITERAL);
		// Pattern.split drops trailing empty strings but keeps a leading one. So "3." yields
		// ["3"], and ".5" yields ["", "5"].
		String[] strings = pattern.split(value);
		StringBuilder sb = new StringBuilder();
		for(String s : strings) {
			if(s.length() > number) {
				// Each piece is cut to its first number characters or left-padded with spaces to
				// width number, and the pieces are joined with no separator. For example,
				// "3.14159" with the defaults gives " 3" + "14" = " 314".
				sb.append(String.format("%"+number+"s", s.substring(0,number)));
			}
			else {
				sb.append(String.format("%"+number+"s", s));
			}
		}
		
		return sb.toString();
	}

	public long getInstallStartedAt() {
		return installStartedAt;
	}

	public void setInstallStartedAt(long installStartedAt) {
		this.installStartedAt = installStartedAt;
	}

	public long getInstallEndedAt() {
		return installEndedAt;
	}

	public void setInstallEndedAt(long installEndedAt) {
		this.installEndedAt = installEndedAt;
	}

	public String getSecondLandingUrl() {
		return secondLandingUrl;
	}

	public void setSecondLandingUrl(String secondLandingUrl) {
		this.secondLandingUrl = secondLandingUrl;
	}

	public String getTargetDevice() {
		return targetDevice;
	}

	public void setTargetDevice(String targetDevice) {
		this.targetDevice = targetDevice;
	}
	
	public void installStart() {
		this.installStartedAt = System.currentTimeMillis();
	}
	
	public boolean validInstall() {
		// True when no more than one hour (3,600,000 ms) has passed since installStart. If
		// installStart was never called the start time is 0, so this returns false.
		if(System.currentTimeMillis() - this.installStartedAt <= 60*60*1000) {
			return true;
		} else {
			return false;
		}
	}

	public String getCpfFilter() {
		return cpfFilter;
	}

	public void setCpfFilter(String cpfFilter) {
		this.cpfFilter = cpfFilter;
	}

	public int getdDayFilter() {
		return dDayFilter;
	}

	public void setdDayFilter(int dDayFilter) {
		this.dDayFilter = dDayFilter;
	}

	public String getPreInstallFilter() {
		return preInstallFilter;
	}

	public void setPreInstallFilter(String preInstallFilter) {
		this.preInstallFilter = preInstallFilter;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getSubMessage() {
		return subMessage;
	}

	public void setSubMessage(String subMessage) {
		this.subMessage = subMessage;
	}

	public int getActionCountFilter() {
		return actionCountFilter;
	}

	public void setActionCountFilter(int actionCountFilter) {
		this.actionCountFilter = actionCountFilter;
	}

	public ArrayList<Region> getRegions() {
		return regions;
	}

	public void setRegions(ArrayList<Region> regions) {
		try {
			// The new list is assigned before the loop, so a null argument throws inside the loop,
			// is caught, and leaves an empty list rather than null.
			this.regions = new ArrayList<Region>();
			for(Region region : regions) {
				this.regions.add(region);
			}
		}catch(Exception e) {}
	}

	public String getMultiAppTargetFilter() {
		return multiAppTargetFilter;
	}
	
	public String getMultiAppTargetFilter2() {
		return multiAppTargetFilter2;
	}
	
	/**
	 * 広告タイプオプション.
	 * 広告タイプによって追加情報が必要な場合に利用する
	 */
	public String getAdTypeOption() {
		return adTypeOption;
	}
	
	/**
	 * 対象国.
	 * @return
	 */
	public String getTargetCountries() {
		return targetCountries;
	}
	
	/**
	 * 広告のランディング方法を取得する.
	 * 0: 内部WebViewでランディングする場合（アプリ内）
	 * 1: ブラウザ（外部）でランディングする場合
	 * 
	 * @return int
	 */
	public int getLandingMethod() {
		int method = 0;
		// Returns 0 unless adTypeOption is JSON with "landing_method" equal to "browser". A null
		// option, malformed JSON or a missing key all fall back to 0, because getString throws
		// JSONException when the key is absent.
		String adTypeOption = getAdTypeOption();
		if(adTypeOption != null) {
			try {
				JSONObject json = new JSONObject(adTypeOption);
				
				String landing_method = json.getString("landing_method");
				if(landing_method.equals("browser")) {
					method = 1;
				}
				
			} catch (JSONException e) {
				method = 0;
			}
		}
		
		return method;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * 広告が表示可能フラグが有効か？
	 * 
	 * @return boolean
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	public String getImagePath() {
		return imagePath;
	}
	
	public boolean hasImagePath() {
		// Checks only for null; an empty string counts as having a path.
		return (imagePath != null);
	}

	public String getIconImagePath() {
		return iconImagePath;
	}
	
	@Override
	public String toString() {
		// Only the id and type are written; for example, id 5 and type 2 give "{ Ad ID: 5, Ad
		// Type: 2}".
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append(" Ad ID: " + adId);
		sb.append(',');
		sb.append(" Ad Type: " + adType);
		sb.append(',');
		// 最後がカンマの場合は削除
		if(sb.charAt(sb.length() - 1) == ',') {
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * ユーザが広告画面を閲覧するだけで成果になる広告を判定する.
	 * @return boolean
	 */
	public boolean isExposureAd() {
		// True for CPC, CPC_WEBVIEW, PARAMS_CPV and CPM_CPI.
		return (
			this.adType == CPC ||
			this.adType == CPC_WEBVIEW ||
			this.adType == PARAMS_CPV ||
			this.adType == CPM_CPI
		);
	}
	
	/**
	 * ユーザが広告を操作しないと成果にならない広告か判定する.
	 * @return boolean
	 */
	public boolean isActionAd() {
		return (
				this.adType == CPI_START ||
				this.adType == CPA_START ||
				this.adType == CPI_LANDING ||
				this.adType == SU_CPA ||
				this.adType == LIKE ||
				this.adType == PACKAGE_START_CPV ||
				this.adType == PACKAGE_START_CPA ||
				this.adType == READERS_HUB ||
				this.adType == VUNGLE
			);
	}

	/**
	 * サードパーティ広告か.
	 * @return boolean
	 */
	public boolean isThirdParty() {
		// Returns the public third_party_origin flag, which no method here sets; it is separate
		// from isThirdPartyAd, which checks the type code.
		return this.third_party_origin;
	}
	
	/**
	 * 外部参照系の広告フォーマットかを検査する.
	 * @return boolean
	 */
	public boolean isInfo() {
		return (this.adType == INFORMATION || this.adType == PARAMS_INFO);
	}
	
	/**
	 * 優先表示の広告か.
	 * @return boolean
	 */
	public boolean isHighPriority() {
		// A priority of 10 or more counts as high.
		return (this.priority >= 10);
	}

	/**
	 * サードパーティ広告か.
	 * @return boolean
	 */
	public boolean isThirdPartyAd() {
		boolean result = false;
		if(this.adType >= THIRDPARTY_AD_1_FYBER && this.adType <= THIRDPARTY_AD_18_NEWS) {
			result = true;
		}
		return result;
	}
	
	public boolean isCoupon() {
		return (this.adType == CPD);
	}
	
	/**
	 * 簡易シリアライズ.
	 * @return
	 */
	public String serializeSimple() {
		// Writes id, title, type, package name, reward and uri in that order, joined by ";;". A
		// null title, package name or uri is written as the text "null". deserializeSimple can
		// read the fields back in place only when none of them contains ";;".
		StringBuilder sb = new StringBuilder();
		sb.append(this.adId);
		sb.append(";;");
		sb.append(this.title);
		sb.append(";;");
		sb.append(this.adType);
		sb.append(";;");
		sb.append(this.getPackageName());
		sb.append(";;");
		sb.append(this.getReward());
		sb.append(";;");
		sb.append(this.getUri());
		
		return sb.toString();
	}
	
	/**
	 * 簡易シリアライズの復元.
	 * @return
	 */
	public static Advertisement deserializeSimple(String data) {
		// Starts from the default ad, so any field that is not parsed keeps its
		// getNullAdvertisement value.
		Advertisement ad = Advertisement.getNullAdvertisement();
		// The -1 limit keeps trailing empty parts, so an empty uri at the end still yields six
		// parts.
		String[] parts = data.split(";;", -1);
		
		// Parts are applied in order, and any failure (a non-numeric number or too few parts)
		// stops at that point, keeping the fields already set. For example, "7;;T;;x" gives id 7
		// and title "T", then parseInt("x") fails, so the type stays CPV and the uri stays
		// BLOG_URL.
		try {
			ad.setAdId(Integer.parseInt(parts[0]));
			ad.title = parts[1];
			ad.adType = Integer.parseInt(parts[2]);
			ad.packageName = parts[3];
			ad.reward = Integer.parseInt(parts[4]);
			ad.uri = parts[5];
		} catch(Exception e) {}
		
		return ad;
	}
	
}
