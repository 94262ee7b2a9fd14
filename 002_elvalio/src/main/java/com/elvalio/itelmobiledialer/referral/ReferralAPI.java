/*
 * Wraps a referral server endpoint in four AsyncTask calls: fetching refer URLs, fetching a
 * detailed report, recording a referred sign-up and confirming an invite. Each task builds a GET
 * URL from shared static state (user name, nonce, and an MD5 of nonce, user name and password) and
 * fetches it off the main thread with getResponseFromApiUrl. Back on the main thread, it checks
 * the reply with checkNonceValidity. When the server answers with a new nonce, the nonce and hash
 * are replaced and the same task runs again until the shared reTryLimit, reset to 5 by each public
 * call, runs out. The constructor, reached through getInstance, fills the credentials and starting
 * nonce that every task reads.
 */
package com.elvalio.itelmobiledialer.referral;

import android.os.AsyncTask;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.SOUT;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferralAPI {
    /**
     * Computed once at class initialization from the STUN info's billing URL; every request URL
     * starts from this prefix ending in '?'.
     */
    private static String API_LINK = SIPProvider.getStunInfo().billingUrl.toString() + "/api/referralAPI.jsp?";
    private static String userName;
    private static String nonce;
    private static String password;
    private static String md5Password;
    /**
     * Shared by all tasks; each onPostExecute decrements it, so calls running at the same time
     * draw down the same budget.
     */
    private static int reTryLimit = 5;


    /**
     * Every getInstance call resets the static credentials and the nonce to its starting value and
     * recomputes md5Password, discarding any nonce the server sent earlier.
     */
    private ReferralAPI() {
        userName = UserDataManager.getUserName();
        password = UserDataManager.getUserPassword();
        SOUT.setTag("ReferAFriend");
        nonce = "abc";
        md5Password = getMD5Password();
    }

    public static ReferralAPI getInstance() {
        return new ReferralAPI();
    }


    /*
    Response fields are separated by ';'
    0=true/false
    if 0=true
        2..6=ReferredURL
     */
    void callApiForReferUrl(ReferralAPIGetUrlResponseListener listener) {
        // Resetting here gives each public call a fresh budget: the request is sent at most five
        // times before nonce refreshes stop being retried.
        reTryLimit = 5;
        new CallApiForReferUrlAsyncTask("-1" , listener).execute();
    }

    /*
    JSON response with a "data" array; each item has
    eventID, eventTime, friendPin, friendContact, referrerBonusAmount, channelID, status
     */
    void callApiForDetailedReport(ReferralAPIDetailedReportResponseListener listener) {
        reTryLimit = 5;
        new GetReferralDetailedReportAsyncTasks(listener).execute();
    }


    public void callApiForReportReferralSignUp(String referralId, ReferralAPIListener listener) {
        reTryLimit = 5;
        new ReportReferralAsyncTask(referralId, listener).execute();
    }

    void callApiForConfirmInvite(String referralId, String contact, ReferralAPIListener listener) {
        reTryLimit = 5;
        new ConfirmInviteAsyncTask(referralId, contact, listener).execute();
    }

    static class CallApiForReferUrlAsyncTask extends AsyncTask<Void, Void, String> {

        String apiUrl;
        String mediaId;
        ReferralAPIGetUrlResponseListener listener;

        CallApiForReferUrlAsyncTask(String mediaId, ReferralAPIGetUrlResponseListener listener) {
            this.mediaId = mediaId;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The URL is built when the task runs, so a retried task picks up whatever nonce and
            // md5Password checkNonceValidity stored last.
            apiUrl = API_LINK +
                    "mediaID=" + mediaId +
                    "&user=" + userName +
                    "&password="+md5Password+
                    "&nonce="+nonce+
                    "&actionType=GetReferURL";

            return getResponseFromApiUrl(apiUrl);
        }

        @Override
        protected void onPostExecute(String response) {
            // Decremented before any check: with a budget of 5, the fifth reply leaves 0, so a
            // fifth nonce refresh ends in onFail instead of a sixth request.
            reTryLimit--;
            // A null response comes from an IOException in getResponseFromApiUrl and fails at once
            // without retrying.
            if(response == null){
                listener.onFail();
                return;
            }
            if (checkNonceValidity(response, false)) {

                SOUT.pntWithTag(response);

                // The reply needs at least seven ';'-separated fields, since indices 2 to 6 are
                // read below.
                String[] responseDetails = response.split(";");

                if (responseDetails[0].contains("true")) {

                    ReferralIdPack referralIdPack = new ReferralIdPack();

                    for (int i = 2; i <=6 ; i++) {
                        String referLink = responseDetails[i];
                        // Keeps the text after the last '/' and cuts it at the first '.', so a
                        // field like "a/b/k9x2.html" gives the id "k9x2"; each field needs a '.'
                        // after its last '/'.
                        referLink = referLink.substring(referLink.lastIndexOf("/") + 1);
                        String referId = referLink.substring(0, referLink.indexOf('.'));

                        // The field index 2 to 6 is used as the slot, so ReferralIdPack is
                        // addressed with these same indices by setReferralId and setUrl.
                        referralIdPack.setReferralId(i, referId);

                        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                                .setCanonicalIdentifier("item/12345")
                                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                                .addContentMetadata("referral_id", referId)
                                .addContentMetadata("referral_sender", userName);

                        LinkProperties linkProperties = new LinkProperties();
                        int finalI = i;
                        // Each link is generated asynchronously; a failed one is stored as null,
                        // and the callback for index 6 is the one that calls onSuccess with the
                        // pack.
                        branchUniversalObject.generateShortUrl(AppContext.getAccess().getContext(), linkProperties, (url, error) -> {
                            if (error == null) {
                                SOUT.pntWithTag("branch url:" + finalI + ":" + url);
                                referralIdPack.setUrl(finalI, url);
                            } else {
                                referralIdPack.setUrl(finalI, null);
                            }

                            if (finalI == 6) {
                                listener.onSuccess(referralIdPack);
                            }
                        });
                    }
                } else {
                    // A reply whose first field lacks "true" fails without retrying; only nonce
                    // replies are retried.
                    listener.onFail();
                }
            } else {
                if (reTryLimit > 0) {
                    new CallApiForReferUrlAsyncTask("-1", listener).execute();
                }else {
                    listener.onFail();
                }
            }
        }
    }

    static class GetReferralDetailedReportAsyncTasks extends AsyncTask<Void, Void, String>{
        String apiUrl;
        ReferralAPIDetailedReportResponseListener listener;
        long fromTime, toTime, currentTime;
        int status, mediaID;

        /**
         * Request filters are fixed here: fromTime 0, currentTime and toTime taken when the task
         * is built, and mediaID and status both -1.
         */
        GetReferralDetailedReportAsyncTasks(ReferralAPIDetailedReportResponseListener listener){
            this.listener = listener;
            currentTime = System.currentTimeMillis();
            fromTime = 0;
            toTime = System.currentTimeMillis();
            mediaID = -1;
            status = -1;
        }

        @Override
        protected String doInBackground(Void... voids) {

            apiUrl = API_LINK +
                    "mediaID=" + mediaID +
                    "&user=" + userName +
                    "&password="+md5Password+
                    "&nonce="+nonce+
                    "&currentTime=" + currentTime +
                    "&fromTime=" + fromTime +
                    "&toTime=" + toTime +
                    "&status=" + status +
                    "&actionType=GetDetailedReport" +
                    "&skipGetURLEvents=1";

            return getResponseFromApiUrl(apiUrl);
        }

        @Override
        protected void onPostExecute(String response) {
            reTryLimit--;
            if(response == null){
                listener.onFail();
                return;
            }
            // The report endpoint answers in JSON, so the nonce is looked for as a JSON key in
            // this task.
            if (checkNonceValidity(response, true)) {

                SOUT.pntWithTag(response);

                List<ReferralDetailedReport> reportList = new ArrayList<>();

                try {
                    // A missing "data" array or a malformed item throws JSONException; items
                    // parsed before it are kept, and onSuccess still runs with that partial,
                    // possibly empty, list.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for(int i=0; i<jsonArray.length(); i++){
                        JSONObject item = (JSONObject) jsonArray.get(i);

                        int eventID = item.getInt("eventID");
                        double referrerBonusAmount = item.getDouble("referrerBonusAmount");
                        String friendContact = item.getString("friendContact");
                        long eventTime = item.getLong("eventTime");
                        String friendPin = item.getString("friendPin");
                        int channelId = item.getInt("channelID");
                        // This local status shadows the task's status field, which is used only to
                        // build the request URL.
                        int status = item.getInt("status");

                        ReferralDetailedReport report = ReferralDetailedReport.newBuilder()
                                .setEventID(eventID)
                                .setReferrerBonusAmount(referrerBonusAmount)
                                .setFriendContact(friendContact)
                                .setEventTime(eventTime)
                                .setFriendPin(friendPin)
                                .setChannelId(channelId)
                                .setStatus(status)
                                .build();
                        reportList.add(report);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onSuccess(reportList);
            } else {
                if (reTryLimit > 0) {
                    new GetReferralDetailedReportAsyncTasks(listener).execute();
                }else {
                    listener.onFail();
                }
            }
        }
    }

    static class ReportReferralAsyncTask extends AsyncTask<Void, Void, String>{
        String apiUrl, referralId;
        ReferralAPIListener listener;

        ReportReferralAsyncTask(String referralId, ReferralAPIListener listener){
            this.referralId = referralId;
            this.listener = listener;
        }


        @Override
        protected String doInBackground(Void... voids) {

            apiUrl = API_LINK +
                    "referrer=" + referralId +
                    "&user=" + userName +
                    "&password="+md5Password+
                    "&nonce="+nonce+
                    "&actionType=RecordReferredSignUp";

            return getResponseFromApiUrl(apiUrl);
        }

        @Override
        protected void onPostExecute(String response) {
            reTryLimit--;
            if(response == null){
                listener.onFail();
                return;
            }
            if (checkNonceValidity(response, false)) {

                // Success is any reply containing "true" anywhere in its text.
                if (response.contains("true")) {

                    listener.onSuccess();

                } else {
                    listener.onFail();
                }
            } else {
                // A retry rebuilds the task with the same referral id; its URL then carries the
                // refreshed nonce and hash from the static fields.
                if (reTryLimit > 0) {
                    new ReportReferralAsyncTask(referralId, listener).execute();
                }
            }
        }
    }

    static class ConfirmInviteAsyncTask extends AsyncTask<Void, Void, String>{
        String apiUrl, referralId, contact;
        ReferralAPIListener listener;

        ConfirmInviteAsyncTask(String referralId, String contact, ReferralAPIListener listener){
            this.referralId = referralId;
            this.contact = contact;
            this.listener = listener;
        }


        @Override
        protected String doInBackground(Void... voids) {

            apiUrl = API_LINK +
                    "referrer=" + referralId +
                    "&contact=" + contact +
                    "&user=" + userName +
                    "&password="+md5Password+
                    "&nonce="+nonce+
                    "&actionType=ConfirmInvite";

            return getResponseFromApiUrl(apiUrl);
        }

        @Override
        protected void onPostExecute(String response) {
            reTryLimit--;
            if(response == null){
                return;
            }
            // A valid reply is only logged; a nonce reply is retried under the same shared budget
            // as the other tasks.
            if (checkNonceValidity(response, false)) {
                SOUT.pntWithTag(response);
            } else {
                if (reTryLimit > 0) {
                    new ConfirmInviteAsyncTask(referralId, contact, listener).execute();
                }
            }
        }
    }

    /**
     * Issues a GET (the HttpURLConnection default) on the built URL, joins the body lines with
     * "\n" and trims the result. Any IOException, including the one getInputStream throws for an
     * HTTP error status, yields null, which each caller checks before parsing.
     */
    private static String getResponseFromApiUrl(String apiUrl){
        SOUT.pntWithTag("CallApiForReferUrlAsyncTask url:" + apiUrl);
        URL url;
        try {
            url = new URL(apiUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            bufferedReader.close();
            SOUT.pntWithTag("Response:" + stringBuilder.toString().trim());

            return stringBuilder.toString().trim();

        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    // Returns false (after storing the new nonce) when the server asks for a fresh nonce.
    private static boolean checkNonceValidity(String response, boolean isJSon) {
        if(!isJSon) {
            if (response.contains("nonce=")) {
                String[] responseDetails = response.split("=");

                // The new nonce is the text between the first '=' and any next '=', minus its
                // first character and last two; for example, a 7-character part keeps the
                // characters at indices 1 to 4.
                nonce = responseDetails[1].substring(1, responseDetails[1].length() - 2);
                md5Password = getMD5Password();
                return false;
            } else {
                return true;
            }
        }else {

            // For JSON replies, a top-level "nonce" key means refresh; text that is not valid JSON
            // also returns false, so callers retry as if a nonce had been sent.
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("nonce")) {
                    nonce = jsonObject.getString("nonce");
                    md5Password = getMD5Password();
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    /**
     * Hashes nonce + userName + password, encoded with the platform default charset, using MD5 and
     * writes each digest byte as two lowercase hex digits, giving 32 characters. 0xFF & b turns a
     * byte of -1 into 255 ("ff"), and a byte of 10 becomes "a", padded to "0a". If the digest
     * cannot be made, the empty string is returned.
     */
    private static String getMD5Password() {
        String p_password = nonce + userName + password;

        byte[] defaultBytes = p_password.getBytes();
        String md5HashString = "";
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(defaultBytes);
            byte messageDigest[] = algorithm.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                if (hex.length() == 1)
                    hexString.append('0');
                hexString.append(hex);
            }
            md5HashString = hexString.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return md5HashString;
    }
}
