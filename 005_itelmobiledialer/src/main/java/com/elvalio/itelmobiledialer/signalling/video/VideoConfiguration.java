/*
 * Probes the device's MediaCodec encoders for H.264 ("video/avc") and H.263 ("video/3gpp"), stores
 * the chosen encoder name and input color format in SharedPreferences, and sets static
 * availability flags from those stored values. executeVideoCodecInfoFetchingTask starts a
 * background task. Its doInBackground either reuses encoder names stored earlier or calls
 * setCodecAndColorFormat once per MIME type, and onPostExecute then refreshes the flags on the
 * main thread. The string "not_found" is both the SharedPreferences default and the stored marker
 * for a missing encoder or color format, so a flag is true only when a real name is stored.
 * Devices whose model appears in the built-in list get the ffmpeg library selected for H.264.
 */
package com.elvalio.itelmobiledialer.signalling.video;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Build;

import com.elvalio.logger.Timber;

import java.util.ArrayList;

public class VideoConfiguration {


    /**
     * Becomes true only when the stored H.264 encoder name exists and is not "not_found". The
     * background task writes it in both doInBackground and onPostExecute.
     */
    public static boolean IS_H264_CODEC_AVAILABLE = false;
    public static boolean IS_H263_1998_CODEC_AVAILABLE = false;
    /**
     * Starts true and is recomputed only in onPostExecute after a fresh probe, so on the cached
     * path it keeps its current value.
     */
    public static boolean IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE = true;

