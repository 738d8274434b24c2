package com.oracle.cx.mobilesdk;

import android.text.TextUtils;

import com.oracle.cx.mobilesdk.utils.ORALogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Class responsible for building event objects.
 */
class ORAEventBuilder {

    // Stores configuration data and methods
    static ORABaseConfig sConfig;

    /**
     * Codes written to wt.tx_e for product events. buildCartTransactionEvent always writes the
     * purchase code "p", whatever type the product carries.
     */
    enum ProductTypes {
        PRODUCT_TYPE_PURCHASE("p"),
        PRODUCT_TYPE_ADD("a"),
        PRODUCT_TYPE_REMOVE("r"),
        PRODUCT_TYPE_VIEW("v");

        private String type;

        ProductTypes(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * Returns true only for "a", "r" or "v". The purchase code "p" is rejected up front even
         * though it is one of the values. type must be non-null, because equals is called on it
         * before anything else.
         */
        static boolean contains(String type) {
            if (type.equals(PRODUCT_TYPE_PURCHASE.getType()))
                return false;

            for (ProductTypes productType : values()) {
                if (productType.getType().equals(type))
                    return true;
            }
            return false;
        }
    }

    /**
     * One delimiter for every parallel product list, so the nth id, SKU, subtotal and unit stay at
     * the same position. For example, ids {"A","B"} become "A;B" and units {"1","2"} become "1;2".
     */
    private static final CharSequence PRODUCT_PARAM_ARRAY_DELIMITER = ";";

    private static final String TAG = "ORAEventBuilder";

    /**
     * This class must not be instantiated from outside
     */
    private ORAEventBuilder() {
    }

    /**
     * Builds an object of {@link ORAEventMap} for
     * {@link ORAEventConstants#SYS_AD_CLICK} event.
     *
     * @param adName This parameter is a string value.
     * @return An object of ORAEventMap.
     */
    static ORAEventMap buildAdClickEvent(ORAEventMeta meta, String adName) {
        // Default path if not explicitly specified in ORAEventMeta.
        String eventPath = valueOrElse(meta.getEventPath(), "/ad/click");

        // The builders differ only in the default path, the event name, the fifth constructor
        // argument and the fields put after the base settings.
        ORAEventMap eventMap = new ORAEventMap(
                eventPath,
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_AD_CLICK,
                "61",
                meta.getEventType(),
                meta.getCustomParams());

        // Base fields go in first. An ora_dc_extra_params key that matches an event-specific key
        // put below is overwritten by the event's value. This order holds in every builder.
        buildBaseEventFromConfigSettings(eventMap);

        eventMap.put("wt.a_an", adName);
        eventMap.put("wt.a_ac", "1");

        return eventMap;
    }

    /**
     * Builds an object of {@link ORAEventMap} for
     * {@link ORAEventConstants#SYS_AD_IMPRESSION}
     * event.
     *
     * @param adNames This parameter is a string array of values.
     * @return An object of ORAEventMap.
     */

    static ORAEventMap buildAdImpressionEvent(ORAEventMeta meta, String[] adNames) {
        // Default path if not explicitly specified in ORAEventMeta.
        String eventPath = valueOrElse(meta.getEventPath(), "/ad/impression");

        ORAEventMap eventMap = new ORAEventMap(
                eventPath,
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_AD_IMPRESSION,
                ORAEventConstants.DL_60,
                meta.getEventType(),
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);

        // With null adNames, neither ad key is written. Both values are sized by adNames.length,
        // so the flags pair with the names by position. A name that contains ';' would split into
        // two entries and shift that pairing.
        if (adNames != null) {
            eventMap.put("wt.a_an", TextUtils.join(";", adNames));
            eventMap.put("wt.a_ai", ORAUtils.repeat("1", adNames.length, ';'));
        }

        return eventMap;
    }

    /**
     * Builds an object of {@link ORAEventMap} for
     * {@link ORAEventConstants#SYS_CONVERSION}
     * event.
     *
     * @param contentGroup This parameter is a string value.
     * @param conversion   This parameter is a string value.
     * @return An object of ORAEventMap.
     */
    static ORAEventMap buildConversionEvent(ORAEventMeta meta, String contentGroup, String conversion) {
        // Default path if not explicitly specified in ORAEventMeta.
        String eventPath = valueOrElse(meta.getEventPath(), "/conversion");

        ORAEventMap eventMap = new ORAEventMap(
                eventPath,
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_CONVERSION,
                "0",
                meta.getEventType(),
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);

        eventMap.put("wt.cg_n", contentGroup);
        eventMap.put("wt.conv", conversion);
        eventMap.put("wt.si_cs", "1");

        return eventMap;
    }

