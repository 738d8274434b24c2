/*
 * Collects device, OS, app and network metadata into one shared static map under "wt." keys, and
 * builds a browser-style user-agent string that is cached after initialize. initClientInfo fills
 * the map's fixed entries once, on the first call from either initialize or getClientInfo, using
 * that call's Context. After that, each getClientInfo call refreshes only the entries that can
 * change: country, orientation, device id and geo data. The device-id and geo keys are added or
 * removed to match the current config switches. getClientInfo is synchronized on the class, but
 * initialize is not, and both write the same static fields.
 */
package com.oracle.cx.mobilesdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.WebSettings;

import androidx.core.app.ActivityCompat;

import com.oracle.cx.mobilesdk.utils.ORALogger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility to help collect client side metadata about a device, OS, and running application.
 */
final class ORAClientInfo {

    private static final String TAG = "ORAClientInfo";

    /**
     * Used both in the user-agent prefix and as the "wt.sdk_v" map value.
     */
    private static final String SDK_VERSION_NAME = "1.1.3";

    /**
     * Created lazily by initClientInfo and never replaced, so getClientInfo hands every caller
     * this same instance rather than a snapshot.
     */
    private static Map<String, String> sDeviceInfo;

    /**
     * Fallback for every lookup that throws, yields null or yields an empty string, so no map
     * value or user-agent part is ever empty.
     */
    private static final String UNKNOWN = "unknown";

    // Cache the UserAgentString so it can be generated once and retrieved quickly
    private static String sUserAgent = UNKNOWN;

    // Cache the ORALocationManager instance so it can be reused
    private static ORALocationManager sLocationManager;

    private ORAClientInfo() {
        //static class, not intended to be instantiated
    }

    /**
     * With a null context nothing is collected, and sUserAgent keeps its "unknown" default.
     * Calling this again rebuilds the user agent but not the fixed map entries, which are only
     * built while the map is still null.
     */
    static void initialize(Context context) {
        if (context != null) {
            initClientInfo(context);
            sUserAgent = generateUserAgentString(context);
        }
        ORALogger.d(TAG, "UserAgentString: " + sUserAgent);
    }

    /**
     * Calls initClientInfo first, because the puts below need the map to exist.
     */
    static synchronized Map<String, String> getClientInfo(Context context) {
        initClientInfo(context);

        // Country and orientation are read again on every call because roaming or rotating can
        // change them between events.
        sDeviceInfo.put("wt.g_co", getCountryCode(context));
        sDeviceInfo.put("wt.i_ornt", getOrientation(context));

        // The setting is read on each call, so turning it off removes an id that an earlier call
        // added.
        if (ORABaseConfigSettings.SEND_UNIQUE_ID_ENABLED.getBoolValue()) {
            sDeviceInfo.put("wt.d_id", getUniqueId(context));
        } else if (sDeviceInfo.containsKey("wt.d_id")) {
            sDeviceInfo.remove("wt.d_id");
        }
        return sDeviceInfo;
    }

    /**
     * Precedence is the configured APP_NAME, then the string behind the manifest label resource,
     * then the package manager label, then "unknown". An exception from either lookup ends the try
     * block, so the later fallback is skipped and the result becomes "unknown".
     */
    static String getApplicationName(Context context) {
        String applicationName = ORABaseConfigSettings.APP_NAME.getStringValue();
        try {
            if (TextUtils.isEmpty(applicationName)) {
                final ApplicationInfo info = context.getApplicationInfo();
                applicationName = context.getString(info.labelRes);
                if (TextUtils.isEmpty(applicationName)) {
                    applicationName = context.getPackageManager().getApplicationLabel(info).toString();
                }
            }
        } catch (RuntimeException ex) {
            ORALogger.e(TAG, "RuntimeException determining application name", ex);
        }

        if (TextUtils.isEmpty(applicationName)) {
            applicationName = UNKNOWN;
        }

        return applicationName;
    }

    static String getUserAgent() {
        return sUserAgent;
    }

