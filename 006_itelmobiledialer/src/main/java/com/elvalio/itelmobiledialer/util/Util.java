/*
 * Static helpers for a dialer: network and device checks, phone number parsing and normalization
 * through libphonenumber, call cost text from per-minute rates and pulse rules, byte-limited
 * message cutting that keeps UTF-8 characters whole, and a few dialogs and settings intents.
 * Inputs come from UserDataManager (user country code, balance), SIPProvider (currency, STUN e2e
 * flag) and stored preferences. The number helpers build on each other: translateNumber falls back
 * to getInternationalNumber and feeds isKyrgyzNumber, while shouldAddPlusBeforeNumber relies on
 * isValidPhoneNumber. isFileAutoDownloadEnabled combines hasConnection and hasMobileConnection.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.content.CursorLoader;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.elvalio.itelmobiledialer.config.Features;
import com.elvalio.itelmobiledialer.config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.apprtc.PeerConnectionClient;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util
{
	private static String localIP = null;

	@SuppressWarnings("unused")
	private static final boolean IS_I9003 = false;

	/**
	 * Math.random() is in [0, 1), so the result runs from 0 up to Integer.MAX_VALUE - 1 and is
	 * never negative.
	 */
	public static int random() {
		return (int) (Math.random() * Integer.MAX_VALUE);
	}

	/**
	 * Checks Wi-Fi first, then the mobile network, then whatever network is active, and returns
	 * true on the first one that is connected; a null context gives false.
	 */
	public static boolean hasConnection(Context c) {
		if(c == null) return false;

		ConnectivityManager cm =
				(ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			return true;
		}

		NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetwork != null && mobileNetwork.isConnected()) {
			return true;
		}

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}

		return false;
	}

	/**
	 * Looks only at the mobile network type, so a device on Wi-Fi alone gives false; unlike
	 * hasConnection, the context is not checked for null.
	 */
	public static boolean hasMobileConnection(Context c) {
		ConnectivityManager cm =
				(ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return wifiNetwork != null && wifiNetwork.isConnected();
	}


	/**
	 * Returns the country calling code as text, or "" for empty input or a number the parser
	 * rejects. A "+" is prepended when missing so the number parses with no default region, e.g.
	 * "441234567890" becomes "+441234567890" and gives "44".
	 */
	public static String getUserCountryCode(String username)
	{
		if(TextUtils.isEmpty(username))
			return "";

		String userCountryCode = "";
		// Get an instance of PhoneNumberUtil class
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

		try {

			String phone = username.startsWith("+")? username: "+" + username;
			Phonenumber.PhoneNumber number = phoneUtil.parse(phone, "");

			int countryCode = number.getCountryCode();

			userCountryCode = "" + countryCode;

		} catch (Exception e) {
			System.err.println("NumberParseException was thrown: " + e);
		}
		return userCountryCode;
	}

	/**
	 * Same parse as the String version, but the flag is ignored and failures or empty input give
	 * -1.
	 */
	public static int getUserCountryCode(String username, boolean isInt)
	{
		if(TextUtils.isEmpty(username))
			return -1;

		int userCountryCode = -1;
		// Get an instance of PhoneNumberUtil class
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

		try {

			String phone = username.startsWith("+")? username: "+" + username;
			Phonenumber.PhoneNumber number = phoneUtil.parse(phone, "");

			int countryCode = number.getCountryCode();

			userCountryCode = countryCode;

		} catch (Exception e) {
			System.err.println("NumberParseException was thrown: " + e);
		}
		return userCountryCode;
	}


	/**
	 * Formats in international style with spaces; on any parse failure the input comes back
	 * unchanged.
	 */
	public static String formatNumber(String number)
	{
		String formattedNumber = number;
		// Get an instance of PhoneNumberUtil class
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

		try {
			String phone = number.startsWith("+")? number: "+" + number;
			Phonenumber.PhoneNumber num = phoneUtil.parse(phone, "");
			formattedNumber = phoneUtil.format(num, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

		} catch (Exception e) {
			System.err.println("Exception was thrown: " + e.toString());
		}

		return formattedNumber;
	}


	/**
	 * As formatNumber, but in the national style of the parsed number's own country; unparseable
	 * input is returned as given.
	 */
	public static String formatNumberInLocal(String number)
	{
		String formattedNumber = number;
		// Get an instance of PhoneNumberUtil class
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

		try {
			String phone = number.startsWith("+")? number: "+" + number;
			Phonenumber.PhoneNumber num = phoneUtil.parse(phone, "");
			formattedNumber = phoneUtil.format(num, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);

		} catch (Exception e) {
			System.err.println("Exception was thrown: " + e.toString());
		}

		return formattedNumber;
	}

	/**
	 * The country code picks the region used to read numbers written without "+". Numbers that
	 * fail to parse or that the library judges invalid come back exactly as passed; valid ones are
	 * formatted internationally and then reduced to digits, so the result is country code plus
	 * national number with no "+" or spaces.
	 */
	public static String getInternationalNumber(String phoneNumber, int countryCode)
	{
		String internationalNumber = phoneNumber;

		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

		String regionCode = phoneUtil.getRegionCodeForCountryCode(countryCode);

		try
		{
			Phonenumber.PhoneNumber number = phoneUtil.parse(phoneNumber, regionCode);

			if (!phoneUtil.isValidNumber(number))
				return phoneNumber;

			internationalNumber = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
			internationalNumber = internationalNumber.replaceAll("\\D", ""); //stripping non-digits

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return internationalNumber;
	}










	/**
	 * True when at least one ASCII letter appears anywhere; find() needs only one match, so the
	 * "+" in the pattern changes nothing. Null gives false.
	 */
	public static boolean containsAlpha(String s)
	{
		if(s == null) return false;

		Pattern p = Pattern.compile("[a-zA-Z]+");

		return p.matcher(s).find();
	}





	/**
	 * TextUtils.isDigitsOnly checks each char with Character.isDigit, so an empty string passes,
	 * since no char fails the test.
	 */
	public static boolean isAllNumeric(String subject)
	{
		return TextUtils.isDigitsOnly(subject);
	}




	/**
	 * The countryCode text is cut to its digits before parsing, so "+880" and "880" behave the
	 * same; a code with no digits, a number the parser rejects or a null argument all end in the
	 * catch and give false.
	 */
	public static boolean isValidPhoneNumber(String number, String countryCode)
	{
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber numberProto;

		try
		{
			String phone = number.startsWith("+")? number: "+" + number;

			int countryCodeInt = Integer.parseInt(countryCode.replaceAll("\\D", ""));
			String regionCode = phoneUtil.getRegionCodeForCountryCode(countryCodeInt);

			numberProto = phoneUtil.parse(phone, regionCode);
		} catch (Exception e) {
			System.err.println("NumberParseException was thrown: " + e.toString());

			return false;
		}

		return phoneUtil.isValidNumber(numberProto);
	}

	/**
	 * Same check, but the region comes from the stored user country code.
	 */
	public static boolean isValidPhoneNumber(String number)
	{
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber numberProto;

		try
		{
			String phone = number.startsWith("+")? number: "+" + number;

			String regionCode = phoneUtil.getRegionCodeForCountryCode(UserDataManager.getUserCountryCode());

			numberProto = phoneUtil.parse(phone, regionCode);
		} catch (Exception e) {
			System.err.println("NumberParseException was thrown: " + e.toString());

			return false;
		}

		return phoneUtil.isValidNumber(numberProto);
	}




	/**
	 * True only when the number validates with a "+" prepended and does not already begin with "+"
	 * or "00".
	 */
	public static boolean shouldAddPlusBeforeNumber(String number)
	{
		boolean flag;

		flag = isValidPhoneNumber(number);
		flag = flag && !number.startsWith("+");
		flag = flag && !number.startsWith("00");

		return flag;
	}


	// Converts a dialed number to international digits-only form using the user's country code
	public static String translateNumber(String number)
	{
		// Uses the stored user country code as the home code.
		return translateNumber(number, UserDataManager.getUserCountryCode());
	}

	/**
	 * Empty input gives ""; numbers framed by "*" and "#", and anything with letters, are returned
	 * untouched.
	 */
	public static String translateNumber(String number, int countryCode)
	{
		if(TextUtils.isEmpty(number))
			return "";

		// USSD codes and alphanumeric addresses are kept as they are
		if((number.startsWith("*") && number.endsWith("#")) || containsAlpha(number))
			return number;


		// Everything but digits is dropped here, so the prefix checks below see only digits.
		String n = number.replaceAll("\\D", "");

		if(n.startsWith("+"))
			n = n.substring(1);

		// A leading "011" is removed, and then a "00" prefix is removed as well, leaving the
		// country code first.
		if(n.startsWith("011"))
			n = n.substring(3);

		if(n.startsWith("00")) {
			n = n.substring(2);
		} else if(n.startsWith("0") && n.length() >= 7) {
			n = countryCode + n.substring(1);
		} else if(!n.startsWith("" + countryCode) || n.length() < 7) {
			n = getInternationalNumber(number, countryCode);
		}

		return n;
	}

	public static boolean isKyrgyzNumber(String number)
	{
		// The number is first brought to digits-only international form with the user's country
		// code, then matched against two fixed prefixes.
		number = translateNumber(number);

		return number.startsWith("99670") || number.startsWith("99650");
	}









	public static final int CONNECTION_TIMEOUT_IN_MILLS = 10 * 1000;
	public static final int READ_TIMEOUT_IN_MILLS = 10 * 1000;


	public static boolean echoProblemInDdevice()
	{
		return false;
	}


	public static void sendNewFileCreatedBroadcast(Context context, String filePath) {
		if(Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + filePath));
			context.sendBroadcast(intent);
		}

		else {

			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.parse("file://" + filePath);
			intent.setData(contentUri);
			context.sendBroadcast(intent);
		}
	}


	/**
	 * Returns the message unchanged when its char length is within max_size or it carries the
	 * "sendFILE:{{{" marker; otherwise it keeps the first max_size bytes.
	 */
	public static String splitMsg(String textString, int max_size) {
		int currentBeginPosition = 0;
		ByteArray text = new ByteArray(textString);

		if (textString.length() <= max_size || textString.contains("sendFILE:{{{")) {
			return text.toString();
		}

		byte[] bytes = text.getBytes();

		ByteArray part = new ByteArray(bytes, currentBeginPosition, max_size);

		String tempString = part.toString();

		// REPORT makes decode throw on a broken sequence instead of substituting a replacement
		// char, which is what lets the loop below find a clean cut.
		CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
		decoder.onMalformedInput(CodingErrorAction.REPORT);
		decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
		// Only cuts longer than 25 chars get the trimming; shorter ones are returned as built from
		// the raw bytes.
		if (tempString.length() > 25) {
			ByteArray temp = new ByteArray(part);
			boolean decoded = false;
			int counter = 20;
			CharBuffer parsed = null;
			// Each failed decode drops one trailing byte and tries again, up to 21 attempts
			// (counter 20 down to 0). A multi-byte UTF-8 char split at the limit is thus dropped
			// whole, e.g. a 3-byte char with only its first 2 bytes inside needs two retries.
			while (!decoded && counter >= 0) {
				try {
					ByteBuffer bb = ByteBuffer.wrap(temp.getBytes());
					parsed = decoder.decode(bb);
					decoded = true;
				} catch (Exception e) {
					decoded = false;
					counter--;
					temp.length--;
				}
			}
			String tempShorten;
			// If no attempt decoded, the raw cut is used as it stands.
			if (parsed == null) {
				tempShorten = part.toString();
			} else {
				tempShorten = parsed.toString();
			}
			return tempShorten;
		} else {
			return part.toString();
		}
	}


	public static void getSalamONumberViaReturnID(Context context)
	{

		if(UserDataManager.getSalamNumberActivated())
			return;

		String returnID = UserDataManager.getRequestCodeForSalamNumber();

		if(TextUtils.isEmpty(returnID))
			return;
	}



	/**
	 * Gives 1 when E2E is mandatory and the STUN info reports support. Otherwise the Features flag
	 * being off gives 0, and on gives the server's e2eSupport value as it is.
	 */
	public static int e2e() {
		if (NatureTypeConfig.isMandatoryE2E() && SIPProvider.getStunInfo().e2eSupport == 1) {
			return 1;
		}
		else {
			if(!Features.hasE2E()) return 0;
			return SIPProvider.getStunInfo().e2eSupport;
		}
	}






	public static boolean isValidEmail(String emailId)
	{
		if (emailId != null && Patterns.EMAIL_ADDRESS.matcher(emailId).matches())
			return true;
		return false;
	}





	/**
	 * Empty or null gives false; any whitespace char, including tabs and newlines, also makes it
	 * false.
	 */
	public static boolean isSingleWord(String s)
	{
		if(TextUtils.isEmpty(s)) return false;

		Pattern pattern = Pattern.compile("\\s");
		Matcher matcher = pattern.matcher(s);
		boolean found = matcher.find();

		return !found;

	}






	public static boolean isGPSEnabled(Context context){
		LocationManager locationManager = (LocationManager)
				context.getSystemService(Context.LOCATION_SERVICE);


		boolean isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		return isGPSEnabled;
	}

	public static boolean isHardareEncodingWebRtcSupported(String codec){
		return PeerConnectionClient.isHardwareEncodingSupportedForCodec(codec);
	}


	/**
	 * Builds "MM:SS" below an hour and "HH:MM:SS" from an hour up, each field zero-padded to two
	 * digits. Example: 3725000 ms is 3725 s, giving "01:" with 125 s left, then "02:" with 5 s
	 * left, so "01:02:05"; 45000 ms gives "00:45". Hours of 100 or more print with all their
	 * digits.
	 */
	public static CharSequence getDurationCallWindow(long duration) {
		StringBuilder durationBuilder = new StringBuilder("");
		long seconds = duration / 1000;

		if (seconds >= 3600) {
			long hous = seconds / 3600;
			if (hous < 10) {
				durationBuilder.append('0');
			}
			durationBuilder.append(hous).append(":");
			seconds = seconds % 3600;
		}

		if (seconds >= 60) {
			long minutes = seconds / 60;
			if (minutes < 10) {
				durationBuilder.append('0');
			}
			durationBuilder.append(minutes).append(":");
			seconds = seconds % 60;
		} else {
			durationBuilder.append("00:");
		}
		if (seconds < 10) {
			durationBuilder.append("0");
		}
		durationBuilder.append(seconds);

		return durationBuilder;
	}


	/**
	 * loadInBackground runs the query on the calling thread. Returns null when the provider gives
	 * no cursor; otherwise reads the file-path column of the first row.
	 */
	public static String getAudioPath(Context context, Uri uri)
	{
		String[] data = { MediaStore.Audio.Media.DATA };
		CursorLoader loader = new CursorLoader(context, uri, data, null, null, null);
		Cursor cursor = loader.loadInBackground();

		if(cursor == null) return null;

		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);

		cursor.moveToFirst();

		return cursor.getString(column_index);
	}









	/**
	 * A balance or rate that is not a number gives true, so the check lets the call through rather
	 * than blocking it; e.g. "5.00" against "0.10" is true, and "abc" against "0.10" is true as
	 * well.
	 */
	public static boolean hasSufficientBalance(String balance,String rate){
		double dBalance = 0.0;
		double dRate = 0.0;
		try {
			dBalance = Double.parseDouble(balance);
			dRate = Double.parseDouble(rate);

			return dBalance >= dRate;
		}

		catch (NumberFormatException ne){
			return true;
		}
	}


	/**
	 * Returns "" only for a null rate, or an empty rate with zero duration. Cost is minutes times
	 * rate, e.g. 90000 ms at rate "0.05" is 1.5 min and 0.0750; the stored balance minus that cost
	 * is printed to two places. Locale.US keeps "." as the decimal sign.
	 */
	public static String getCallCostAndRemainingBalance(long callDuration, String callRate) {
		if (callRate == null || (callRate.length() == 0 && callDuration == 0)) {
			return "";
		}

		String callCost = "";
		double cost = 0.0;
		double rate = 0.0;
		double balance =  0.0;
		double remaining = 0.0 ;
		// If the rate fails to parse, the balance parse is skipped too and both stay 0.0.
		try {
			rate = Double.parseDouble(callRate);
			balance = Double.parseDouble(UserDataManager.getBalance());
		}
		catch(NumberFormatException ne){
			ne.printStackTrace();
		}

		double seconds = (double)(callDuration/1000.0);
		double mins = ((double)(seconds/60.0d));

		cost = mins * rate;
		remaining = balance - cost;
		try {
			callCost = "Call Cost: " + String.format(Locale.US, "%.4f", cost) + " " + SIPProvider.currentCurrency + "\n" + "Balance : "+ String.format(Locale.US,"%.2f",remaining)+ " "+ SIPProvider.currentCurrency;
		}
		catch(Exception e){
			e.printStackTrace();
		}

		return callCost;
	}

	/**
	 * Same per-minute cost with no balance line; this format uses the default locale, so the
	 * decimal sign follows the device.
	 */
	public static String getCallCost(long callDuration, String callRate) {
		if (callRate == null || (callRate.length() == 0 && callDuration == 0)) {
			return "";
		}

		String callCost = "";
		double cost = 0.0;
		double rate = 0.0;
		try {
		 rate = Double.parseDouble(callRate);
		}
		catch(NumberFormatException ne){
			ne.printStackTrace();
		}

		double seconds = (double)(callDuration/1000.0);
		double mins = ((double)(seconds/60.0d));

		cost = mins * rate;

		try {
			callCost = "Call Cost: " + String.format("%.4f", cost) + " " + SIPProvider.currentCurrency;
		}
		catch(Exception e){
			e.printStackTrace();
		}

		return callCost;
	}



	/**
	 * The pulse string is "failed/grace/first/increment" in seconds, split on "/". Any other count
	 * of parts keeps the defaults 0/0/60/60; if a field fails to parse, the ones before it keep
	 * their parsed values and the rest keep defaults.
	 */
	public static String getCallCost(long callDuration, String pulse, double callRate) {
		pulse = pulse.trim();

		String[] parts = pulse.split("/");

		double failed_call_duration = 0;	// failed call duration
		double grace_period = 0;			// grace period
		double first_interval = 60;			// first interval
		double increment_interval = 60;		// increment interval

		if(parts.length == 4) {
			try {
				failed_call_duration = Double.parseDouble(parts[0].trim());
				grace_period = Double.parseDouble(parts[1].trim());
				first_interval = Double.parseDouble(parts[2].trim());
				increment_interval = Double.parseDouble(parts[3].trim());
			}
			catch (NumberFormatException e){
				// Nothing to do
			}
		}

		double seconds = (double)(callDuration/1000.0);
		String callCost = "";

		// Calls up to the failed-call length give "", calls within the grace period show a zero
		// amount, and calls up to the first interval are billed as the whole first interval.
		if(seconds <= failed_call_duration) {
			callCost = "";
		} else if(seconds <= grace_period) {
			callCost = "0.00 "+SIPProvider.currentCurrency;
		} else if(seconds <= first_interval) {
			double mins = ((double)(first_interval/60.0d));

			double cost = mins * callRate;

			try {
				callCost = String.format("%.4f", cost) + " " + SIPProvider.currentCurrency;
			}
			catch(Exception e){

			}
		} else {
			// Time past the first interval is rounded up to whole increments. Example: pulse
			// "0/0/60/30", 95000 ms, rate 0.1: 95 - 60 = 35 s, ceil(35 / 30) = 2, so 60 + 60 = 120
			// s, 2 min, "0.2000" plus currency.
			seconds -= first_interval;
			double epoc = Math.ceil(seconds / increment_interval);
			double extra_seconds = increment_interval * epoc;
			double total_seconds = extra_seconds + first_interval;

			double mins = ((double)(total_seconds/60.0d));

			double cost = mins * callRate;

			try {
				callCost = String.format("%.4f", cost) + " " + SIPProvider.currentCurrency;
			}
			catch(Exception e){

			}
		}

		return callCost;
	}


	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which turns
	 * into false.
	 */
	public static boolean isPackageInstalled(String packagename, PackageManager pm)
	{
		try {
			pm.getPackageInfo(packagename, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}


	/**
	 * Matches build fields against strings seen on emulator images; any single match gives true.
	 */
	public static boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT);
	}




	/**
	 * Numbers with letters come back as given; the rest keep only digits, e.g. "+1 (555) 010"
	 * becomes "1555010".
	 */
	public static String stripAlpha(String number) {
		if (containsAlpha(number)) {
			return number;
		} else {
			return number.replaceAll("\\D", "");
		}
	}


	/**
	 * Opens the app's own details screen; if starting it throws, falls back to the list of all
	 * applications.
	 */
	public static void goToAppInfo(Context context, String packageName)
	{
		try {
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", packageName, null);
			intent.setData(uri);
			context.startActivity(intent);
		} catch (Exception e) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
			context.startActivity(intent);
		}
	}












	public static boolean isSIMPresent(Context context)
	{
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only an absent SIM gives false; unknown, locked and other states count as present.
		return tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
	}


	/**
	 * The dialog cannot be cancelled by back or outside taps, so OK is the only way to dismiss it.
	 */
	public static void showServiceErrorDueToGPS(Context activity, String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}







	// ---- Members the UI (002) calls ----

	/** The currency of the configured default country (e.g. "USD" for "us"), shown beside the balance. */
	public static String getCurrency() {
		try {
			// The default country code is upper-cased and used as a locale's country; a code
			// Currency does not recognise throws IllegalArgumentException, which gives "".
			return java.util.Currency.getInstance(new Locale("", com.elvalio.itelmobiledialer.Config.Config.getDefaultCountry().toUpperCase(Locale.ROOT))).getCurrencyCode();
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	public static void showNoNetworkDialog(android.app.Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(com.elvalio.material.R.string.no_network_title)
				.setMessage(com.elvalio.material.R.string.no_network_message)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
				.show();
	}

	/** Shows the not-registered snackbar: "connecting" while the network is up, "no internet" when it is not. */
	public static void updateConnectedSnackbarOnInternetStatus(android.app.Activity activity, com.google.android.material.snackbar.Snackbar snackbar) {
		snackbar.setText(hasConnection(activity) ? com.elvalio.material.R.string.connecting : com.elvalio.material.R.string.no_network_title);
		snackbar.show();
	}

	public static String getProperEmail(String s) {
		return com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil.getProperEmail(s);
	}

	/** Files download by themselves on Wi-Fi, and on mobile data while the "use_mobile_data" setting is on. */
	public static boolean isFileAutoDownloadEnabled(Context context) {
		// Without any connection nothing downloads. A device not on mobile data downloads; on
		// mobile data the "use_mobile_data" preference decides, defaulting to true. When Wi-Fi and
		// mobile are both connected, hasMobileConnection is true, so the preference still decides.
		if (!hasConnection(context)) return false;
		return !hasMobileConnection(context) || com.elvalio.itelmobiledialer.data.PreferenceDataManager.quickGet("use_mobile_data", true);
	}

	/** The billing API's password: MD5 (hex) of nonce + user name + password. */
	public static String createMD5Password(String nonce, String userName, String password) {
		return getMD5Digest(nonce + userName + password);
	}

	/** Lower-case hex MD5 of the string's bytes (UTF-8). */
	public static String getMD5Digest(String s) {
		try {
			byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			// Formatter prints a negative byte as its unsigned value, so each byte gives exactly
			// two hex digits, e.g. -1 becomes "ff".
			for (byte b : digest) hex.append(String.format(Locale.ROOT, "%02x", b));
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this only turns the checked exception into
			// an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	/** Whether hardware encoding is available for VP8, the codec every WebRTC build has. */
	public static boolean isHardareEncodingWebRtcSupported() {
		return isHardareEncodingWebRtcSupported("VP8");
	}
}