    /**
     * Builds an object of {@link ORAEventMap} for
     * {@link ORAEventConstants#SYS_MEDIA}
     * event.
     *
     * @param contentGroup This parameter is a string value.
     * @param media        This parameter is an object of {@link ORAEventMedia} class.
     * @return An object of ORAEventMap.
     */

    static ORAEventMap buildMediaEvent(ORAEventMeta meta, String contentGroup, ORAEventMedia media) {
        // Default path if not explicitly specified in ORAEventMeta.
        String eventPath = valueOrElse(meta.getEventPath(), "/media");

        // media must be non-null, since its three getters are read without a check.
        ORAEventMap eventMap = new ORAEventMap(
                eventPath,
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_MEDIA,
                ORAEventConstants.DL_60,
                meta.getEventType(),
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);

        eventMap.put("wt.cg_n", contentGroup);
        eventMap.put("wt.clip_ev", media.getMediaEventType());
        eventMap.put("wt.clip_n", media.getMediaName());
        eventMap.put("wt.clip_t", media.getMediaType());

        return eventMap;
    }

    /**
     * Builds an object of {@link ORAEventMap} for
     * {@link ORAEventConstants#SYS_PRODUCT}
     * event.
     *
     * @param contentGroup This parameter is a string value.
     * @param product      This parameter is an object of {@link ORAProductMeta} class.
     * @return An object of ORAEventMap.
     */

    static ORAEventMap buildProductEvent(ORAEventMeta meta, String contentGroup, ORAProductMeta product) {
        // Default path if not explicitly specified in ORAEventMeta.
        String eventPath = valueOrElse(meta.getEventPath(), "/product");

        ORAEventMap eventMap = new ORAEventMap(
                eventPath,
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_PRODUCT,
                "0",
                meta.getEventType(),
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);

        // product.getType() must be non-null. View events skip the subtotal: only id, SKU and unit
        // must correlate, and wt.tx_s is not written.
        if (product.getType().equals(ProductTypes.PRODUCT_TYPE_VIEW.getType())) {
            if (!ORAUtils.areArraysCorrelated(product.getProductId(), product.getProductSku(), product.getProductUnit())) {
                ORALogger.e(TAG, "pn_sku, pn_id and tx_u parameters are not correlated");
                // null means invalid input. The base fields already added are dropped with the
                // map, so callers must check for null.
                return null;
            }
        } else {
            // Every other type, "p" included, also needs subtotals that correlate with the other
            // three lists.
            if (!ORAUtils.areArraysCorrelated(product.getProductId(), product.getProductSku(), product.getProductSubTotal(), product.getProductUnit())) {
                ORALogger.e(TAG, "pn_sku, pn_id, tx_s and tx_u parameters are not correlated");
                return null;
            } else {
                eventMap.put("wt.tx_s", TextUtils.join(PRODUCT_PARAM_ARRAY_DELIMITER, product.getProductSubTotal()));
            }
        }

        eventMap.put("wt.tx_e", product.getType());
        eventMap.put("wt.cg_n", contentGroup);
        eventMap.put("wt.pn_id", TextUtils.join(PRODUCT_PARAM_ARRAY_DELIMITER, product.getProductId()));
        eventMap.put("wt.pn_sku", TextUtils.join(PRODUCT_PARAM_ARRAY_DELIMITER, product.getProductSku()));
        eventMap.put("wt.tx_u", TextUtils.join(PRODUCT_PARAM_ARRAY_DELIMITER, product.getProductUnit()));

        return eventMap;
    }

