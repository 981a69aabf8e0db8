package com.norvidor.rmt.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Patterns;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norvidor.rmt.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: toasts, sizes, hex text, network state, locale checks,
 * and dates. Every date helper works in the phone's time zone; months are 1 to 12 and weekdays
 * index the app's week arrays, 0 for Monday to 6 for Sunday.
 */
public class CommonUnit {

    /**
     * Mean radius of the earth in metres, for getLocationDistance.
     */
    private static final double EARTH_RADIUS = 6371000d;

    public static void toastShow(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void toastShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Starts cls from activity with the app's forward transition.
     */
    public static void toActivity(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    /**
     * The content view of the activity: the parent of what setContentView placed.
     */
    public static ViewGroup getRootView(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Lower-case hex text of the bytes, two digits a byte: {0x0a, 0xff} gives "0aff".
     */
    public static String parseData(byte[] data) {
        if (data == null) {
            return null;
        }
        return parseData(data, data.length);
    }

    /**
     * Hex text of the first len bytes.
     */
    public static String parseData(byte[] data, int len) {
        if (data == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            builder.append(String.format("%02x", data[i] & 0xff));
        }
        return builder.toString();
    }

    /**
     * The bytes of hex text as parseData writes it (either case); an odd last digit is dropped.
     */
    public static byte[] parseStringToByte(String hex) {
        if (hex == null) {
            return null;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }

    /**
     * A MAC in the router's form, lower case with colons: "AABBCCDDEEFF" or "aa-bb-cc-dd-ee-ff"
     * give "aa:bb:cc:dd:ee:ff".
     */
    public static String toMacFormat(String mac) {
        String digits = mac.replaceAll("[^0-9a-fA-F]", "").toLowerCase(Locale.ENGLISH);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits.length(); i += 2) {
            if (i > 0) {
                builder.append(':');
            }
            builder.append(digits.substring(i, Math.min(i + 2, digits.length())));
        }
        return builder.toString();
    }

    /**
     * Two decimals, e.g. 1.236 gives "1.24" and 3 gives "3.00".
     */
    public static String decimalFormat(float value) {
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * A copy of src and everything it holds, made by serializing it; src and its content must be
     * Serializable.
     */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(byteOut.toByteArray()));
        return (T) in.readObject();
    }

    /**
     * Distance in metres between two points given in degrees, along the earth's surface.
     */
    public static double getLocationDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLng = Math.toRadians(lng2) - Math.toRadians(lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1d, Math.sqrt(a)));
    }

    /**
     * True when any network is connected.
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the phone is connected to a Wi-Fi network.
     */
    public static boolean isWifiConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * The Wi-Fi gateway's IPv4 address as text ("192.168.1.1"), from the DHCP lease.
     */
    public static String getWifiGatWay(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        int gateway = dhcpInfo == null ? 0 : dhcpInfo.gateway;
        // The lease holds the address with its first byte lowest.
        return (gateway & 0xff) + "." + ((gateway >> 8) & 0xff) + "." + ((gateway >> 16) & 0xff) + "."
                + ((gateway >> 24) & 0xff);
    }

    public static boolean isUrl(String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }

    public static String getUrlHost(String url) {
        return Uri.parse(url).getHost();
    }

    /**
     * The IP address of host, or null when it cannot be resolved.
     */
    public static String getInetAddress(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isZh(Context context) {
        return "zh".equals(getLocale(context).getLanguage());
    }

    public static boolean isZh_TW(Context context) {
        return isZh(context) && "TW".equals(getLocale(context).getCountry());
    }

    public static boolean isZh_HK(Context context) {
        return isZh(context) && "HK".equals(getLocale(context).getCountry());
    }

    public static boolean isJP(Context context) {
        return "ja".equals(getLocale(context).getLanguage());
    }

    private static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * True when no weekday is set: the task runs once.
     */
    public static boolean checkTimerNever(int[] weeks) {
        for (int week : weeks) {
            if (week == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares two versions split at their dots, part by part over the first four parts: above 0
     * when remote is newer, below 0 when it is older, 0 when they are the same.
     */
    public static int compareVersion(String[] remote, String[] local) {
        int diff = 0;
        for (int i = 0; i < 4 && diff == 0; i++) {
            diff = Integer.valueOf(Integer.parseInt(remote[i])).compareTo(Integer.parseInt(local[i]));
        }
        return diff;
    }

    public static String toTime(int hour, int min) {
        return String.format("%02d:%02d", hour, min);
    }

    public static String toTime(int hour, int min, int second) {
        return String.format("%02d:%02d:%02d", hour, min, second);
    }

    public static int getPhoneHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getPhoneMin() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static int getPhoneSeconds() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }

    /**
     * Today's weekday, 0 for Monday to 6 for Sunday.
     */
    public static int getWeekByDate() {
        return toWeekIndex(Calendar.getInstance());
    }

    /**
     * Tomorrow's weekday, 0 for Monday to 6 for Sunday.
     */
    public static int getWeekByDate_tomorrow() {
        return (getWeekByDate() + 1) % 7;
    }

    /**
     * This month, 1 to 12.
     */
    public static int getMonthByDate() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * The week of the year of date, weeks starting on Monday.
     */
    public static int getWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(date);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Today at hour:min:00.
     */
    public static long changeDataToMill(int hour, int min) {
        return changeDataToMill(hour, min, 0);
    }

    /**
     * Today at hour:min:second.
     */
    public static long changeDataToMill(int hour, int min, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long changeDataToMill(int year, int month, int day, int hour, int min) {
        return changeDataToMill(year, month, day, hour, min, 0);
    }

    /**
     * The time of the date given with a month of 1 to 12.
     */
    public static long changeDataToMill(int year, int month, int day, int hour, int min, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, min, second);
        return calendar.getTimeInMillis();
    }

    public static int getYearByMill(long mill) {
        return getCalendar(mill).get(Calendar.YEAR);
    }

    /**
     * The month of mill, 1 to 12.
     */
    public static int getMonthByMill(long mill) {
        return getCalendar(mill).get(Calendar.MONTH) + 1;
    }

    public static int getDayByMill(long mill) {
        return getCalendar(mill).get(Calendar.DAY_OF_MONTH);
    }

    public static int getHourByMill(long mill) {
        return getCalendar(mill).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinByMill(long mill) {
        return getCalendar(mill).get(Calendar.MINUTE);
    }

    public static int getSecondByMill(long mill) {
        return getCalendar(mill).get(Calendar.SECOND);
    }

    private static Calendar getCalendar(long mill) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mill);
        return calendar;
    }

    /**
     * Calendar's SUNDAY (1) to SATURDAY (7) as 6, 0, ... 5.
     */
    private static int toWeekIndex(Calendar calendar) {
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }
}