    /**
     * Model strings matched case-insensitively against Build.MODEL. Only populateFFMPEGDeviceList
     * fills this list, and setCodecAndColorFormat calls it on every run, so repeated calls append
     * the same names again.
     */
    public static ArrayList<String> devicesManagedViaFFMPEG = new ArrayList<String>();
    /**
     * Returns true as soon as any encoder lists a supported type exactly equal to mimeType.
     * Decoders are skipped and every codec visited is logged. The exact equals differs from the
     * substring match in setCodecAndColorFormat.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isCodecAvailableForMimeType(String mimeType){
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            Timber.i("SupportedCodec name : "+codecInfo.getName()+" isEncoder = "+codecInfo.isEncoder());
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (String type : types) {
                    Timber.i("SupportedCodec supports type : %s", type);
                    if(type.equals(mimeType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Picks the first encoder whose supported types contain mimeType, stores its name, and then
     * stores the first acceptable input color format in a fixed preference order. Where nothing
     * fits it writes "not_found". Only mimeTypes containing "video/avc" or "video/3gpp" map to
     * preference keys, so any other mimeType writes nothing. Every write uses commit(), which
     * persists synchronously.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setCodecAndColorFormat(String mimeType, SharedPreferences preferences) {
        MediaCodecInfo codecInfo = null;
        // Runs before the scan, so the model list is filled by the time doInBackground checks it
        // after this returns.
        populateFFMPEGDeviceList();
        int numCodecs = MediaCodecList.getCodecCount();
        // The codecInfo == null condition stops the scan at the first match, so the order of the
        // codec list decides which encoder wins.
        for (int i = 0; i < numCodecs && codecInfo == null; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            Timber.i("SupportedCodec name : " + info.getName() + " isEncoder = " + info.isEncoder());
            if (!info.isEncoder()) {
                continue;
            }
            String[] types = info.getSupportedTypes();
            boolean found = false;
            for (int j = 0; j < types.length && !found; j++) {
                // Uses contains rather than equals, so a type string that merely includes mimeType
                // also counts as a match.
                if (types[j].contains(mimeType)) {
                    found = true;
                }
            }
            if (found) {
                codecInfo = info;
            }
        }
        if (codecInfo != null) {
            if (mimeType.contains("video/avc")) {
                preferences.edit().putString("video_available_mediacodec_h264_encoder_name", codecInfo.getName()).commit();
                Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_H264_ENCODER_NAME : " + codecInfo.getName());
            } else if (mimeType.contains("video/3gpp")) {
                preferences.edit().putString("video_available_mediacodec_h263_encoder_name", codecInfo.getName()).commit();
                Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_H263_ENCODER_NAME : " + codecInfo.getName());
            }
            try {
                // This can throw for a codec that reports no capabilities for the type. The catch
                // below then tests support by configuring a test codec instead.
                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
                for (int i = 0; i < capabilities.colorFormats.length; i++) {
                    Timber.i("" + capabilities.colorFormats[i]);
                }
                // The five loops below form a preference order, and each returns on its first hit:
                // SemiPlanar, PackedSemiPlanar, TI PackedSemiPlanar, Planar, PackedPlanar. For
                // example, a codec that lists Planar before SemiPlanar still gets SemiPlanar
                // stored, because the whole array is searched for SemiPlanar first. The format is
                // stored as the decimal string of its int constant.
                for (int i = 0; i < capabilities.colorFormats.length; i++) {
                    if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                        //Our supported color format
                        Timber.i("COLOR_FormatYUV420SemiPlanar found!");
                        if (mimeType.contains("video/avc")) {
                            preferences.edit().putString("video_available_mediacodec_colorformat_for_h264", "" + capabilities.colorFormats[i]).commit();
                            Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_FormatYUV420SemiPlanar");
                        } else if (mimeType.contains("video/3gpp")) {
                            preferences.edit().putString("video_available_mediacodec_colorformat_for_h263", "" + capabilities.colorFormats[i]).commit();
                            Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 : COLOR_FormatYUV420SemiPlanar");
                        }
                        return;
                    }
                }
                for (int i = 0; i < capabilities.colorFormats.length; i++) {
                    if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar) {
                        //Our supported color format
                        Timber.i("COLOR_FormatYUV420PackedSemiPlanar found!");
                        if (mimeType.contains("video/avc")) {
                            preferences.edit().putString("video_available_mediacodec_colorformat_for_h264", "" + capabilities.colorFormats[i]).commit();
                            Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_FormatYUV420PackedSemiPlanar");
                        } else if (mimeType.contains("video/3gpp")) {
                            preferences.edit().putString("video_available_mediacodec_colorformat_for_h263", "" + capabilities.colorFormats[i]).commit();
                            Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 : COLOR_FormatYUV420PackedSemiPlanar");
                        }
                        return;
                    }
                }
                for (int i = 0; i < capabilities.colorFormats.length; i++) {
                    if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar) {
                        //Our supported color format
                        Timber.i("COLOR_TI_FormatYUV420PackedSemiPlanar found!");
                        if (mimeType.contains("video/avc")) {
                            preferences.edit().putString("video_available_mediacodec_colorformat_for_h264", "" + capabilities.colorFormats[i]).commit();
                            Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_TI_FormatYUV420PackedSemiPlanar");
                        } else if (mimeType.contains("video/3gpp")) {
                            preferences.edit().putString("video_available_mediacodec_colorformat_for_h263", "" + capabilities.colorFormats[i]).commit();
                            Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 : COLOR_TI_FormatYUV420PackedSemiPlanar");
                        }
                        return;
                    }
                }


                for (int i = 0; i < capabilities.colorFormats.length; i++) {
                    if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                        //Our supported color format
                        Timber.i("COLOR_FormatYUV420SemiPlanar found!");
                        if (mimeType.contains("video/avc")) {
                            preferences.edit().putString("video_available_mediacodec_colorformat_for_h264", "" + capabilities.colorFormats[i]).commit();
                            Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_FormatYUV420Planar");
                        } else if (mimeType.contains("video/3gpp")) {
                            preferences.edit().putString("video_available_mediacodec_colorformat_for_h263", "" + capabilities.colorFormats[i]).commit();
                            Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 : COLOR_FormatYUV420Planar");
                        }
                        return;
                    }
                }
                for (int i = 0; i < capabilities.colorFormats.length; i++) {
                    if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar) {
                        //Our supported color format
                        Timber.i("COLOR_FormatYUV420PackedPlanar found!");
                        if (mimeType.contains("video/avc")) {
                            preferences.edit().putString("video_available_mediacodec_colorformat_for_h264", "" + capabilities.colorFormats[i]).commit();
                            Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_FormatYUV420PackedPlanar");
                        } else if (mimeType.contains("video/3gpp")) {
                            preferences.edit().putString("video_available_mediacodec_colorformat_for_h263", "" + capabilities.colorFormats[i]).commit();
                            Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 : COLOR_FormatYUV420PackedPlanar");
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                //capabilities unavailable: probe the color format with a test codec
                Timber.e(e);
                // Tries SemiPlanar and then Planar by configuring a 320x240, 15 fps test format,
                // and treats a configure call that does not throw as support. Only the H.264 color
                // key is written here, whatever mimeType is.
                try {
                    MediaCodec testMediaCodec = MediaCodec.createDecoderByType("video/avc");
                    MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", 320, 240);
                    mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 125000);
                    mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
                    mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                    mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, 8000);
                    mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);


                    try {
                        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                        testMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        preferences.edit().putString("video_available_mediacodec_colorformat_for_h264", ""+ MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar).commit();
                        Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_FormatYUV420SemiPlanar");
                        return;
                    } catch (Exception ex) {
                        Timber.e(ex, "Exception while trying to configureWith mediacodec with COLOR_FormatYUV420SemiPlanar");
                        // Reached only after the SemiPlanar configure has thrown. The same format
                        // object is reused with only the color key changed.
                        try {
                            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                            testMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                            preferences.edit().putString("video_available_mediacodec_colorformat_for_h264", ""+ MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar).commit();
                            Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_FormatYUV420Planar");
                            return;
                        } catch (Exception ex2) {
                            Timber.e(ex2);
                            Timber.e(ex2, "Exception while trying to configureWith mediacodec with COLOR_FormatYUV420Planar");
                        }
                    }
                } catch (Exception e1) {
                    Timber.e(e1, "Error while creating the testing mediacodec");
                }
            }

            // Reached when no listed format matched or both probes failed, since every success
            // path above returns before this point.
            if (mimeType.contains("video/avc")) {
                preferences.edit().putString("video_available_mediacodec_colorformat_for_h264", "not_found").commit();
                Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : NOT_FOUND");
            } else if (mimeType.contains("video/3gpp")) {
                preferences.edit().putString("video_available_mediacodec_colorformat_for_h263", "not_found").commit();
                Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 : NOT_FOUND");
            }
        }else{
            // No encoder supports the type, so "not_found" is stored as the name and later runs
            // treat this codec as unavailable. No color key is written in this case.
            Timber.e("codecInfo null");
            if (mimeType.contains("video/avc")) {
                preferences.edit().putString("video_available_mediacodec_h264_encoder_name", "not_found").commit();
                Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_H264_ENCODER_NAME : NOT_FOUND");
            } else if (mimeType.contains("video/3gpp")) {
                preferences.edit().putString("video_available_mediacodec_h263_encoder_name", "not_found").commit();
                Timber.i("saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_H263_ENCODER_NAME : NOT_FOUND");
            }
        }
    }
    /**
     * Starts the probe asynchronously, and doInBackground ignores the "" argument. An AsyncTask
     * instance runs only once, so each call creates a new task.
     */
    public static void executeVideoCodecInfoFetchingTask(SharedPreferences pref){
        new VideoCodecConfigureTask(pref).execute("");
    }