    /**
     * Builds an object of {@link ORAEventMap} for
     * {@link ORAEventConstants#SYS_TRANSACTION}
     * event.
     *
     * @param contentGroup  This parameter is string value.
     * @param invoiceNumber This parameter is string value.
     * @param product       This parameter is an object of {@link ORAProductMeta} class.
     * @return An object of ORAEventMap.
     */
    static ORAEventMap buildCartTransactionEvent
    (ORAEventMeta meta, String contentGroup, ORAProductMeta product, String invoiceNumber) {
        // Validation runs before any map is built, so a rejected call never reads the config.
        if (!ORAUtils.areArraysCorrelated(product.getProductId(), product.getProductSku(), product.getProductSubTotal(), product.getProductUnit())) {
            ORALogger.e(TAG, "pn_sku, p_id, tx_s and tx_u parameters are not correlated");
            return null;
        }

        // The invoice number must pass ORAUtils.isAlphanumeric. Otherwise the call returns null,
        // the same as a correlation failure.
        if (!ORAUtils.isAlphanumeric(invoiceNumber)) {
            ORALogger.e(TAG, "Invoice Number parameter is not alphanumeric");
            return null;
        }

        // Default path if not explicitly specified in ORAEventMeta.
        String eventPath = valueOrElse(meta.getEventPath(), "/cart/transaction");

        ORAEventMap eventMap = new ORAEventMap(
                eventPath,
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_TRANSACTION,
                "0",
                meta.getEventType(),
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);

        eventMap.put("wt.cg_n", contentGroup);
        // Always "p" here, regardless of product.getType().
        eventMap.put("wt.tx_e", ProductTypes.PRODUCT_TYPE_PURCHASE.getType());
        eventMap.put("wt.tx_i", invoiceNumber);

        // One Date feeds both fields, so the date and the time describe the same instant, even
        // across midnight.
        Date d = new Date();
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe; one
        // shared static instance would need locking. Locale.ENGLISH keeps ASCII digits. The
        // device's default time zone applies.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH);
        eventMap.put("wt.tx_id", dateFormat.format(d));

        // HH is the 24-hour clock: 2:05:09 pm becomes "14:05:09".
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        eventMap.put("wt.tx_it", timeFormat.format(d));

        eventMap.put("wt.pn_id", TextUtils.join(PRODUCT_PARAM_ARRAY_DELIMITER, product.getProductId()));
        eventMap.put("wt.pn_sku", TextUtils.join(PRODUCT_PARAM_ARRAY_DELIMITER, product.getProductSku()));
        eventMap.put("wt.tx_s", TextUtils.join(PRODUCT_PARAM_ARRAY_DELIMITER, product.getProductSubTotal()));
        eventMap.put("wt.tx_u", TextUtils.join(PRODUCT_PARAM_ARRAY_DELIMITER, product.getProductUnit()));

        return eventMap;
    }

    /**
     * Builds an object of {@link ORAEventMap} for
     * {@link ORAEventConstants#SYS_CONTENT}
     * event.
     *
     * @param contentGroup This parameter is a string value.
     * @return An object of ORAEventMap.
     */

    static ORAEventMap buildContentViewEvent(ORAEventMeta meta, String contentGroup) {
        // Default path if not explicitly specified in ORAEventMeta.
        String eventPath = valueOrElse(meta.getEventPath(), "/content/view");

        ORAEventMap eventMap = new ORAEventMap(
                eventPath,
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_CONTENT,
                "0",
                meta.getEventType(),
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);

        eventMap.put("wt.cg_n", contentGroup);

        return eventMap;
    }

    /**
     * Builds an object of {@link ORAEventMap} for
     * {@link ORAEventConstants#SYS_SEARCH}
     * event.
     *
     * @param searchText   This parameter is a string value.
     * @param resultsCount This parameter is a string value.
     * @return An object of ORAEventMap.
     */

    static ORAEventMap buildSearchEvent(ORAEventMeta meta, String searchText, String resultsCount) {
        // Default path if not explicitly specified in ORAEventMeta.
        String eventPath = valueOrElse(meta.getEventPath(), "/search");

        ORAEventMap eventMap = new ORAEventMap(
                eventPath,
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_SEARCH,
                "0",
                meta.getEventType(),
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);

        eventMap.put("wt.oss", searchText);
        eventMap.put("wt.oss_r", resultsCount);

        return eventMap;
    }

    /**
     * Builds an object of {@link ORAEventMap} for
     * {@link ORAEventConstants#SYS_BUTTON}.
     * event.
     *
     * @return An object of ORAEventMap.
     */
    static ORAEventMap buildButtonClickEvent(ORAEventMeta meta) {
        // Default path if not explicitly specified in ORAEventMeta.
        String eventPath = valueOrElse(meta.getEventPath(), "/button");

        ORAEventMap eventMap = new ORAEventMap(
                eventPath,
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_BUTTON,
                ORAEventConstants.DL_60,
                meta.getEventType(),
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);

        return eventMap;
    }

    /**
     * Builds an object of {@link ORAEventMap} for
     * a custom
     * event.
     *
     * @return An object of ORAEventMap.
     */

    static ORAEventMap buildCustomEvent(ORAEventMeta meta) {
        // Default path if not explicitly specified in ORAEventMeta.
        String eventPath = valueOrElse(meta.getEventPath(), "/custom");

        ORAEventMap eventMap = new ORAEventMap(
                eventPath,
                meta.getEventDescription(),
                meta.getEventDescription(),
                "custom",
                "0",
                meta.getEventType(),
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);

        return eventMap;
    }

