/*
 * Holds the fixed strings that the event builder passes into each ORAEventMap: a SYS_ name for
 * each event kind and a DL_ code chosen per kind, alongside capitalized clip labels and readable
 * media error messages. The class holds only static constants and cannot be instantiated.
 */
package com.oracle.cx.mobilesdk;

/**
 * Constant values used when constructing events
 */
final class ORAEventConstants extends ORABaseEventConstants {

    // ---------------------------------------------------------------------------------------------
    // SYSTEM EVENTS
    // ---------------------------------------------------------------------------------------------

    static final String SYS_AD_CLICK = "adclick";
    static final String SYS_AD_IMPRESSION = "adimpression";
    static final String SYS_CONTENT = "content";
    static final String SYS_CONVERSION = "conversion";
    static final String SYS_MEDIA = "media";
    static final String SYS_PRODUCT = "product";
    static final String SYS_SEARCH = "search";
    static final String SYS_TRANSACTION = "transaction";
    static final String SYS_BUTTON = "button";
    static final String SYS_DRAG_AND_DROP = "drag_and_drop";

    // Video clip events
    static final String SYS_CLIP_BEACON = "clip_beacon";
    /**
     * The value is clip_complete, not clip_completion; the builder passes these SYS_ values as the
     * fourth ORAEventMap constructor argument, so editing a value changes the event name that is
     * sent.
     */
    static final String SYS_CLIP_COMPLETION = "clip_complete";
    static final String SYS_CLIP_ERROR = "clip_error";
    static final String SYS_CLIP_LOAD = "clip_load";
    static final String SYS_CLIP_LOAD_META = "clip_load_meta";
    static final String SYS_CLIP_PAUSE = "clip_pause";
    static final String SYS_CLIP_PLAY = "clip_play";
    static final String SYS_CLIP_QUARTILE = "clip_quartile";
    static final String SYS_CLIP_RESUME = "clip_resume";
    static final String SYS_CLIP_SEEK = "clip_seek";
    static final String SYS_CLIP_VOLUME_CHANGE = "clip_volume_change";

    /**
     * These capitalized labels are separate strings from the SYS_CLIP_ values above, so changing
     * one set does not change the other.
     */
    final static String CLIP_BEACON = "Beacon";
    final static String CLIP_COMPLETION = "Completion";
    final static String CLIP_ERROR = "Error";
    final static String CLIP_LOAD = "Load";
    final static String CLIP_LOAD_META = "LoadMeta";
    final static String CLIP_PAUSE = "Pause";
    final static String CLIP_PLAY = "Play";
    final static String CLIP_QUARTILE = "Quartile";
    final static String CLIP_RESUME = "Resume";
    final static String CLIP_SEEK = "Seek";
    final static String CLIP_VOLUME_CHANGE = "VolumeChange";

    /**
     * In the builder, Load, LoadMeta and Completion pass DL_41 and skip the percentage, seconds
     * and minutes position fields; the other clip builders pass DL_40, and all of them except
     * Error add those fields.
     */
    final static String DL_41 = "41"; // Clip events: Load, Load Meta and Completion
    final static String DL_40 = "40"; // Other clip events
    /**
     * Ad click and drag-and-drop pass a literal 61 instead, while content, conversion, product,
     * search, transaction and custom events pass 0.
     */
    final static String DL_60 = "60"; // Ad impression, media and button events

    // ---------------------------------------------------------------------------------------------
    // MEDIA ERROR MESSAGES
    // ---------------------------------------------------------------------------------------------
    static final String MEDIA_ERR_ABORTED = "Error: You aborted the video playback.";
    static final String MEDIA_ERR_NETWORK = "Error: A network error caused the video download to fail part-way.";
    static final String MEDIA_ERR_DECODE = "Error: The video playback was aborted due to a corruption problem or because the video used features your player did not support.";
    static final String MEDIA_ERR_SRC_NOT_SUPPORTED = "Error: The video could not be loaded, either because the server or network failed or because the format is not supported.";
    static final String MEDIA_ERR_OTHER = "Error: An unknown error occurred.";


    /**
     * This class must not be instantiated from outside
     */
    private ORAEventConstants() {
        // Throwing here also blocks creation through reflection, which a private constructor alone
        // would not stop.
        throw new UnsupportedOperationException();
    }

}
