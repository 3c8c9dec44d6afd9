package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieSyncManager;

import com.fyber.annotations.SDKFeatures;
import com.fyber.exceptions.IdException;
import com.fyber.mediation.annotations.MediationAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Launcher class for the SDK. This class provides all the functionality to start the rest of
 * the classes and keeps some important values. It uses a
 * {@link AppCredentials.Builder AppCredentials.Builder} to start building the
 * {@link AppCredentials AppCredentials} used in the SDK
 * and also grants access to all the components of the SDK. The design of this class uses the builder pattern so
 * as to build the credentials in an incremental way.
 * <p>
 * Usage example
 * <pre>
 *  void onCreate(){
 * 		SdkLauncher.initialize("app_id", this)
 * 			.setUserId("user_id")
 * 			.setSecurityToken("YOUR_SECURITY_TOKEN");
 *  }
 * </pre>
 * */
@SDKFeatures({"banners"})
@MediationAPI(5)
public class SdkLauncher {


    private static final String VERSION_STRING = "8.10.0";

    /**
     * Current SDK version. Format is x.x.x, where x is an integer
     */
    public static final String VERSION = String.format(Locale.ENGLISH, "%s", VERSION_STRING);

    private final static String TAG = "Fyber";

    /**
     * Unique object here, lazily initialized using double checked locking pattern.
     * This is used not only to control that only a single instance of this class
     * is used but also to provide access to this object to other classes that need
     * retrieve the Application Context or instance of the Activity
     */
    private static volatile SdkLauncher instance = null;

    /**
     * Reference to an instance of Activity passed during construction.
     */
    private final WeakReference<Activity> activityRef;

    /**
     * Instance of the context for convenience, the Application Context
     */
    public final Context appContext;

    /**
     * Here the different components are listed together
     */
    private SdkComponents components;

    /**
     * <p>
     * Declares whether the SDK has been started or not
     * </p>
     *
     * <p>
     * This is set at the moment {@link #start()} is called.
     * </p>
     *
     * @see #start()
     */
    public boolean started = false;


    /**
     * This class contains references to all the other important components of the SDK. This makes it easier to inject
     * dependencies to other classes making sure that each one receives all the objects required. Being here allows to
     * make {@link SdkLauncher} able to construct any of the given components.
     */
    public static final class SdkComponents {

        /**
         * The component handling the execution of tasks in the SDK
         */
        private final TaskExecutor executor;

        /**
         * Access to the environment information of the device running the SDK
         */
        public final SdkEnvironment environment;

        /**
         * Built credentials for the SDK. Contains at least the appId and userId. It may also contain a security token.
         *
         * @see AppCredentials
         */
        public AppCredentials credentials;

        /**
         * Builder used to create the final {@link #credentials AppCredentials} that will be used by the SDK
         */
        private AppCredentials.Builder credentialsBuilder;

		/**
         * Strings used in all the SDK for errors and localization purposes
		 */
        public final LocalizedStrings strings;


        /**
         * Default components used while the SDK has not been initialized
         */
        public static SdkComponents DEFAULT = new SdkComponents();

        /**
         * Constructs the default, empty set of components
         */
        private SdkComponents() {
            this.strings = LocalizedStrings.DEFAULT;
            this.environment = null;
            this.executor = null;
            this.credentials = AppCredentials.EMPTY;
        }