    /**
     * Carries the SharedPreferences into the background thread. The result string tells
     * onPostExecute whether a fresh probe ran ("Executed") or stored names were reused ("Old").
     */
    private static class VideoCodecConfigureTask extends AsyncTask<String, Void, String>{
        SharedPreferences preferences;
        VideoCodecConfigureTask(SharedPreferences pref){
            super();
            this.preferences = pref;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // Missing keys default to "not_found". A first run therefore takes the probe branch,
            // and so does a device whose two names were both stored as "not_found".
            String mediacodec_h264 = preferences.getString("video_available_mediacodec_h264_encoder_name","not_found");
            String mediacodec_h263 = preferences.getString("video_available_mediacodec_h263_encoder_name","not_found");

            IS_H264_CODEC_AVAILABLE = !mediacodec_h264.equals("not_found");
            IS_H263_1998_CODEC_AVAILABLE = !mediacodec_h263.equals("not_found");
            if (IS_H264_CODEC_AVAILABLE || IS_H263_1998_CODEC_AVAILABLE){

                    Timber.i("Device Model: " + Build.MODEL.toUpperCase());
                    // Compares exactly after upper-casing both sides, so an entry "ab-1" matches a
                    // Build.MODEL of "AB-1". On this cached path the list holds names only if
                    // setCodecAndColorFormat already ran in this process.
                    for (String deviceName : devicesManagedViaFFMPEG) {
                        if (deviceName.toUpperCase().equals(Build.MODEL.toUpperCase())) {
                            preferences.edit().putString("video_selected_codec_for_next_run_for_h264", "video_codec_library_ffmpeg").commit();

                        }
                    }

                // Nothing recomputes IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE for "Old", while
                // the two codec flags were already set above.
                return "Old";
            } else {
                // The test is strictly greater, so the JELLY_BEAN API level itself skips probing
                // and selects ffmpeg directly, like any older level.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {

                    // Both probes run in sequence and each writes its own keys. The second call's
                    // list fill appends to the names added by the first call.
                    setCodecAndColorFormat("video/avc", preferences);
                    setCodecAndColorFormat("video/3gpp", preferences);

                        Timber.i("Device Model: " + Build.MODEL.toUpperCase());
                        for (String deviceName : devicesManagedViaFFMPEG) {
                            if (deviceName.toUpperCase().equals(Build.MODEL.toUpperCase())) {
                                preferences.edit().putString("video_selected_codec_for_next_run_for_h264", "video_codec_library_ffmpeg").commit();
                            }
                        }

                } else {
                    preferences.edit().putString("video_selected_codec_for_next_run_for_h264", "video_codec_library_ffmpeg").commit();
                }
                return "Executed";
            }

        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread and re-reads the keys the probe just wrote, so the flags
            // reflect its outcome. If both names are "not_found", video calling is marked
            // unsupported.
            if (s.equals("Executed")) {
                String mediacodec_h264 = preferences.getString("video_available_mediacodec_h264_encoder_name","not_found");
                String mediacodec_h263 = preferences.getString("video_available_mediacodec_h263_encoder_name","not_found");
                IS_H264_CODEC_AVAILABLE = !mediacodec_h264.equals("not_found");
                IS_H263_1998_CODEC_AVAILABLE = !mediacodec_h263.equals("not_found");

                IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE = IS_H264_CODEC_AVAILABLE || IS_H263_1998_CODEC_AVAILABLE;
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }



