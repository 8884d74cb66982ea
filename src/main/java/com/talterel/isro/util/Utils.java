/*
 * Static helpers used across the app: dialog handling, keyboard hiding, fragment transition
 * choice, bitmap downscaling, word casing, Gson conversion, lookup of string and drawable
 * resources for weather parameter keys, time formatting and interval arithmetic, null checks,
 * logging and analytics. The only shared state is the static alertDialog, which displayAlertDialog
 * writes and dismissAlertDialog reads. The time helpers work in the device's zone, except
 * formatTime, which fixes Asia/Kolkata. isDay decides between day and night artwork in getImageId.
 */
package com.talterel.isro.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.talterel.isro.AnalyticsTrackers;
import com.talterel.isro.R;
import com.talterel.isro.datamodel.Extensions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Utils {
    public static final boolean isLogEnabled = true;
    /**
     * Holds the last dialog shown by displayAlertDialog. Each call overwrites it, so
     * dismissAlertDialog can only close the most recent one.
     */
    private static AlertDialog alertDialog;

    /**
     * The dialog is not cancelable, so back presses and outside taps leave it open. A button is
     * added only when its label is non-empty, and the negative one also needs hasNegBtn. With no
     * buttons the dialog stays up until dismissAlertDialog runs. A null listener is allowed, and
     * the buttons then only close the dialog.
     */
    public static void displayAlertDialog(Context context, String title, String body,
                                          String posBtn, boolean hasNegBtn, String negBtn, final DialogListener dialogListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setCancelable(false);

        if (!TextUtils.isEmpty(title)) {
            // The title is parsed as HTML inside a font tag, so markup characters in it are
            // interpreted rather than shown.
            builder.setTitle(Html.fromHtml("<font color='#0091EA'>" + title + "</font>"));
        }

        if (!TextUtils.isEmpty(body)) {
            builder.setMessage(body);
        }

        if (!TextUtils.isEmpty(posBtn)) {
            builder.setPositiveButton(posBtn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialogListener != null) {
                                dialogListener.handleOk();
                            }
                        }
                    });
        }

        if (hasNegBtn && !TextUtils.isEmpty(negBtn)) {
            builder.setNegativeButton(negBtn,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialogListener != null) {
                                dialogListener.handleCancel();
                            }
                        }
                    });
        }

        alertDialog = builder.show();
    }

    /**
     * Gives the English ordinal suffix for a day of the month. 11, 12, 13 and every other unlisted
     * value, including 101, fall to "th"; for example 21 gives "st" and 12 gives "th".
     */
    public static String getSuffix(int value) {
        switch (value) {
            case 1:
            case 21:
            case 31:
                return "st";
            case 2:
            case 22:
                return "nd";
            case 3:
            case 23:
                return "rd";
            default:
                return "th";
        }
    }

    public static void dismissProgressDialog(ProgressDialog progressDialog) {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            // The dialog's context is unwrapped one level to reach the activity it was built with,
            // and the cast expects a ContextWrapper there.
            Context context = ((ContextWrapper) progressDialog.getContext())
                    .getBaseContext();
            if (context instanceof Activity) {
                // isDestroyed exists only from API 17, so older devices check isFinishing alone.
                // Dismissal is skipped while the activity is finishing or destroyed.
                if (Build.VERSION.SDK_INT >= 17) {
                    if (!((Activity) context).isFinishing()
                            && !((Activity) context).isDestroyed()) {
                        progressDialog.dismiss();
                    }
                }else {
                    if (!((Activity) context).isFinishing()) {
                        progressDialog.dismiss();
                    }
                }
            } else {
                // A context that is not an activity has no lifecycle to check, so the dialog is
                // dismissed directly.
                progressDialog.dismiss();
            }
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        // A focused view is needed to supply the window token. With nothing focused, the keyboard
        // is left as it is.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * An old position of -1 means there was no previous fragment, and no animation is set. A lower
     * new position enters from the left and a higher one from the right; equal positions set
     * nothing. This must run before the add or replace it should animate.
     */
    public static void setTransactionAnimation(FragmentTransaction fragmentTransaction, int newFragmentPosition, int oldFragmentPosition) {
        if (oldFragmentPosition != -1) {
            if (newFragmentPosition < oldFragmentPosition) {
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
            } else
                if (newFragmentPosition > oldFragmentPosition) {
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        }
    }

    /**
     * Shrinks the image so its longer side equals maxResolution, keeping the aspect ratio, and
     * never enlarges it. Square images take the height branch. Example: 4000x3000 with a limit of
     * 1000 gives a rate of 0.25 and a size of 1000x750; the int cast truncates the shorter side.
     */
    public static Bitmap resizeBitmapImageFn(
            Bitmap bmpSource, int maxResolution) {
        int iWidth = bmpSource.getWidth();      //Get Width of the Image
        int iHeight = bmpSource.getHeight();    //Get Height of the Image
        int newWidth = iWidth;
        int newHeight = iHeight;
        float rate = 0.0f;

        //Image Resize Condition
        if(iWidth > iHeight)
        {
            if(maxResolution < iWidth)
            {
                rate = maxResolution / (float) iWidth;
                newHeight = (int) (iHeight * rate);
                newWidth = maxResolution;
            }
        }
        else
        {
            if(maxResolution < iHeight)
            {
                rate = maxResolution / (float) iHeight;
                newWidth = (int) (iWidth * rate);
                newHeight = maxResolution;
            }
        }

        return Bitmap.createScaledBitmap(bmpSource, newWidth, newHeight, true);
    }

    public static String capsAllWords(String str) {
        // Runs of spaces split into empty tokens, which are skipped. So " hELLO  wORLD " becomes
        // "Hello World", with single separators and no spaces at either end.
        String[] temp = str.split(" ");
        String res = "";
        for (int i = 0; i < temp.length; i++) {
            if (temp[i].length() != 0) {
                if (res.length() > 0) {
                    res = res.concat(" ");
                }
                // Lowercasing first makes the result ignore the input's casing. One-letter words
                // take the else branch.
                temp[i] = temp[i].toLowerCase();
                if (temp[i].length() > 1)
                    temp[i] = Character.toUpperCase(temp[i].charAt(0))
                            + temp[i].substring(1);
                else {
                    temp[i] = String
                            .valueOf(Character.toUpperCase(temp[i].charAt(0)));
                }
                res = res.concat(temp[i]);
            }
        }
        return res;
    }

    public static String getLanguage(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Gives an empty string when nothing has been saved under "lang".
        return preferences.getString("lang", "");
    }

    public static String toJsonFromMap(Map<String, String> mapData){
        Gson gson = new Gson();
        String json = gson.toJson(mapData);
        return json;
    }

    /**
     * Fields are mapped by Gson, and malformed JSON makes it throw JsonSyntaxException.
     */
    public static Extensions toExtensionsFromJson(String json){
        Gson gson = new Gson();
        Extensions extension = gson.fromJson(json, Extensions.class);
        return extension;
    }

    /**
     * Unknown keys give -1. A null key throws NullPointerException, because a switch on a String
     * dereferences it.
     */
    public static int getTextLabelId(String parameter){
        int labelId = -1;
        switch (parameter) {
            case "temp":
                labelId = R.string.temperature;
                break;
            case "rf":
                labelId = R.string.rain;
                break;
            case "ws":
                labelId = R.string.wind;
                break;
            case "hu":
                labelId = R.string.humidity;
                break;
            case "gw":
                labelId = R.string.groundwater;
                break;
            default:
                break;
        }
        return labelId;
    }

    /**
     * The key becomes an index from 0 to 5, and isDay then chooses the day or night drawable for
     * it. "calendar" shows the clock by day and the calendar by night. An unknown key stays at -1,
     * matches no case and ends at day_humidity in both modes.
     */
    public static int getImageId(String parameter){
        int imageId = -1;
        if (isDay()) {

            switch (parameter) {

                case "temp":
                    imageId = 0;
                    break;
                case "rf":
                    imageId = 1;
                    break;
                case "ws":
                    imageId = 2;
                    break;
                case "hu":
                    imageId = 3;
                    break;
                case "gw":
                    imageId = 4;
                    break;
                case "calendar":
                    imageId = 5;
                    break;
                default:
                    break;
            }

            switch (imageId) {

                case 0:
                    return R.drawable.day_temperature;

                case 1:
                    return R.drawable.day_rain;

                case 2:
                    return R.drawable.day_wind;

                case 3:
                    return R.drawable.day_humidity;

                case 4:
                    return R.drawable.day_groundwater;

                case 5:
                    return R.drawable.clock;

                default:
                    break;
            }
        } else {

            switch (parameter) {

                case "temp":
                    imageId = 0;
                    break;
                case "rf":
                    imageId = 1;
                    break;
                case "ws":
                    imageId = 2;
                    break;
                case "hu":
                    imageId = 3;
                    break;
                case "gw":
                    imageId = 4;
                    break;
                case "calendar":
                    imageId = 5;
                    break;
                default:
                    break;
            }

            switch (imageId) {

                case 0:
                    return R.drawable.night_temperature;

                case 1:
                    return R.drawable.night_rain;

                case 2:
                    return R.drawable.night_wind;

                case 3:
                    return R.drawable.night_humidity;

                case 4:
                    return R.drawable.night_groundwater;

                case 5:
                    return R.drawable.calendar;

                default:
                    break;
            }
        }
        return R.drawable.day_humidity;
    }

    /**
     * Keeps the clock drawable unless the type is "NDaysForecast" and the parameter is "calendar".
     */
    public static int getImageIdFromType(String type, String parameter){
        int imageId = R.drawable.clock;
        switch (type){
            case "twentyFourHourForecast":
                break;
            case "NDaysForecast":
                switch (parameter) {
                    case "calendar":
                        imageId = R.drawable.calendar;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return imageId;
    }

    /**
     * Day means more than 6 hours (21600000 ms) and at most 18 hours (64800000 ms) after local
     * midnight. So 06:00:00.000 exactly counts as night and 18:00:00.000 exactly still counts as
     * day.
     */
    public static boolean isDay() {
        Long now = System.currentTimeMillis();
        long midnightTs = getStartOfDay();
        Long startTsDay = Long.valueOf(21600000);
        Long endTsDay = Long.valueOf(64800000);
        return (((now - midnightTs) > startTsDay) && ((now - midnightTs) <= endTsDay));
    }

    /**
     * Gives the start of today in the default zone.
     */
    private static Long getStartOfDay() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY,0);
        now.set(Calendar.MINUTE,0);
        now.set(Calendar.SECOND,0);
        now.set(Calendar.MILLISECOND,0);
        return now.getTimeInMillis();
    }

    /**
     * Month abbreviations are matched against the default locale, and the time is read in the
     * device zone. A parse failure returns null, so callers must check the result before unboxing
     * it.
     */
    public static Long getTimeStampFromDate(String date) {
        Long timeInMillisecond = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yy HH:mm", Locale.getDefault());
            Date date1 = formatter.parse(date);
            timeInMillisecond = date1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMillisecond;
    }

    /**
     * Builds HTML with the hh:mm part in a colored font tag, then the AM/PM marker, "IST" and the
     * date in parentheses; "09:05 PM" splits into "09:05" and "PM". Locale.US keeps the marker and
     * month names in English. A null timeStamp fails while unboxing inside the try and yields "".
     */
    public static String formatTime(Long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        // Shown in IST, as labelled, whatever the device's zone.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        df.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        String s = "";
        try {
            final String dayTime = sdf.format(new Date(timeStamp));
            String finalDayTime = "<font color='#f9a507'>" + dayTime.split(" ")[0] + "</font>";
            finalDayTime = finalDayTime.concat(
                    " " + dayTime.split(" ")[1] + " IST (").concat(df.format(new Date(timeStamp))).concat(")");
            s = finalDayTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Returns a fixed grey HTML label with a space on each side of the text.
     */
    public static String getFormatFeelsLike() {
        String s = "";
        try {
            String val = " Feels Like ";
            String finalDayTime = "<font color='#adadad'>" + val + "</font>";
            s = finalDayTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Uses 24-hour time in the default zone, unlike formatTime. A null timeStamp gives an empty
     * string.
     */
    public static String formatTimeInHrsMin(Long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        String s = "";
        try {
            final String dayTime = sdf.format(new Date(timeStamp));
            s=dayTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * The step grows with the elapsed time: under 60 s gives 1000, under 60 min gives 60000, under
     * 24 h gives 3600000 and under 30 days gives 86400000; anything longer gives 1999999999.
     * Example: 90000 ms is 90 s, or 1 min, so the result is 60000.
     */
    public static long getInterval(long millisecond) {
        long second = millisecond / 1000;
        long minute = second / 60;
        long hour = minute / 60;
        long day = hour / 24;
        long month = day / 30;

        long mInterval = millisecond;
        if (second < 60) {
            mInterval = 1000;
        } else if (minute < 60) {
            mInterval = 60000;
        } else if (hour < 24) {
            mInterval = 3600000;
        } else if (day < 30) {
            mInterval = 86400000;
        } else if (month < 12) {
            mInterval = 1999999999;
        } else {
            mInterval = 1999999999;
        }
        return mInterval;
    }

    /**
     * Calendar days keep the wall-clock time, so the result is usually numberOfDays × 86400000. A
     * daylight-saving change inside the span makes it an hour longer or shorter.
     */
    public static Long getDiffTimeStampFromDays(long curTimeStamp, int numberOfDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(curTimeStamp);
        calendar.add(Calendar.DAY_OF_YEAR, numberOfDays);
        return calendar.getTimeInMillis() - curTimeStamp;
    }

    public static Long getDiffTimeStampFromHrs(long curTimeStamp, int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(curTimeStamp);
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return calendar.getTimeInMillis() - curTimeStamp;
    }

    /**
     * Uses the first unit under its threshold, with integer division throughout and 30-day months.
     * 45000 ms gives "45s" and 7200000 ms gives "2h".
     */
    public static String getDisplayTimeForSync(long millisecond) {
        long second = millisecond / 1000;
        long minute = second / 60;
        long hour = minute / 60;
        long day = hour / 24;
        long month = day / 30;
        long year = month / 12;

        String displayTime = "";
        if (second < 60) {
            displayTime = second + "s";
        } else if (minute < 60) {
            displayTime = minute + "m";
        } else if (hour < 24) {
            displayTime = hour + "h";
        } else if (day < 30) {
            displayTime = day + "d";
        } else if (month < 12) {
            displayTime = month + "m";
        } else {
            displayTime = year + "y";
        }
        return displayTime;
    }

    /**
     * Every overload logs at info level, with the simple class name or the given string as the
     * tag.
     */
    public static void displayLog(Activity activity, String message) {
        Log.i(activity.getClass().getSimpleName(), message);
    }

    public static void displayLog(Fragment fragment, String message) {
        Log.i(fragment.getClass().getSimpleName(), message);
    }

    public static void displayLog(Class classes, String message) {
        Log.i(classes.getSimpleName(), message);
    }

    public static void displayLog(String log, String message) {
        Log.i(log, message);
    }

    /**
     * null and the text "null" in any case become ""; any other value comes back unchanged.
     */
    public static String checkNullability(String content) {
        return content == null ? "" : (content.equalsIgnoreCase("null") ? "" : content);
    }

    /**
     * True in exactly the cases that checkNullability blanks.
     */
    public static boolean verifyNullability(String content) {
        return content == null ? true : (content.equalsIgnoreCase("null") ? true : false);
    }

    public static boolean verifyNullability(Double content) {
        return content == null ? true : false;
    }

    /**
     * True when the map is null or has no entries.
     */
    public static boolean verifyNullability(Map<String, Double> trendsValueMap) {
        return trendsValueMap == null ? true : (trendsValueMap.size() == 0 ? true : false);
    }

    /**
     * The screen name stays set on the app-wide tracker, so it also applies to later hits.
     */
    public static void setAnalyticTracker(Context context, String screenName) {
        AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
        Tracker appTracker = analyticsTrackers.get(AnalyticsTrackers.Target.APP);//for google analytics
        appTracker.setScreenName(screenName);
        appTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