        /**
         * Constructs an instance of {@link SdkComponents}, and at the same time initializes several singletons.
         *
         * @param appId   the building component of the SDK, the application id is required to at least be able to
         *                construct the credentials for the advertising component.
         * @param context the application context. This is required to initialize the singletons
         */
        private SdkComponents(final String appId, final Context context) {

			// Both migrations run only on supported devices. Each is guarded by its own flag in
			// the "migration" preferences, so it runs at most once per install. The first block
			// must stay before the second: it renames SPCacheStorage to FyberCacheStorage, which
			// the second block then reads.
			if (SdkEnvironment.isDeviceSupported()) {
				SharedPreferences preferences = context.getSharedPreferences("migration", Context.MODE_PRIVATE);
				// The flag is written only after every step below has run. If a step throws, the
				// flag stays false and the whole block runs again on the next construction.
				if (!preferences.getBoolean("successfulMigration", false)) {
					// Both SponsorPayPublisherState and SponsorPayAdvertiserState are migrated
					// into the same FyberPreferences target.
					FileStorageUtils.migratePreferences(context, "ConfigurationRequester", "MediationConfigurationNetworkOperation");
					FileStorageUtils.migratePreferences(context, "SPStatistics", "FyberStatistics");
					FileStorageUtils.migratePreferences(context, "SponsorPayPublisherState", "FyberPreferences");
					FileStorageUtils.migratePreferences(context, "SponsorPayCookiePrefsFile", "FyberCookiePrefsFile");
					FileStorageUtils.migratePreferences(context, "SponsorPayAdvertiserState", "FyberPreferences");

					// Rename the old cache storage file
					File oldDir, newDir;
					newDir = new File(context.getFilesDir(), "FyberCacheStorage");
					oldDir = new File(context.getFilesDir(), "SPCacheStorage");

					// If the rename fails, nothing is logged and the old directory stays under its
					// old name.
					if (oldDir.exists() && oldDir.renameTo(newDir)) {
						FyberLogger.info("FyberPersistence", "File:" + oldDir.getName()
								+ " has been successfully renamed.");
					}

					// Remove the old video cache
					FyberLogger.debug("FyberPersistence", "Checking previous cache directory");
					File videoCacheDir;
					// The external cache is cleaned only when storage is mounted and write
					// permission is granted. Otherwise only the internal VideoCache directory
					// under the files dir is removed.
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
						FyberLogger.debug("FyberPersistence", "External write storage permission granted");
						final File applicationCacheDirectory = Environment.getExternalStorageDirectory();
						// String.hashCode can be negative, so the directory name can carry a minus
						// sign, e.g. "VideoCache/-123456".
						int packageHashCode = context.getPackageName().hashCode();
						videoCacheDir = new File(applicationCacheDirectory, "VideoCache" + File.separator + packageHashCode);
						if (videoCacheDir.exists()) {
							FyberLogger.debug("FyberPersistence", "Application cache directory exists, deleting...");
							// File.delete removes a directory only when it is empty, hence the
							// contents go first.
							FileStorageUtils.deleteContents(videoCacheDir);
							videoCacheDir.delete();
						}

						// The shared VideoCache parent is removed only once it is empty, since
						// other packages may keep their own hashed subdirectories there. listFiles
						// returns null when the path is not a readable directory, so null is
						// treated as "leave it".
						File[] files = videoCacheDir.getParentFile().listFiles();

						if (files != null && files.length == 0) {
							FyberLogger.debug("FyberPersistence", "Cache directory empty, deleting...");
							videoCacheDir.getParentFile().delete();
						}
					} else {
						videoCacheDir = new File(context.getFilesDir(), "VideoCache");
						if (videoCacheDir.exists()) {
							FyberLogger.debug("FyberPersistence", "Internal cache directory exists, deleting...");
							FileStorageUtils.deleteContents(videoCacheDir);
							videoCacheDir.delete();
						}
					}

					// commit writes synchronously, so the flag is on disk before construction goes
					// on.
					preferences.edit().putBoolean("successfulMigration", true).commit();
				}

				// Moves the serialized HashMap in the FyberCacheStorage file into preferences of
				// the same name. The flag is set even when reading fails, so this conversion is
				// attempted only once.
				if (!preferences.getBoolean("protocolMigration", false)) {
					String cacheFileName = "FyberCacheStorage";
					File cacheFile = new File(context.getFilesDir().getAbsolutePath(), cacheFileName);
					try {
						if (cacheFile.exists()) {
							FileInputStream fis = new FileInputStream(cacheFile);
							// Constructing the ObjectInputStream reads the stream header. An empty
							// or corrupt file throws here and is handled by the outer catch, so
							// the delete below is not reached.
							ObjectInputStream inputStream;
							try {
								inputStream = new ObjectInputStream(fis);
							} catch (final IOException e) {
								fis.close();
								throw e;
							}
							HashMap oldCacheStorage;
							try {
								oldCacheStorage = (HashMap) inputStream.readObject();
								SharedPreferences prefs = context.getSharedPreferences(cacheFileName, Context.MODE_PRIVATE);
								// Only the map's values are serialized; the keys are dropped.
								String serializedCache = CacheSerializer.serialize(oldCacheStorage.values());
								prefs.edit().putString(cacheFileName, serializedCache).apply();
							} catch (final IOException | ClassNotFoundException e) {
								String message = "There was an exception migrating the old cache information - " + e.getMessage();
								FyberLogger.debug("FyberPersistence", message);
							}
							inputStream.close();
							fis.close();
							// The file is deleted even when readObject failed in the inner catch.
							boolean fileDeleted = cacheFile.delete();
							String status = fileDeleted ? "successful" : "unsuccessful";
							String deletionMessage = "Removing old cache file info - ".concat(status);
							FyberLogger.debug("FyberPersistence", deletionMessage);
						}
					} catch (final IOException e) {
						String message = "There was an exception migrating the old cache information - " + e.getMessage();
						FyberLogger.debug("FyberPersistence", message);
					}
					preferences.edit().putBoolean("protocolMigration", true).commit();
				}

				// The executor and the web context exist only on supported devices. On unsupported
				// ones the executor stays null, so submitTask and executeTask must not be called
				// there.
				this.strings = new LocalizedStrings();
				this.executor = new TaskExecutor();

				// Before Lollipop, CookieSyncManager must be created before cookies can be synced.
				// From Lollipop on, CookieManager syncs by itself.
				if (AndroidVersion.isBelow(Build.VERSION_CODES.LOLLIPOP)) {
					CookieSyncManager.createInstance(context);
				}

				SdkGlobals.webContext = new WebContext(context);
			} else {
        if(FyberLogger.isEnabled()) {
          FyberLogger.info(TAG, FyberError.DEVICE_NOT_SUPPORTED.message);
        }
        final FyberError error = FyberError.DEVICE_NOT_SUPPORTED;
        this.strings = LocalizedStrings.DEFAULT;
				this.executor = null;
			}