    /**
     * Builds an object of {@link ORAEventMap} for
     * {@link ORAEventConstants#SYS_DRAG_AND_DROP}.
     * event.
     *
     * @return An object of ORAEventMap.
     */

    static ORAEventMap buildDragAndDropEvent(ORAEventMeta meta) {

        // Default path if not explicitly specified in ORAEventMeta.
        String eventPath = valueOrElse(meta.getEventPath(), "/application/drag_and_drop");

        ORAEventMap eventMap = new ORAEventMap(
                eventPath,
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_DRAG_AND_DROP,
                "61",
                meta.getEventType(),
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);

        return eventMap;
    }

    /**
     * Builds an object of {@link ORAEventMap} for
     * media/video
     * event.
     *
     * @return An object of ORAEventMap.
     */

    static ORAEventMap buildVideoLoadEvent(ORAEventMeta meta, ORAVideoMeta video) {
        // Video events use the constructor without an event type and with a fixed path, so any
        // event path set in meta is ignored.
        ORAEventMap eventMap = new ORAEventMap(
                "/video/load",
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_CLIP_LOAD,
                ORAEventConstants.DL_41,
                meta.getCustomParams());

        // The video fields go in after the config settings and overwrite any extra param with the
        // same key.
        buildBaseEventFromConfigSettings(eventMap);
        buildBaseVideoEvent(video, eventMap);

        return eventMap;
    }

    static ORAEventMap buildVideoLoadMetaEvent(ORAEventMeta meta, ORAVideoMeta video) {
        ORAEventMap eventMap = new ORAEventMap(
                "/video/load_meta",
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_CLIP_LOAD_META,
                ORAEventConstants.DL_41,
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);
        buildBaseVideoEvent(video, eventMap);

        return eventMap;
    }

    static ORAEventMap buildVideoPlayEvent(ORAEventMeta meta, ORAVideoMeta video) {
        ORAEventMap eventMap = new ORAEventMap(
                "/video/play",
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_CLIP_PLAY,
                ORAEventConstants.DL_40,
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);
        buildBaseVideoEvent(video, eventMap);
        // Play, resume, pause, seek, volume change, quartile and beacon add position fields. Load,
        // load meta, completion and error do not.
        buildDynamicVideoEvent(video, eventMap);

        return eventMap;
    }

    static ORAEventMap buildVideoResumeEvent(ORAEventMeta meta, ORAVideoMeta video) {
        ORAEventMap eventMap = new ORAEventMap(
                "/video/resume",
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_CLIP_RESUME,
                ORAEventConstants.DL_40,
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);
        buildBaseVideoEvent(video, eventMap);
        buildDynamicVideoEvent(video, eventMap);

        return eventMap;
    }

    static ORAEventMap buildVideoPauseEvent(ORAEventMeta meta, ORAVideoMeta video) {
        ORAEventMap eventMap = new ORAEventMap(
                "/video/pause",
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_CLIP_PAUSE,
                ORAEventConstants.DL_40,
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);
        buildBaseVideoEvent(video, eventMap);
        buildDynamicVideoEvent(video, eventMap);

        return eventMap;
    }

    static ORAEventMap buildVideoSeekEvent(ORAEventMeta meta, ORAVideoMeta video) {
        ORAEventMap eventMap = new ORAEventMap(
                "/video/seek",
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_CLIP_SEEK,
                ORAEventConstants.DL_40,
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);
        buildBaseVideoEvent(video, eventMap);
        buildDynamicVideoEvent(video, eventMap);

        return eventMap;
    }

    static ORAEventMap buildVideoVolumeChangeEvent(ORAEventMeta meta, ORAVideoMeta video) {
        ORAEventMap eventMap = new ORAEventMap(
                "/video/volume_change",
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_CLIP_VOLUME_CHANGE,
                ORAEventConstants.DL_40,
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);
        buildBaseVideoEvent(video, eventMap);
        buildDynamicVideoEvent(video, eventMap);

        return eventMap;
    }

    static ORAEventMap buildVideoCompletionEvent(ORAEventMeta meta, ORAVideoMeta video) {
        ORAEventMap eventMap = new ORAEventMap(
                "/video/completion",
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_CLIP_COMPLETION,
                ORAEventConstants.DL_41,
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);
        buildBaseVideoEvent(video, eventMap);

        return eventMap;
    }

