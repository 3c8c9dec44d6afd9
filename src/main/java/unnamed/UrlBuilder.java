/*
 * Builds request URLs from a template held in a UrlConfig. populateParams gathers device, app,
 * user, completion and loaded-video values into the params map, and it is called lazily by
 * buildUrl. buildUrl refreshes "ts", replaces %key% tokens in the template with values from
 * params, and hands the result to QueryBuilder2. For each UrlInfo in the config it then appends a
 * fixed group of params keys, or all customParams entries, as percent-encoded query pairs. Each
 * public entry point first calls BackgroundTaskQueue's checkThread. The cached params are rebuilt
 * only when they are null, and setRewardConfig sets them to null.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class UrlBuilder {
    /**
     * The most recent URL built is kept here. The set is static, so all builders share it.
     */
    private static HashSet urlHistory = new HashSet();
    /**
     * Cache filled by populateParams; when it is null, the next buildUrl rebuilds it. Assigning
     * the public source fields below does not clear it.
     */
    public Map params;
    private CompletionFlow rewardConfig;
    private Logger5 log = Logger5.getRoot().forObject(this);
    public DeviceInfo4 basicInfo;
    public IdentityStore basicConfig;
    public UserProfile2 extendedParams;
    public KeyValueStore customParams;
    public LoadedVideosProvider loadedVideos;
    /**
     * Replaces each %key% with its map value. The value is inserted raw, not encoded. An unknown
     * key keeps its % signs, and a lone % is copied as it is. For "%a%b%" with a mapped to "X",
     * the first pass appends "X", moves past the second %, appends "b", finds no closing % and
     * appends "%", giving "Xb%". If a is unmapped, the result is "%a%b%".
     */
    private static String replacePlaceholders(String string, Map map) {
        StringBuffer stringBuffer = new StringBuffer();

        int pos = 0;
        while (pos < string.length()) {
            int leftBracketPosition = string.indexOf('%', pos);
            if (leftBracketPosition == -1) {
                stringBuffer.append(string.substring(pos));
                break;
            }

            stringBuffer.append(string.substring(pos, leftBracketPosition));

            int rightBracketPosition = string.indexOf('%', leftBracketPosition + 1);
            if (rightBracketPosition == -1) {
                stringBuffer.append(string.substring(leftBracketPosition));
                break;
            }
            String key = string.substring(leftBracketPosition + 1, rightBracketPosition);
            String v = (String) map.get(key);
            if (v != null) {
                stringBuffer.append(v);
                pos = rightBracketPosition + 1;
                continue;
            }

            pos = rightBracketPosition + 1;
            stringBuffer.append(string.substring(leftBracketPosition, pos));
        }
        return stringBuffer.toString();
    }
    /**
     * Rebuilds params from scratch. A null source adds none of its keys, and addParams later skips
     * those keys.
     */
    public final void populateParams() {
        BackgroundTaskQueue.getInstance().checkThread();

        params = new HashMap();

        params.put("tp_base_page", "1");

        if (basicInfo != null) {
            params.put("sdkver", basicInfo.sdkVersion);
            params.put("os", basicInfo.osName);
            params.put("os_version", basicInfo.getOsVersion());
            params.put("ua", basicInfo.userAgent);
            params.put("gaid", basicInfo.gaid);
            // Set to "1" when limitAdTracking is false and to "0" when it is true.
            params.put("gaid_en", !basicInfo.limitAdTracking ? "1" : "0");
            params.put("width", "" + basicInfo.screenWidth);
            params.put("height", "" + basicInfo.screenHeight);
            params.put("appver", basicInfo.appVersionName);
            params.put("appvercode", "" + basicInfo.appVersionCode);
            params.put("localization", basicInfo.locale);
        }

        if (basicConfig == null) {
            this.log.warn("no basic config was provided");
        } else {
            params.put("app_id", basicConfig.getAppId());
            params.put("sid", basicConfig.getSid());
        }

        if (extendedParams == null) {
            log.warn("no extended params config was provided");
        } else {
            BackgroundTaskQueue.getInstance().checkThread();

            params.put("tp_gender", String.valueOf(extendedParams.getGender().value));

            Integer age = extendedParams.getAge();
            if (age != null) {
                params.put("tp_age", String.valueOf(age));
            }

            Integer lvl = extendedParams.getLevel();
            if (lvl != null) {
                params.put("current_level", String.valueOf(lvl));
            }

            params.put("payer_profile", extendedParams.getPayerProfile().value);
            // Set only when the balance is non-empty, so an empty balance leaves the key out of
            // the URL.
            if (extendedParams.getBalance().size() > 0) {
                params.put("balance", extendedParams.getBalanceJson());
            }

            Long userCreationTime = extendedParams.getUserCreationTime();
            if (userCreationTime != null) {
                params.put("user_creation_timestamp", String.valueOf(userCreationTime));
            }

            Long[] visitTimestamps = extendedParams.getVisitTimestamps();
            if (visitTimestamps != null && visitTimestamps.length > 0) {
                params.put("visit_timestamps", joinValues(visitTimestamps));
            }

            Integer[] visitLengths = extendedParams.getVisitLengths();
            if (visitLengths != null && visitLengths.length > 0) {
                params.put("visit_lengths", joinValues(visitLengths));
            }
        }

        // Joins the issued ids as a JSON-like list and skips null ids. For {3, null, 7}, the
        // buffer goes "[" then "[3" then "[3,7" and finally "[3,7]". An empty set gives "[]".
        if (rewardConfig != null) {
            Set<Long> completionIds = rewardConfig.getIssuedIds();
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("[");
            for (Long rewardId : completionIds) {
                if (rewardId == null) {
                    continue;
                }
                if (stringBuffer.length() > 1) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(rewardId);
            }
            stringBuffer.append("]");
            params.put("completion_ids", stringBuffer.toString());
        } else {
            log.warn("no reward event config was provided");
        }

        if (loadedVideos != null) {
            this.appendLoadedVts();
        }
    }
    /**
     * Joins the values with commas, so [10, 20, 30] becomes "10,20,30".
     */
    private static String joinValues(Object[] items) {
        StringBuilder builder = new StringBuilder();
        for (Object item: items) {
            if (builder.length() == 0) {
                builder.append(item);
            } else {
                builder.append(",").append(item);
            }
        }
        return builder.toString();
    }
    /**
     * Keys with no value in the map are logged and skipped, so the URL carries only populated
     * params.
     */
    private void addParams(QueryBuilder2 qb, Map paramValues, String[] keys) {
        for (String key : keys) {
            String value = (String) paramValues.get(key);
            if (value == null) {
                this.log.verbose("Unknown param " + key + ", skip");
            } else {
                qb.addParam(key, value);
            }
        }
    }
    /**
     * Joins the provider's strings with "-", so {"a", "b"} becomes "a-b". An empty set still
     * stores "", which addParam turns into "loaded_vts=".
     */
    private void appendLoadedVts() {
        BackgroundTaskQueue.getInstance().checkThread();

        Set<String> loadedVts = this.loadedVideos.getLoadedVts();
        StringBuilder vtsBuilder = new StringBuilder();
        for (String vt : loadedVts) {
            if (vtsBuilder.length() > 0) {
                vtsBuilder.append("-");
            }
            vtsBuilder.append(vt);
        }
        this.params.put("loaded_vts", vtsBuilder.toString());
    }
    /**
     * Groups are appended in the order given by getUrlInfos. Keys shared by several groups, such
     * as sdkver in System and SdkVersion, are added once for each group.
     */
    public final String buildUrl(UrlConfig urlConfig) {
        BackgroundTaskQueue.getInstance().checkThread();
        this.log.debug("buildUrl");
        if (params == null) {
            populateParams();
        }
        String urlStr = urlConfig.getUrl();
        this.log.debug("urlStr: " + String.valueOf(urlStr));
        // Placeholders are filled before the query is split off, so they may appear in the path or
        // in the query.
        // Refreshed on every call, before placeholders are filled, so a %ts% in the template
        // sees the current time.
        params.put("ts", MiscUtils.nowSeconds() + "");
        urlStr = replacePlaceholders(urlStr, params);
        this.log.debug("urlStr(replaced): " + String.valueOf(urlStr));
        QueryBuilder2 queryBuilder = new QueryBuilder2(urlStr);
        UrlConfig.UrlInfo[] urlInfos = urlConfig.getUrlInfos();
        for (UrlConfig.UrlInfo urlInfo : urlInfos) {
            this.log.logKeyValue("info", urlInfo.toString());

            String[] toAdd;
            Map dataSrc;

            switch (urlInfo) {
                case System:
                    dataSrc =  this.params;
                    toAdd = new String[]{"sdkver", "os", "os_version", "ua"};
                    break;
                case Display:
                    dataSrc =  this.params;
                    toAdd = new String[]{"width", "height"};
                    break;
                case App:
                    dataSrc =  this.params;
                    toAdd = new String[]{"app_id", "appver", "appvercode"};
                    break;
                case Base:
                    dataSrc =  this.params;
                    toAdd = new String[]{"tp_base_page"};
                    break;
                case SdkVersion:
                    dataSrc =  this.params;
                    toAdd = new String[]{"sdkver"};
                    break;
                case UserAgent:
                    dataSrc =  this.params;
                    toAdd = new String[]{"ua"};
                    break;
                case Localization:
                    dataSrc =  this.params;
                    toAdd = new String[]{"localization"};
                    break;
                case Os:
                    dataSrc =  this.params;
                    toAdd = new String[]{"os"};
                    break;
                case OsVersion:
                    dataSrc =  this.params;
                    toAdd = new String[]{"os_version"};
                    break;
                case AppVersion:
                    dataSrc =  this.params;
                    toAdd = new String[]{"appver"};
                    break;
                case AppId:
                    dataSrc =  this.params;
                    toAdd = new String[]{"app_id"};
                    break;
                case DeviceIds:
                    Object gaid = this.params.get("gaid");
                    // DeviceIds is skipped entirely when gaid is null or empty, so gaid_en is not
                    // sent either.
                    if (gaid == null || "".equals(this.params.get("gaid"))) {
                        log.warn("gaid was not provided, skip");
                        continue;
                    }
                    dataSrc =  this.params;
                    toAdd = new String[]{"gaid", "gaid_en"};
                    break;
                case ExtendedApi:
                    dataSrc =  this.params;
                    toAdd = new String[]{"tp_gender", "tp_age",
                            "current_level", "payer_profile",
                            "balance", "user_creation_timestamp",
                            "visit_timestamps", "visit_lengths"};
                    break;
                case Completions:
                    dataSrc =  this.params;
                    toAdd = new String[]{"completion_ids"};
                    break;
                case Video:
                    dataSrc =  this.params;
                    toAdd = new String[]{"loaded_vts"};
                    break;
                case User:
                case Sid:
                    dataSrc = this.params;
                    toAdd = new String[]{"sid"};
                    break;
                case Timestamp:
                    dataSrc = this.params;
                    toAdd = new String[]{"ts"};
                    break;
                case CustomParams:
                    // Custom params are read straight from customParams each time, not from the
                    // cached params.
                    if (this.customParams == null) {
                        this.log.error("state is not provided, skip");
                        continue;
                    }
                    Set<String> exParams = this.customParams.getKeys();
                    for (String param : exParams) {
                        queryBuilder.addParam(param,
                                this.customParams.getValue(param));
                    }
                    continue;
                default:
                    this.log.error("Unknown url_info, skip");
                    this.log.debug("url_info: " + String.valueOf(urlInfo));
                    continue;
            }
            addParams(queryBuilder, dataSrc, toAdd);
        }
        // Clearing first keeps at most one URL in the shared set.
        urlHistory.clear();
        urlHistory.add(queryBuilder.toString());
        return queryBuilder.toString();
    }
    public final void setRewardConfig(CompletionFlow flow) {
        // Sets params to null so that the next buildUrl repopulates them with the new completion
        // ids.
        BackgroundTaskQueue.getInstance().checkThread();
        this.rewardConfig = flow;
        params = null;
    }
    public static final class QueryBuilder2 {
        private final StringBuilder base = new StringBuilder();
        private final StringBuilder query = new StringBuilder();
        private Logger5 log = Logger5.getRoot().forObject(this);
        public QueryBuilder2(String string) {
            if (string != null) {
                if (string.contains("?")) {
                    this.base.append(string.substring(0, string.indexOf('?')));
                    this.query.append(string.substring(string.indexOf('?') + 1));
                } else {
                    this.base.append(string);
                }
            }
        }
        /**
         * Null or empty input returns "". For example, "a b!" becomes "a%20b%21".
         */
        private static String encode(String string) {
            if (string == null || string.equals("")) {
                return "";
            }

            string = Uri.encode(string);
            // also percent-encode characters that Uri.encode leaves as they are
            string = string.replace("(", "%28");
            string = string.replace(")", "%29");
            string = string.replace("!", "%21");
            string = string.replace("'", "%27");
            string = string.replace("*", "%2A");

            return string;
        }
        public static String decode(String string) {
            return (string == null || string.equals("")) ? "" : Uri.decode(string);
        }
        public final QueryBuilder2 addParam(String name, String value) {
            // A null value adds nothing, while an empty value adds "name=".
            if (value == null) {
                return this;
            }

            name = encode(name);
            value = encode(value);

            if (query.length() > 0) {
                query.append("&");
            }

            query.append(name).append('=').append(value);
            return this;
        }
        @Override
        public final String toString() {
            StringBuilder sb;
            if (query.length() > 0) {
                sb = new StringBuilder();
                sb.append(base.toString());
                sb.append("?");
                sb.append(query.toString());
            } else {
                sb = base;
            }

            String string = sb.toString();
            log.debug("URL: " + string);
            return string;
        }
    }
    /**
     * Supplies the strings that appendLoadedVts joins into the loaded_vts parameter.
     */
    public interface LoadedVideosProvider {
        Set getLoadedVts();
    }
}