            // Initializes the credentials with empty credentials until they're created in start
            this.credentials = AppCredentials.EMPTY;
            AppCredentials.Builder builder = new AppCredentials.Builder(appId);
            // The default user id comes from UserIdProvider. setUserId can replace it until
            // start().
            builder.userId = UserIdProvider.getUserId(context);
            this.credentialsBuilder = builder;

            // The environment is created on both supported and unsupported devices.
            this.environment = SdkEnvironment.create(context);
        }

        /**
         * Submits a task to be executed in the SDK and provides a Future holding its eventual result
         *
         * @param callable the task to be submitted
         * @param <T>      the parameter type for the given Callable
         * @return a {@link Future Future<T>} that can be used to extract the result or cancel.
         */
        public final <T> Future<T> submitTask(final Callable<T> callable) {
            // The executor is null in DEFAULT and on unsupported devices.
            return executor.submit(callable);
        }

        /**
         * Submits a task to be executed in the SDK.
         *
         * @param runnable the task to be executed
         */
        public final void executeTask(final Runnable runnable) {

            executor.execute(runnable);
        }

        /**
         * <p>
         * Returns a boolean indicating if the SDK has valid {@link AppCredentials} or not.
         * </p>
         *
         * @return returns a boolean that indicates whether this class contains valid {@link AppCredentials}
         * @see #credentials
         * @see AppCredentials#appId
         */
        public final boolean hasCredentials() {
            // This is an identity check against the EMPTY instance, not a comparison of field
            // values.
            return credentials != AppCredentials.EMPTY;
        }