    static ORAEventMap buildVideoQuartileEvent(ORAEventMeta meta, ORAVideoMeta video) {
        ORAEventMap eventMap = new ORAEventMap(
                "/video/quartile",
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_CLIP_QUARTILE,
                ORAEventConstants.DL_40,
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);
        buildBaseVideoEvent(video, eventMap);
        buildDynamicVideoEvent(video, eventMap);

        return eventMap;
    }

    static ORAEventMap buildVideoBeaconEvent(ORAEventMeta meta, ORAVideoMeta video) {
        ORAEventMap eventMap = new ORAEventMap(
                "/video/beacon",
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_CLIP_BEACON,
                ORAEventConstants.DL_40,
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);
        buildBaseVideoEvent(video, eventMap);
        buildDynamicVideoEvent(video, eventMap);

        return eventMap;
    }

    static ORAEventMap buildVideoErrorEvent(ORAEventMeta meta, ORAVideoMeta video) {
        ORAEventMap eventMap = new ORAEventMap(
                "/video/error",
                meta.getEventDescription(),
                meta.getEventDescription(),
                ORAEventConstants.SYS_CLIP_ERROR,
                ORAEventConstants.DL_40,
                meta.getCustomParams());

        buildBaseEventFromConfigSettings(eventMap);
        // Written before the base video fields, so wt.clip_err carries the same getClipType()
        // value that wt.clip_ev also gets.
        eventMap.put("wt.clip_err", video.getClipType());
        buildBaseVideoEvent(video, eventMap);

        return eventMap;
    }

    /**
     * DESCRIPTION: builds common data about the event from configuration settings
     */
    private static void buildBaseEventFromConfigSettings(ORAEventMap eventMap) {
        // Without a config, no mask flag or extra params are added, and the event keeps only its
        // own fields.
        if (sConfig == null)
            return;

        // Once a config is set, this key must be present, because toString() on a missing value
        // throws. parseBoolean yields true only for "true" in any letter case. Any other text
        // leaves dcsipa unset.
        if (Boolean.parseBoolean(sConfig.getConfigValue("ora_dc_mask_ip_enabled").toString())) {
            eventMap.put("dcsipa", "1");
        }

        // Puts any custom values that may have been specified
        HashMap customMap = (HashMap) sConfig.getConfigValue("ora_dc_extra_params");

        // The extra-params value must be a HashMap or absent; any other type fails at the cast
        // above.
        if (customMap == null || customMap.isEmpty()) {
            return;
        }

        // putAll overwrites keys already in the map, dcsipa included, if the extra params define
        // them.
        eventMap.putAll(customMap);
    }

    /**
     * DESCRIPTION: builds common data about the video based on the ORAVideoMeta data passed in
     */
    private static void buildBaseVideoEvent(ORAVideoMeta meta, ORAEventMap eventMap) {
        // meta must be non-null; every getter below is called without a check.
        eventMap.put("wt.clip_id", meta.getClipName());
        eventMap.put("wt.clip_ev", meta.getClipType());
        eventMap.put("wt.clip_duration", meta.getClipDurationInSeconds());
        eventMap.put("wt.clip_duration_min", meta.getClipDurationInMinutes());
        eventMap.put("wt.clip_ct", meta.getClipExtension());
        eventMap.put("wt.clip_provider", meta.getClipProvider());
        eventMap.put("wt.clip_vol", meta.getClipVolume());
        eventMap.put("wt.clip_player_res", meta.getPlayerResolution());
        eventMap.put("wt.clip_res", meta.getClipResolution());
        eventMap.put("wt.clip_duration_n", meta.getClipDurationBasedOnBins());
        eventMap.put("wt.clip_mode", meta.getClipScreenMode());
        eventMap.put("wt.clip_src", meta.getClipSource());

        // The title falls back to the clip name only when it is null. An empty title is kept as
        // is.
        String clipTitle = valueOrElse(meta.getClipTitle(), meta.getClipName());
        eventMap.put("wt.clip_n", clipTitle);
    }

    /**
     * DESCRIPTION: builds dynamic video data based on the ORAVideoMeta data passed in
     */
    private static void buildDynamicVideoEvent(ORAVideoMeta meta, ORAEventMap eventMap) {
        eventMap.put("wt.clip_perc", meta.getClipPercentage());
        eventMap.put("wt.clip_secs", meta.getClipCurrentDurationInSeconds());
        eventMap.put("wt.clip_mins", meta.getClipCurrentDurationInMinutes());
    }

    /**
     * Only null is replaced. An empty string is returned unchanged, so an empty event path stays
     * empty rather than taking the default.
     */
    private static String valueOrElse(String value, String def) {
        return value == null ? def : value;
    }

}
