/*
 * Static helpers used across the app: per-version and per-user flags kept in private
 * SharedPreferences files, version and device id lookups, vendor-specific status bar styling, and
 * process and foreground checks. The guide and first-start keys append getVersionName, so those
 * flags start over whenever the version name changes. Every preference write uses commit, so the
 * value is on disk before the setter returns. The Meizu, MIUI and generic status bar methods all
 * decide light versus dark through isLightColor, and the MIUI path also calls applyStatusBarStyle.
 */
package com.rentenor.ticket.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.entity.config.SpecialConfig;
import com.vendor.device.id.DeviceIdReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public final class AppUtil {

    /**
     * Count of incrementForeground calls minus decrementForeground calls; isForeground treats any
     * value above zero as foreground.
     */
    private static int foregroundCount = 0;
    /**
     * Lazily created pid-to-process-name cache for isMainProcess; a pid with no matching running
     * process is stored with an empty name.
     */
    private static HashMap<Integer, String> processNames;

    private static final String[] flymeModels = new String[]{
            ""
            , ""
    };
    /**
     * Holds the result of the single package scan in isWeChatInstalled; wechatChecked keeps that
     * scan from running a second time.
     */
    private static boolean hasWeChat = false;
    /**
     * Replaced as a whole by setSessionInfo; it starts as a fresh SpecialConfig, so getSessionInfo
     * has an object to return before the first set.
     */
    private static SpecialConfig sessionInfo = new SpecialConfig();
    private static boolean wechatChecked = false;

    /**
     * A null context falls back to the application context. If the package lookup throws, the
     * method returns "0.0.0", so version-suffixed keys then share that suffix.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            context = AppContext.appContext;
        }
        String versionName = "0.0.0";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Any exception from the reader is printed and swallowed, so callers get an empty string
     * instead of a failure.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            deviceId = DeviceIdReader.read(context, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * 判断是不是每个版本首次启动
     */
    public static boolean isFirstStart() {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences("FIRST_START",
                Context.MODE_PRIVATE);
        // The key carries the version name, e.g. "IS_FIRST_START2.3.1". It reads true until
        // markFirstStart writes false for that same version.
        return preferences
                .getBoolean("IS_FIRST_START" + getVersionName(AppContext.appContext), true);
    }

    public static void markFirstStart() {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences("FIRST_START",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IS_FIRST_START" + getVersionName(AppContext.appContext), false);
        // commit writes synchronously; its boolean result is ignored here and in the other
        // setters.
        editor.commit();
    }

    public static boolean isTestMode() {
        return false;
    }

    /**
     * mw开关
     */
    public static void setMagicWin(boolean open) {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences("MAGIC_WIN",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("MAGIC_WIN", open);
        editor.commit();

    }

    public static boolean isSearchUnloginGuideShown() {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences(
                "NEW_GUIDE", Context.MODE_PRIVATE);
        // Defaults to false, so the guide counts as unshown until markSearchUnloginGuideShown
        // stores true for this version.
        return preferences.getBoolean("SHOW_SEARCH_UNLOGIN_" + getVersionName(AppContext.appContext), false);
    }

    public static void markSearchUnloginGuideShown() {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences(
                "NEW_GUIDE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SHOW_SEARCH_UNLOGIN_" + getVersionName(AppContext.appContext), true);
        editor.commit();
    }

    /**
     * 发现页引导
     */
    public static boolean isDiscoverShown(String city) {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences(
                "NEW_GUIDE", Context.MODE_PRIVATE);
        // A blank city is replaced by "_", so the key becomes "DISCOVER__" plus the version name,
        // and all blank cities share a single flag.
        return preferences.getBoolean(
                "DISCOVER_" + (StringUtil.isBlank(city) ? "_" : city) + getVersionName(AppContext.appContext),
                false
        );
    }

    public static void markDiscoverShown(String city) {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences(
                "NEW_GUIDE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(
                "DISCOVER_" + (StringUtil.isBlank(city) ? "_" : city) + getVersionName(AppContext.appContext),
                true
        );
        editor.commit();
    }

    /** Steps of the one-time guides (isTicketGuideShown / markTicketGuideShown). */
    public static final class StatusBarLevel {
        public static final int DEPT_TIME_GUIDE = 1;
        public static final int LEVEL_9 = 9;
        public static final int LEVEL_10 = 10;
        public static final int LEVEL_11 = 11;
    }

    /**
     * 首页引导
     */
    public static boolean isTicketGuideShown(int step) {
        // The key uses step - 1.
        int real = step - 1;
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences(
                "NEW_GUIDE", Context.MODE_PRIVATE);
        // real is added to the version string, so the int is concatenated rather than summed: step
        // 3 with version "2.1.0" gives real 2 and the key "TICKET_GUIDE22.1.0".
        // markTicketGuideShown builds the same key for the same step.
        return preferences.getBoolean(
                "TICKET_GUIDE" + String.valueOf(real + getVersionName(AppContext.appContext)),
                false
        );
    }

    public static void markTicketGuideShown(int step) {
        int real = step - 1;
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences(
                "NEW_GUIDE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(
                "TICKET_GUIDE" + String.valueOf(real + getVersionName(AppContext.appContext)),
                true
        );
        editor.commit();
    }

    public static boolean isFlymeWithSmartBar() {
        // Non-Flyme builds return false immediately without using reflection.
        if (Build.DISPLAY.contains("Flyme")) {
            String model = Build.MODEL;
            // A listed model returns true before the reflective check is tried.
            for (String flymeModel : flymeModels) {
                if (flymeModel.equals(model)) {
                    return true;
                }
            }
            try {
                // Asks the platform's Build.hasSmartBar by reflection; if it is missing or throws,
                // the exception is printed and the method falls through to false.
                Method method = Build.class.getMethod("hasSmartBar");
                return (Boolean) method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isFlyme() {
        return Build.DISPLAY.contains("Flyme");
    }

    public static boolean isMeizu() {
        // True only when both getprop lookups return a non-blank line; getSystemProperty yields
        // null when the command cannot be run.
        return !StringUtil.isBlank(getSystemProperty("")) &&
                !StringUtil.isBlank(getSystemProperty(""));
    }

    /**
     * 设置flyme状态栏颜色
     */
    public static boolean setMeizuStatusBarDark(Activity activity, int color) {

        boolean result = false;
        float[] hsv = new float[3];

        Color.colorToHSV(color, hsv);
        // Dark here means isLightColor returned false, i.e. the color is opaque enough and its
        // weighted score is below 80.
        boolean isDark = !isLightColor(hsv, Color.alpha(color));

        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag bit is read from a static field, so null is passed as the instance; the
                // flags value is read from this window's own LayoutParams.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Dark colors set the bit and light colors clear it, leaving the other bits of the
                // flags value unchanged.
                if (isDark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The modified params must be set back on the window for the change to take
                // effect.
                activity.getWindow().setAttributes(lp);
                // Reached only when every reflective step succeeded; any exception leaves result
                // false.
                result = true;
            } catch (Exception e) {
                // no op
            }
        }
        return result;
    }

    /**
     * 设置miui状态栏颜色
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean setMiuiStatusBarDark(Activity context, int color) {

        // Starts true and is cleared only by an exception from the reflective MIUI calls.
        boolean result = true;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        boolean isDark = !isLightColor(hsv, Color.alpha(color));

        Class<? extends Window> clazz = context.getWindow().getClass();

        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // Reads the dark-mode bit from MIUI's LayoutParams class; the field is static, so the
            // argument passed in is not used as an instance.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask: passing darkModeFlag or 0 with mask
            // darkModeFlag sets or clears only that bit.
            extraFlagField.invoke(context.getWindow(), isDark ? darkModeFlag : 0,
                    darkModeFlag);
            // Also applies the standard light-status-bar flag; this is skipped when an earlier
            // reflective step throws.
            AppUtil.applyStatusBarStyle(context, color);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    private static boolean isLightColor(float[] hsv, int alpha) {

        // if the color is transparent to the client background
        // then treat as light
        if (alpha < 180) {
            return true;
        }

        // Weights the hue, saturation and value from colorToHSV, so hue (0 to 360) dominates. For
        // alpha 255, hue 200, saturation 0.5, value 0.8: 59.8 + 0.29 + 0.09 = 60.18, truncated to
        // 60, which is below 80, so the color is dark. Hue 300 gives about 89.7 and counts as
        // light.
        double l = 0.299 * hsv[0] + 0.587 * hsv[1] + 0.114 * hsv[2];
        return (int) l >= 80;
    }

    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs the getprop shell command and reads only the first line of its output; that
            // line is null when there is no output.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()),
                    1024);
            // The reader is also closed in finally; the second close is harmless, and its
            // IOException is ignored.
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            // Only an IOException gives null; other exceptions propagate to the caller.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return line;
    }

    /**
     * 获取消息的展示次数
     */
    public static int getNoticeRetainCount(String uid, int ts, int defaultCount) {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences("NOTICE_RETAIN_COUNT", Context.MODE_PRIVATE);
        // The key combines uid and ts; String.format renders a null uid as "null", e.g.
        // "notice_null_5".
        return preferences.getInt(String.format("notice_%s_%d", uid, ts), defaultCount);
    }

    /**
     * Synchronized, so concurrent writers go through one at a time; the matching read is not
     * synchronized.
     */
    public static synchronized void setNoticeRetainCount(String uid, int ts, int count) {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences("NOTICE_RETAIN_COUNT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(String.format("notice_%s_%d", uid, ts), count);
        editor.commit();
    }

    public static String getSplashConfig(int ts) {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences("SPLAH_CONFIG", Context.MODE_PRIVATE);
        // Keyed by ts - 1, so a set and a get with the same ts meet at the same key; the default
        // is an empty string.
        return preferences.getString(String.valueOf(ts - 1), "");
    }

    public static synchronized void setSplashConfig(int ts, String config) {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences("SPLAH_CONFIG", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(String.valueOf(ts - 1), config);
        editor.commit();
    }

    /**
     * 判断是不是第一次打开某个抢购项目
     */
    public static boolean isOrderingBadgeShown(String uid, int ts) {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences("ORDERING_BADGE", Context.MODE_PRIVATE);
        // Returns true until markOrderingBadgeShown stores false for the same uid and ts.
        return preferences.getBoolean(String.format("ordering_%s_%d", uid, ts - 1), true);
    }

    public static synchronized void markOrderingBadgeShown(String uid, int ts) {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences("ORDERING_BADGE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(String.format("ordering_%s_%d", uid, ts - 1), false);
        editor.commit();
    }

    public static synchronized void setDocConfigVersion(String ver) {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences("DOC_CONFIG_VER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("", ver);
        editor.commit();
    }

    public static String getDocConfigVersion() {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences("DOC_CONFIG_VER", Context.MODE_PRIVATE);
        return preferences.getString("", "");
    }

    public static String getPushId() {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences("PUSH", Context.MODE_PRIVATE);
        return preferences.getString("pushid", "");
    }

    public static void setPushId(String id) {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences("PUSH", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pushid", id);
        editor.commit();

    }

    public static void setPushChannel(String channel) {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences("PUSH", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("channel", channel);
        editor.commit();
    }

    public static String getPushChannel() {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences("PUSH", Context.MODE_PRIVATE);
        return preferences.getString("channel", "");
    }

    public static final class ModeSet {

        public static final int OPTION_1 = 1;
        public static final int OPTION_2 = 2;
        public static final int OPTION_3 = 3;
        public static final int OPTION_4 = 4;
        public static final int OPTION_5 = 5;
        public static final int OPTION_6 = 6;
        public static final int OPTION_7 = 7;
        public static final int OPTION_8 = 8;

        private static final int[] OPTIONS = new int[]{
        };

        /**
         * Returns a clone, so callers cannot change the shared array.
         */
        public static int[] copyOptions() {
            return OPTIONS.clone();
        }

        protected ModeSet() {
        }
    }

    public static final class LevelSet {

        public static final int LEVEL_1 = 1;
        public static final int LEVEL_2 = 2;
        public static final int LEVEL_3 = 3;
        public static final int LEVEL_4 = 4;
        public static final int LEVEL_5 = 5;
        public static final int LEVEL_6 = 6;

        private static final int[] LEVELS = new int[]{
                LEVEL_1
                , LEVEL_2
                , LEVEL_3
                , LEVEL_4
                , LEVEL_5
                , LEVEL_6
        };

        protected LevelSet() {
        }
    }

    /**
     * 应用标志集合
     */
    public static final class FlagSet {

        public static final int FLAG_1 = 1;
        public static final int FLAG_2 = 2;

        private static final int[] FLAGS = new int[]{
                FLAG_1
                , FLAG_2
        };


        protected FlagSet() {
        }
    }

    /**
     * The version 3 switches of the last loaded app config, for this run.
     */
    public static SpecialConfig getSessionInfo() {
        return sessionInfo;
    }

    /**
     * Replaces the shared reference for the whole process; later getSessionInfo calls see this
     * object.
     */
    public static void setSessionInfo(SpecialConfig info) {
        sessionInfo = info;
    }

    public static void setRuntimeDiscover(boolean runtime) {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences("discover", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("runtime_discover", runtime);
        editor.commit();
    }

    public static boolean isRuntimeDiscover() {
        SharedPreferences preferences = AppContext.appContext.getSharedPreferences("discover", Context.MODE_PRIVATE);
        return preferences.getBoolean("runtime_discover", false);
    }


    public static void applyStatusBarStyle(Activity context, int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        boolean isDark = !isLightColor(hsv, Color.alpha(color));
        // Dark colors replace the entire system UI visibility with layout-fullscreen plus the
        // light-status-bar flag, which draws dark icons; light colors clear just that flag and
        // keep the others.
        if (isDark) {
            context.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            int flags = context.getWindow().getDecorView().getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            context.getWindow().getDecorView().setSystemUiVisibility(flags);
        }


    }

    public static boolean isWeChatInstalled() {
        // After the first call the cached answer is returned, so an install or removal later in
        // the process is not noticed.
        if (wechatChecked) {
            return hasWeChat;
        } else {
            PackageManager manager = AppContext.appContext.getPackageManager();
            // Scans all installed packages for the exact package name and stops at the first
            // match.
            List<PackageInfo> list = manager.getInstalledPackages(0);
            if (list != null) {
                for (int i = 0; i < list.size(); ++i) {
                    PackageInfo packageInfo = list.get(i);
                    if (packageInfo.packageName.equals("com.tencent.mm")) {
                        hasWeChat = true;
                        break;
                    }
                }
            }
            wechatChecked = true;
            return hasWeChat;
        }
    }

    public static boolean isMainProcess() {
        if (processNames == null) {
            processNames = new HashMap<>();
        }
        int pid = android.os.Process.myPid();

        // The running-process lookup happens only once per pid; later calls use the cached name.
        if (!processNames.containsKey(pid)) {

            ActivityManager manager = (ActivityManager) AppContext.appContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        processNames.put(pid, info.processName);
                        break;
                    }
                }
            }
            // Storing an empty name for an unmatched pid prevents repeated lookups and makes the
            // final comparison false.
            if (!processNames.containsKey(pid)) {
                processNames.put(pid, "");
            }
        }

        String packageName = AppContext.appContext.getPackageName();
        // True only when this process's name equals the package name, which is the name of an
        // app's default process.
        return processNames.containsKey(pid)
                && !StringUtil.isBlank(packageName)
                && packageName.equals(processNames.get(pid));
    }

    /**
     * 应用进入前台
     */
    public static synchronized void incrementForeground() {
        foregroundCount++;
    }
    /**
     * 应用进入后台
     */
    public static synchronized void decrementForeground() {
        foregroundCount--;
    }
    /**
     * 判断应用是否在前台
     */
    public static  boolean isForeground(){
        // Reads the counter without the lock used by the increment and decrement methods.
        boolean foreground = foregroundCount > 0;
        new StringBuilder("isForeGround:").append(foreground);
        return foreground;
    }
}
