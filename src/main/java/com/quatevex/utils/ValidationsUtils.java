package com.quatevex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;

/**
 * The Class ValidationsUtils. Checks for connectivity and for user input.
 */
public final class ValidationsUtils {
    /**
     * Created lazily on the first getInstance call.
     */
    private static ValidationsUtils instance;

    /**
     * File extensions the Google Docs viewer opens.
     */
    private static final String[] GOOGLE_DOCS_EXTENSIONS = {".doc", ".docx", ".xls", ".xlsx", ".ppt",
            ".pptx", ".pdf", ".pages", ".ai", ".psd", ".tiff", ".dxf", ".svg", ".eps", ".ps", ".ttf",
            ".xps", ".zip", ".rar"};

    /**
     * Instantiates a new validations utils.
     */
    private ValidationsUtils() {
    }

    /**
     * Gets the single instance of ValidationsUtils.
     *
     * @return single instance of ValidationsUtils
     */
    public static synchronized ValidationsUtils getInstance() {
        if (instance == null) {
            instance = new ValidationsUtils();
        }
        return instance;
    }

    /**
     * Checks if a network is connected.
     *
     * @param context the context
     * @return true, if an active network is connected
     */
    public boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Checks if the string is null, empty or only white space.
     *
     * @param string the string
     * @return true, if empty or null
     */
    public boolean isEmptyOrNull(String string) {
        return string == null || TextUtils.isEmpty(string.trim());
    }

    /**
     * Checks if the whole string is an email address.
     *
     * @param email the email
     * @return true, if it is an email address
     */
    public boolean isEmail(String email) {
        return !isEmptyOrNull(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Checks if the Google Docs viewer opens the file at this url, by its extension.
     *
     * @param url the url
     * @return true, if supported
     */
    public boolean isGoogleDocsSupported(String url) {
        if (isEmptyOrNull(url)) {
            return false;
        }
        String lowerUrl = url.trim().toLowerCase();
        for (String extension : GOOGLE_DOCS_EXTENSIONS) {
            if (lowerUrl.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the whole string is a phone number.
     *
     * @param phoneNumber the phone number
     * @return true, if it is a phone number
     */
    public boolean isValidPhoneNumber(String phoneNumber) {
        return !isEmptyOrNull(phoneNumber) && Patterns.PHONE.matcher(phoneNumber.trim()).matches();
    }

    /**
     * Checks if the whole string is a web url.
     *
     * @param url the url
     * @return true, if it is a url
     */
    public boolean isURL(String url) {
        return !isEmptyOrNull(url) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }
}
