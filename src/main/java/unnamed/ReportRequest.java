package unnamed;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * One report call of the offer-wall SDK client: endpoint, credentials and parameters. With a
 * security token the parameters are signed (SHA-1 over the sorted "key=value&" pairs followed by
 * the token).
 */
public final class ReportRequest {
	public final String endpoint;
	public final AppCredentials credentials;
	private final TreeMap<String, String> params = new TreeMap<>();
	/** Asks the server and proxies not to answer from a cache. */
	public boolean skipCache;
	/** Marks an app-install report. */
	public boolean isInstall;

	private ReportRequest(String endpoint, AppCredentials credentials) {
		this.endpoint = endpoint;
		this.credentials = credentials;
	}

	public static ReportRequest create(String endpoint, AppCredentials credentials) {
		return new ReportRequest(endpoint, credentials);
	}

	/** Adds the given parameters; null is allowed and adds nothing. */
	public final ReportRequest withParams(Map<String, String> extra) {
		if (extra != null) {
			for (Map.Entry<String, String> entry : extra.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					params.put(entry.getKey(), entry.getValue());
				}
			}
		}
		return this;
	}

	/** The full URL with credentials, environment, flags and, with a token, the signature. */
	public final String buildUrl() {
		TreeMap<String, String> all = new TreeMap<>(params);
		all.put("appid", credentials.appId);
		if (FyberStringUtils.isNotEmpty(credentials.userId)) {
			all.put("uid", credentials.userId);
		}
		SdkEnvironment environment = SdkEnvironment.getCurrent();
		if (environment != null) {
			all.putAll(environment.toParams());
		}
		if (isInstall) {
			all.put("answer_received", "0");
		}
		all.put("timestamp", Long.toString(System.currentTimeMillis() / 1000));

		Uri.Builder builder = Uri.parse(endpoint).buildUpon();
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> entry : all.entrySet()) {
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
			signed.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		if (FyberStringUtils.isNotEmpty(credentials.securityToken)) {
			signed.append(credentials.securityToken);
			builder.appendQueryParameter("signature", sha1(signed.toString()));
		}
		return builder.build().toString();
	}

	private static String sha1(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] hash = digest.digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