    /**
     * Picks the lookup by API level: NetworkInfo before Q (API 29), NetworkCapabilities from Q on.
     */
    @SuppressWarnings("deprecation")
    static String getConnectionType(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
           return getConnectionTypeBeforeQ(context);
        } else {
           return getConnectionTypeQ(context);
        }
    }

    /**
     * A mobile network is mapped to a generation from its subtype, and WiFi becomes "WiFi". Any
     * other type, such as ethernet, stays "unknown", and so does any RuntimeException.
     */
    @SuppressWarnings("deprecation")
    private static String getConnectionTypeBeforeQ(Context context) {
        String connectionType = UNKNOWN;
        try {
            final ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //Checking to see if connection manager is active, if not, we can't get network
            //info and therefore, won't be able to log it.
            final NetworkInfo activeNetwork = (cm != null) ? cm.getActiveNetworkInfo() : null;
            if (activeNetwork == null) {
                ORALogger.d(TAG, "Network is not available. Will return: \"" + UNKNOWN + "\"");
                return UNKNOWN;
            }
            final int activeNetworkType = activeNetwork.getType();

            switch (activeNetworkType) {
                case ConnectivityManager.TYPE_MOBILE:
                    connectionType = getNetworkType(activeNetwork.getSubtype());
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    connectionType = "WiFi";
                    break;
                default:
                    ORALogger.e(TAG, "Error determining connection type. " + UNKNOWN + " " +
                            "network type. Unidentified network connected");
                    break;
            }
        } catch (RuntimeException ex) {
            ORALogger.e(TAG, "RuntimeException determining connection type. " + UNKNOWN + " network type: ", ex);
        }
        ORALogger.v(TAG, "Network connection type found: \"" + connectionType + "\"");
        return connectionType;
    }

    // Determine mobile-data network using NetworkCapabilities
    private static String getConnectionTypeQ(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = cm.getActiveNetwork();

        if (activeNetwork == null) {
            ORALogger.d(TAG, "Network is not available. Will return: \"" + UNKNOWN + "\"");
            return UNKNOWN;
        }

        NetworkCapabilities capabilities =
                cm.getNetworkCapabilities(activeNetwork);
        // WiFi is checked first, so a network with both WiFi and cellular transports reports
        // "WiFi". A network that disconnected since it was fetched has no capabilities and is
        // reported as unknown.
        if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WiFi";
        }
        if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            // getDataNetworkType needs READ_PHONE_STATE, so without that permission only the
            // generic "mobile-data" label is reported.
            if (ActivityCompat.checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {

                TelephonyManager telephonyManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return getNetworkType(telephonyManager.getDataNetworkType());
            } else {
                return "mobile-data";
            }
        }

        ORALogger.v(TAG, "Network transport type Unknown");
        return UNKNOWN;
    }

    /**
     * Produces e.g. "OracleInfinityClientLibrary/1.1.3+(App_Android);(Linux; Android <release>;
     * en-US; MAKER X1) AppleWebKit/<webkit> (KHTML, like Gecko) Mobile". The trailing " Mobile"
     * appears only when isPhone is true; otherwise the string ends at "Gecko)".
     */
    private static String generateUserAgentString(Context context) {
        return String.format("OracleInfinityClientLibrary/%s+(App_Android);(Linux; %s; %s; %s) AppleWebKit/%s (KHTML, like Gecko)%s",
                SDK_VERSION_NAME,
                "Android " + getOsVersion(),
                getSystemLanguageAndRegion(),
                getDeviceModel(),
                getWebKitVersion(context),
                (isPhone(context)) ? " Mobile" : "");
    }

    /**
     * The mask strips the other screenLayout flags and keeps only the size bucket. UNDEFINED (0),
     * SMALL (1) and NORMAL (2) count as a phone, while LARGE (3) and XLARGE (4) do not.
     */
    private static boolean isPhone(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        return (screenLayout < Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * Reads the system Resources rather than the app's, so an app-level locale override does not
     * change the result. A locale of language "en" and country "us" gives "en-US". An empty
     * country still gives "en-", which is not empty and is returned as is.
     */
    private static String getSystemLanguageAndRegion() {
        String languageWithRegion = null;
        try{
            final Configuration config = Resources.getSystem().getConfiguration();
            // LocaleList exists only from N (API 24), and its first entry is the user's top
            // preference. Older releases expose a single locale field.
            final Locale locale = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                    getSystemLocale(config) : getSystemLocaleLegacy(config);
            final String language = locale.getLanguage();
            final String region = locale.getCountry().toUpperCase(Locale.US);
            languageWithRegion = language + "-" + region;
        } catch (RuntimeException ex) {
            ORALogger.e(TAG, "RuntimeException determining system language: ", ex);
        }
        if (TextUtils.isEmpty(languageWithRegion)) {
            languageWithRegion = UNKNOWN;
        }
        return languageWithRegion;
    }

    @SuppressWarnings("deprecation")
    private static Locale getSystemLocaleLegacy(Configuration config){
        return config.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Locale getSystemLocale(Configuration config){
        return config.getLocales().get(0);
    }

    /**
     * Takes the WebView's default user agent and keeps the text between "AppleWebKit/" and "
     * (KHTML". For example, "...AppleWebKit/X.Y (KHTML, like Gecko)..." yields "X.Y". The pattern
     * has one group, so the outcome turns on whether find succeeds.
     */
    private static String getWebKitVersion(Context context) {
        final String regex = "AppleWebKit\\/(.*)\\ \\(KHTML";
        final Pattern pattern = Pattern.compile(regex);
        String version = WebSettings.getDefaultUserAgent(context);
        final Matcher matcher = pattern.matcher(version);
        if (matcher.find() && matcher.groupCount() > 0) {
            version = matcher.group(1);
        } else {
            version = UNKNOWN;
        }
        return version;
    }

    /**
     * The block that builds the map runs only while sDeviceInfo is null. Values such as the screen
     * resolution therefore reflect the state at the first call.
     */
    private static void initClientInfo(Context context) {
        if(sDeviceInfo== null) {
            sDeviceInfo = new HashMap<>();
            sDeviceInfo.put("wt.co", "true");
            sDeviceInfo.put("wt.dm", getDeviceModel());
            sDeviceInfo.put("wt.os", getOsVersion());
            sDeviceInfo.put("wt.av", getApplicationVersion(context));
            sDeviceInfo.put("wt.a_nm", getApplicationName(context));
            sDeviceInfo.put("wt.a_dc", getSimOperatorName(context));
            sDeviceInfo.put("wt.ul", getLocaleLanguage());
            sDeviceInfo.put("wt.uc", getLocaleCountry());
            sDeviceInfo.put("wt.sr", getScreenResolution(context));
            sDeviceInfo.put("wt.sdk_v", SDK_VERSION_NAME);
        }

        // Checked on every call, so disabling location reporting removes geo keys that an earlier
        // call added.
        if (ORABaseConfigSettings.REPORT_LOCATION_ENABLED.getBoolValue()) {
            addGeoData(context);
        } else {
           removeGeoData();
        }
    }

    private static void removeGeoData() {
        sDeviceInfo.remove("wt.g_lat");
        sDeviceInfo.remove("wt.g_long");
        sDeviceInfo.remove("wt.gc");

    }

    /**
     * The location manager is created once, from the first context passed in, and reused
     * afterwards. A null location sets all three geo keys to "unknown".
     */
    private static void addGeoData(Context context) {
        if (sLocationManager == null) {
            sLocationManager = new ORALocationManager(context);
        }

        final Location location = sLocationManager.getLocation();
        sDeviceInfo.put("wt.g_lat", getGeoLatitudeValue(location));
        sDeviceInfo.put("wt.g_long", getGeoLongitudeValue(location));
        sDeviceInfo.put("wt.gc", getGeoLocationValue(location));
    }

    private static String getGeoLocationValue(Location location) {
        if (location == null) {
            return UNKNOWN;
        }
        // Latitude 51.5 and longitude -0.1 give "51.500000,-0.100000".
        return String.format("%s,%s", getGeoLatitudeValue(location), getGeoLongitudeValue(location));
    }

    private static String getGeoLatitudeValue(Location location) {
        if (location == null) {
            return UNKNOWN;
        }
        return formatCoordinate(location.getLatitude());
    }

    private static String getGeoLongitudeValue(Location location) {
        if (location == null) {
            return UNKNOWN;
        }
        return formatCoordinate(location.getLongitude());
    }

    /**
     * Locale.US forces a '.' decimal separator. In a comma-decimal locale "%.6f" would give
     * "51,500000", which would break the comma-joined "wt.gc" value.
     */
    private static String formatCoordinate(double coordinate) {
        return String.format(Locale.US, "%.6f", coordinate);
    }

    /**
     * A configured APP_VERSION takes precedence over the installed package's version.
     */
    private static String getApplicationVersion(Context context) {
        String appVersion = ORABaseConfigSettings.APP_VERSION.getStringValue();
        if (TextUtils.isEmpty(appVersion)) {
            try {
                appVersion = ORAUtils.getPackageVersion(context);
            } catch (RuntimeException ex) {
                ORALogger.e(TAG, "RuntimeException determining application version from label " +
                        "resource: ", ex);
            }
        }
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = UNKNOWN;
        }
        return appVersion;
    }

    // Orientation according to OS. Can be 'landscape', 'portrait' or 'unknown'
    private static String getOrientation(Context context) {
        String orientation = UNKNOWN;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        switch(rotation) {
            case Surface.ROTATION_0:
                orientation = "portrait";
                break;
            case Surface.ROTATION_180:
                orientation = "portrait";
                break;
            case Surface.ROTATION_90:
                orientation = "landscape";
                break;
            case Surface.ROTATION_270:
                orientation = "landscape";
                break;
        }
        return orientation;
    }

    /**
     * Removes the manufacturer text from the model and prefixes the manufacturer in upper case.
     * Manufacturer "maker" with model "maker X1" gives "MAKER X1". replaceAll is case-sensitive
     * and reads the manufacturer as a regex, so model "Maker X1" stays whole and gives "MAKER
     * Maker X1". An empty MODEL returns "unknown" before any of this runs.
     */
    private static String getDeviceModel() {
        String deviceModel = null;
        try {
            if (TextUtils.isEmpty(Build.MODEL)) {
                return UNKNOWN;
            } else {
                deviceModel = Build.MODEL;
            }
            String model = Build.MODEL.replaceAll(Build.MANUFACTURER, "").trim();
            deviceModel = Build.MANUFACTURER.toUpperCase(Locale.US) + " " + model;
        } catch (RuntimeException ex) {
            ORALogger.e(TAG, "RuntimeException fetching device model: ", ex);
        }
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = UNKNOWN;
        }
        return deviceModel;
    }

    private static String getOsVersion() {
        String osVersion = null;
        try {
            osVersion = Build.VERSION.RELEASE;
        } catch (RuntimeException ex) {
            ORALogger.e(TAG, "RuntimeException fetching OS version: ", ex);
        }
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = UNKNOWN;
        }
        return osVersion;
    }

    /**
     * Falls back to the registered network's operator name when the SIM reports none, for example
     * with no SIM inserted.
     */
    private static String getSimOperatorName(Context context) {
        String simOperatorName = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            simOperatorName = telephonyManager.getSimOperatorName();
            if (TextUtils.isEmpty(simOperatorName)) {
                simOperatorName = telephonyManager.getNetworkOperatorName();
            }
        } catch (RuntimeException ex) {
            ORALogger.e(TAG, "RuntimeException getting SIM operator: ", ex);
        }
        if (TextUtils.isEmpty(simOperatorName)) {
            simOperatorName = UNKNOWN;
        }
        return simOperatorName;
    }

    // Obtain device locale language, Example: English
    private static String getLocaleLanguage() {
        String language = null;
        try {
            final Locale userLocale = Locale.getDefault();
            // The display name is rendered in the default locale's own language, so it is
            // localized and is not an ISO code.
            language = userLocale.getDisplayLanguage();
        } catch (RuntimeException ex) {
            ORALogger.e(TAG, "RuntimeException determining user locale language: ", ex);
        }
        if (TextUtils.isEmpty(language)) {
            language = UNKNOWN;
        }
        return language;
    }

    // Obtain device locale country, Example: United States
    private static String getLocaleCountry() {
        String country = null;
        try {
            Locale userLocale = Locale.getDefault();
            country = userLocale.getDisplayCountry();
        } catch (RuntimeException ex) {
            ORALogger.e(TAG, "RuntimeException determining user locale country: ", ex);
        }
        if (TextUtils.isEmpty(country)) {
            country = UNKNOWN;
        }
        return country;
    }

    // Screen resolution in Pixels, Example: 720x1184
    private static String getScreenResolution(Context context) {
        String screenResolution = null;
        try {
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final DisplayMetrics metrics = new DisplayMetrics();
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getRealMetrics(metrics);
            }
            if (metrics.widthPixels > 0 && metrics.heightPixels > 0) {
                screenResolution = metrics.widthPixels + "x" + metrics.heightPixels;
            }
        } catch (RuntimeException ex) {
            ORALogger.e(TAG, "RuntimeException determining screen resolution: ", ex);
        }
        if (TextUtils.isEmpty(screenResolution)) {
            screenResolution = UNKNOWN;
        }
        return screenResolution;
    }

    // Obtain country code where user currently is, Example: US
    private static String getCountryCode(Context context) {
        String countryIso = null;
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            countryIso = telephonyManager.getNetworkCountryIso();
        } catch (RuntimeException ex) {
            ORALogger.e(TAG, "RuntimeException determining country code: ", ex);
        }
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = UNKNOWN;
        }
        return countryIso;
    }

    // Returns an unique id stored in this device. Attention, it can change if user
    // performs factory reset
    private static String getUniqueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Buckets TelephonyManager network-type constants by generation, for example LTE to "4G" and
     * NR to "5G". NETWORK_TYPE_UNKNOWN and any unlisted type give "unknown".
     */
    private static String getNetworkType(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";

            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";

            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";

            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return UNKNOWN;
        }
    }

}