    /**
     * Avoids repeating the maker when the model string already begins with it, and the startsWith
     * check is case-sensitive. For example, manufacturer "acme" with model "X1" gives "Acme X1",
     * while model "acme X1" gives "Acme X1" from the model alone.
     */
    public static String getDeviceName() {
      String manufacturer = Build.MANUFACTURER;
      String model = Build.MODEL;
      if (model.startsWith(manufacturer)) {
        return capitalize(model);
      } else {
        return capitalize(manufacturer) + " " + model;
      }
    }


    /**
     * Upper-cases only the first character and leaves the rest as is. Null or empty input returns
     * "", and a string whose first letter is already upper-case is returned unchanged.
     */
    private static String capitalize(String s) {
      if (s == null || s.length() == 0) {
        return "";
      }
      char first = s.charAt(0);
      if (Character.isUpperCase(first)) {
        return s;
      } else {
        return Character.toUpperCase(first) + s.substring(1);
      }
    }

    /**
     * Depends only on the API level and returns true for 10 and above. It reads neither
     * IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE nor the codec probe results.
     */
    public static boolean isVideoCallingSupportedInThisDevice(){
        if (Build.VERSION.SDK_INT < 10){
            return false;
        } else {
            return true;
        }
    }

    /**
     * Appends without clearing the list or checking for duplicates. Matching in doInBackground
     * needs only one equal entry, so repeats do not change the result.
     */
    private static void populateFFMPEGDeviceList() {
        devicesManagedViaFFMPEG.add("SM-G900F");
        devicesManagedViaFFMPEG.add("SM-N915G");
        devicesManagedViaFFMPEG.add("SM-G7102");
        devicesManagedViaFFMPEG.add("SGH-T599N");
        devicesManagedViaFFMPEG.add("LG-P716");
        devicesManagedViaFFMPEG.add("SM-G355H");
        devicesManagedViaFFMPEG.add("GT-18262");
        devicesManagedViaFFMPEG.add("Symphony C6086");
        devicesManagedViaFFMPEG.add("C6086");
        devicesManagedViaFFMPEG.add("MediaPad 10 Link+");
        devicesManagedViaFFMPEG.add("GT-I9082");
        devicesManagedViaFFMPEG.add("SM-G531H");
    }
}