		// Runs the task right away on the main thread, otherwise posts it to the main looper
		public static void runOnMainThread(MainThreadTask task) {
			// On the main thread the task runs synchronously, before this method returns. From
			// other threads it only runs later.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				task.execute();
			} else {
				// The what value 0xA must match the check in mainHandler. The task travels as
				// msg.obj.
				mainHandler.obtainMessage(0xA, task).sendToTarget();
			}
		}
		
		/**
		 * This is bound to the main looper when the class initializes, so it is valid no matter
		 * which thread first touches the class.
		 */
		static final Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public final boolean handleMessage(final Message msg) {
				if (msg.what == 0xA) {
					((MainThreadTask) msg.obj).execute();
					return true;
				}
				// Returning false for other what values lets Handler fall back to its own
				// handleMessage.
				return false;
			}
		});

    }

    /**
     * Simple class for localized strings to use while a good i18n methodology is not integrated. They can be updated at
     * will.
     */
    public static final class LocalizedStrings {

        /**
         * Default values for the localized strings
         */
        public static LocalizedStrings DEFAULT = new LocalizedStrings();

        /**
         * Dictionary of key-values to be used by default
         */
        private EnumMap<MessageKey, String> messages;

        /**
         * Dictionary of key-values to override the default values
         */
        private Map<String, String> overrides;

        /**
         * Declares whether the strings are used or not
         */
        public boolean enabled = true;

        /**
         * Declares whether error dialogs are shown when an error happens
         */
        private boolean dialogsEnabled = true;

        /**
         * Set to true to display verbose messages when an error happens
         */
        private boolean verbose = false;

        public static Map getOverrides(final LocalizedStrings strings) {
            return strings.overrides;
        }

        public static boolean isVerbose(final LocalizedStrings strings) {
            return strings.verbose;
        }

        public static boolean areDialogsEnabled(final LocalizedStrings strings) {
            return strings.dialogsEnabled;
        }

        public static boolean isEnabled(final LocalizedStrings strings) {
            return strings.enabled;
        }

        /**
         * Constructs an object containing String messages used in the SDK
         */
        private LocalizedStrings() {

            // Every MessageKey gets a default below. A key added to the enum without a put here
            // makes getMessage return null.
            this.messages = new EnumMap<>(MessageKey.class);

				/*
				 * Fill in mappings to default message values
				 */
            messages.put(MessageKey.ERROR_DIALOG_TITLE, "Error");
            messages.put(MessageKey.DISMISS_ERROR_DIALOG, "Dismiss");
            messages.put(MessageKey.GENERIC_ERROR, "An error happened when performing this operation");
            messages.put(MessageKey.ERROR_LOADING_OFFERWALL, "An error happened when loading the offer wall");
            messages.put(MessageKey.ERROR_LOADING_OFFERWALL_NO_INTERNET_CONNECTION,
                    "An error happened when loading the offer wall (no internet connection)");
            messages.put(MessageKey.LOADING_INTERSTITIAL, "Loading...");
            messages.put(MessageKey.LOADING_OFFERWALL, "Loading...");
            messages.put(MessageKey.ERROR_PLAY_STORE_UNAVAILABLE,
                    "You don't have the Google Play Store application on your device to complete App Install offers.");
            messages.put(MessageKey.RV_REWARD_NOTIFICATION, "Thanks! Your reward will be paid out shortly");
            // Filled with an amount and a currency name. %.0f rounds to a whole number, e.g. 12.6
            // and "coins" give "Congratulations! You've earned 13 coins!".
            messages.put(MessageKey.VCS_COINS_NOTIFICATION, "Congratulations! You've earned %.0f %s!");
            messages.put(MessageKey.VCS_DEFAULT_CURRENCY, "coins");
            messages.put(MessageKey.RV_ERROR_DIALOG_TITLE, "Error");
            messages.put(MessageKey.RV_ERROR_DIALOG_MESSAGE_DEFAULT, "We're sorry, something went wrong. Please try again.");
            messages.put(MessageKey.RV_ERROR_DIALOG_MESSAGE_OFFLINE, "Your Internet connection has been lost. Please try again later.");
            messages.put(MessageKey.RV_ERROR_DIALOG_BUTTON_TITLE_DISMISS, "Dismiss");
            messages.put(MessageKey.RV_FORFEIT_DIALOG_TITLE, "");
            messages.put(MessageKey.RV_CLICKTHROUGH_HINT, "Tap anywhere to discover more about this ad");
            messages.put(MessageKey.RV_ALERT_DIALOG_EXIT_VIDEO_TEXT, "Exit Video");
            messages.put(MessageKey.RV_ALERT_DIALOG_CLOSE_VIDEO_TEXT, "Close Video");
            messages.put(MessageKey.RV_ALERT_DIALOG_RESUME_VIDEO_TEXT, "Resume Video");
            messages.put(MessageKey.RV_ALERT_DIALOG_TITLE, "Error");
            messages.put(MessageKey.RV_ALERT_DIALOG_MESSAGE, "An error has occurred while trying to load the video");
            messages.put(MessageKey.RV_LOADING_MESSAGE, "Loading...");
            messages.put(MessageKey.RV_REDIRECT_DIALOG_TITLE, "Warning");
            messages.put(MessageKey.RV_REDIRECT_DIALOG_MESSAGE_MARKET, "You will now be redirected to the play store, do you " +
                    "wish to forfeit your reward?");
            messages.put(MessageKey.RV_REDIRECT_DIALOG_MESSAGE_DEFAULT, "Do you wish to forfeit your reward?");
            messages.put(MessageKey.RV_REDIRECT_ERROR, "Sorry, we cannot redirect you to the desired application");
            messages.put(MessageKey.INT_VIDEO_DIALOG_CLOSE, "Do you really want to skip the video?");
            messages.put(MessageKey.SDK_NOT_STARTED, "The SDK was not started");
            messages.put(MessageKey.ANNOTATIONS_PROBLEM, "Annotations not correctly integrated");
            messages.put(MessageKey.ANNOTATIONS_PROBLEM_DESCRIPTION, "You might be missing a dependency to the annotations " +
                    "and/or annotations-compiler libs. Make sure you also add @FyberSDK to one of your classes.\n" +
                    "You need compiler version 1.4.0 or higher and annotations version 1.3.0 or higher.");
            messages.put(MessageKey.TOKEN_MISSING, "The SDK was started without a security token\nThe token is required" +
                    " to fetch bundles' credentials from the dashboard");
            messages.put(MessageKey.NO_BUNDLES, "No bundles integrated\nYou need at least one bundle integrated to have a" +
                    " complete analysis");
            // %s takes a version string, e.g. "8.10.0" gives "Fyber SDK - v8.10.0".
            messages.put(MessageKey.TEST_SUITE_VERSION, "Integration Test Suite - v%s");
            messages.put(MessageKey.SDK_VERSION, "Fyber SDK - v%s");
            messages.put(MessageKey.STARTED_BUNDLES_TITLE, "STARTED BUNDLES");
            messages.put(MessageKey.STARTED_BUNDLES_MESSAGE, "The SDK successfully started the bundles above.");
            messages.put(MessageKey.BUNDLES_NOT_STARTED_TITLE, "BUNDLES NOT STARTED");
            messages.put(MessageKey.BUNDLES_NOT_STARTED_MESSAGE, "The SDK could not start the bundles above.\nPlease make" +
                    " sure the corresponding networks are enabled on the dashboard and the necessary credentials are present.");
            messages.put(MessageKey.MISSING_BUNDLES_TITLE, "MISSING BUNDLES");
            messages.put(MessageKey.MISSING_BUNDLES_MESSAGE, "The SDK could not find the bundles above.\nPlease follow the" +
                    " Integration Guides in the Developer Portal to add them to your project.");

        }

        /**
         * Gets the current message for the given key
         *
         * @param key name of the key used to retrieve the message
         * @return String containing the message or null if it was not found
         */
        public final String getMessage(final MessageKey key) {

            return messages.get(key);
        }

        /**
         * Enumeration of all the keys used for the message localization
         */
        public enum MessageKey {

            ERROR_DIALOG_TITLE,
            DISMISS_ERROR_DIALOG,
            GENERIC_ERROR,
            ERROR_LOADING_OFFERWALL,
            ERROR_LOADING_OFFERWALL_NO_INTERNET_CONNECTION,
            LOADING_INTERSTITIAL,
            LOADING_OFFERWALL,
            ERROR_PLAY_STORE_UNAVAILABLE,
            RV_REWARD_NOTIFICATION,
            VCS_COINS_NOTIFICATION,
            VCS_DEFAULT_CURRENCY,
            RV_ERROR_DIALOG_TITLE,
            RV_ERROR_DIALOG_MESSAGE_DEFAULT,
            RV_ERROR_DIALOG_MESSAGE_OFFLINE,
            RV_ERROR_DIALOG_BUTTON_TITLE_DISMISS,
            RV_FORFEIT_DIALOG_TITLE,
            RV_CLICKTHROUGH_HINT,
            RV_ALERT_DIALOG_EXIT_VIDEO_TEXT,
            RV_ALERT_DIALOG_CLOSE_VIDEO_TEXT,
            RV_ALERT_DIALOG_RESUME_VIDEO_TEXT,
            RV_ALERT_DIALOG_TITLE,
            RV_ALERT_DIALOG_MESSAGE,
            RV_LOADING_MESSAGE,
            RV_REDIRECT_DIALOG_TITLE,
            RV_REDIRECT_DIALOG_MESSAGE_MARKET,
            RV_REDIRECT_DIALOG_MESSAGE_DEFAULT,
            RV_REDIRECT_ERROR,
            INT_VIDEO_DIALOG_CLOSE,
            SDK_NOT_STARTED,
            ANNOTATIONS_PROBLEM,
            ANNOTATIONS_PROBLEM_DESCRIPTION,
            TOKEN_MISSING,
            NO_BUNDLES,
            TEST_SUITE_VERSION,
            SDK_VERSION,
            STARTED_BUNDLES_TITLE,
            STARTED_BUNDLES_MESSAGE,
            BUNDLES_NOT_STARTED_TITLE,
            BUNDLES_NOT_STARTED_MESSAGE,
            MISSING_BUNDLES_TITLE,
            MISSING_BUNDLES_MESSAGE
        }
    }

    /**
     * Private constructor for the {@link SdkLauncher}. Use {@link #initialize(String, Activity)} to
     * obtain an instance.
     *
     * @param appId    the application id associated with the application using the SDK
     * @param activity activity used to initialize the SDK and any of the suppliers (adapters)
     */
    private SdkLauncher(final String appId, final Activity activity) {

        // Only the application context is kept strongly; the activity is held weakly, so the
        // singleton does not keep a closed activity alive.
        this.components = new SdkComponents(appId, activity.getApplicationContext());
        this.appContext = activity.getApplicationContext();
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Starts the SDK: builds the credentials, reports the app start and, on supported devices, starts the adapters
     * and the cache cleanup.
     * <p>
     * Only the first call has an effect, following calls just return the localized strings.
     * </p>
     *
     * @return the localized strings of the SDK
     */
    public final LocalizedStrings start() {

        // The credentials are built once. After this, builder changes made through setters or
        // initialize are ignored.
        if (!this.started) {

            // The byte argument only selects the public constructor; its value is unused.
            this.components.credentials = new AppCredentials(this.components.credentialsBuilder, (byte) 0);

            // The flag is set before the report, so setters are ignored from here on even if
            // reporting fails.
            this.started = true;

            /*
             *  Report the app start, unless the app id belongs to an advertiser
             */
            try {
                final String appId = this.components.credentials.appId;
                // isValidAppId is true for ids longer than 16 characters, which are treated as
                // advertiser ids and skip the report. initialize updates the app id without
                // checks, so the id is checked again here.
                if (AppCredentials.isValidAppId(appId)) {
                    throw new IdException("Advertiser AppID cannot be used to report an appstart");
                }

                final InstallReporter installReporter = new InstallReporter(appId);
                installReporter.report(this.appContext);
            } catch (final IdException e) {
                // Advertiser app ids don't report an app start
            }

			if (SdkEnvironment.isDeviceSupported()) {
				final Activity activity = this.activityRef.get();
				if (activity != null) {
					final AdapterRegistry adapterRegistry = AdapterRegistry.INSTANCE;
					// The registry flag makes the adapters start at most once, even across
					// SdkLauncher instances. DefaultAdapter is put in before the task is
					// submitted, so the task sees it.
					if (!adapterRegistry.started) {
						adapterRegistry.started = true;
						adapterRegistry.adapters.put("Fyber", new DefaultAdapter());
						// Start the adapters on the SDK's executor
						adapterRegistry.startFuture = getComponents().submitTask(new AdapterRegistry.StartTask(adapterRegistry, activity));
					}
				} else {
					// The adapters stay unstarted here. Later start() calls return early, so they
					// will not retry.
					FyberLogger.debug(TAG, "There was an issue starting the adapters - the activity might have been closed.");
				}

				CacheCleaner cacheCleaner = CacheCleaner.getInstance();
				final Context context = this.appContext.getApplicationContext();

				// The cleanup runs on its own thread, not on the SDK executor.
				new Thread(new Runnable() {
					@Override
					public void run() {
						cacheCleaner.cleanup(context);
					}
				}).start();
			}
        }

        // Repeated calls return the same strings without side effects.
        return this.components.strings;
    }

    /**
     * Sets the security token to be used, as long as the SDK has not been started
     *
     * @param securityToken security token that grants access to the SDK
     */
    public final SdkLauncher setSecurityToken(final String securityToken) {

        // After start() the token is ignored without any notice.
        if (!this.started) {
            this.components.credentialsBuilder.setSecurityToken(securityToken);
        }

        return this;
    }

    /**
     * Sets a new user id for the SDK to start using. The value is ignored if it is null or empty or if the SDK has
     * already started.
     *
     * @param userId unique user identifier, persistent and unique. It should never change after been set.
     */
    public final SdkLauncher setUserId(final String userId) {

        // A null or empty id keeps the previous one, by default the one from UserIdProvider.
        if (!this.started && FyberStringUtils.isNotEmpty(userId)) {
            this.components.credentialsBuilder.userId = userId;
        }

        return this;
    }


    /**
     * Gets the {@link SdkComponents} that enables the client code to access the different components of the SDK from wherever
     * the application desires.
     * <p>
     * If the SDK has not been initialized, the default components are returned.
     *
     * @return an object containing all the components in the SDK
     * @see SdkComponents
     */
    public static SdkComponents getComponents() {

        // Before initialize, callers get DEFAULT, whose executor and environment are null.
        if (instance != null) {
            return instance.components;
        } else {
            return SdkComponents.DEFAULT;
        }
    }

    /**
     * Returns a singleton instance of {@link SdkLauncher}. If the instance exists and the SDK has not been started,
     * the app id is updated.
     *
     * @param appId    the application id associated with the application using the SDK
     * @param activity activity used to initialize the SDK and any of the suppliers (adapters)
     * @return An instance of {@link SdkLauncher}
     * @throws IllegalArgumentException when the arguments are null or if their value is not correct
     */
    public static SdkLauncher initialize(final String appId, final Activity activity) throws IllegalArgumentException {

        // Arguments are validated only on the first call. Later calls ignore the activity and,
        // before start, take any app id as given.
        if (instance == null) {

            if (activity == null) {
                throw new IllegalArgumentException("Activity cannot be null.");
            }

            if (FyberStringUtils.isNullOrEmpty(appId)) {
                throw new IllegalArgumentException("App id cannot be null nor empty.");
            }

            // Ids longer than 16 characters are rejected, e.g. a 17-character id throws.
            if (AppCredentials.isValidAppId(appId)) {
                throw new IllegalArgumentException("Advertisers cannot start the sdk");
            }

            // The second null check inside the lock keeps two racing first calls from creating two
            // instances.
            synchronized (SdkLauncher.class) {
                if (instance == null) {
                    instance = new SdkLauncher(appId, activity);
                }
            }
        } else if (!instance.started) {

            // This replaces the app id without the null, empty and length checks applied on the
            // first call.
            instance.components.credentialsBuilder.appId = FyberStringUtils.normalize(appId);

        }

        return instance;
    }

}
