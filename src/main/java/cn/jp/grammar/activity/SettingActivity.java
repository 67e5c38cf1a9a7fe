/*
 * Shows the preference screen loaded from R.xml.setting and offers static getters and setters so
 * other screens can read and write the same default SharedPreferences keys without opening it.
 * Page size, screen mode, text size and DB version are stored as strings and parsed on read. A
 * stored value that fails to parse is replaced by the default, which is written back and returned.
 * Changes to the full-screen checkbox and the screen-mode list take effect on this activity at
 * once through AppUtil, and onStart reapplies the whole stored configuration.
 */
package cn.jp.grammar.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import cn.jp.grammar.R;
import cn.jp.grammar.util.AppUtil;
import cn.jp.grammar.util.Constants;

public class SettingActivity extends PreferenceActivity
{
    /**
     * Keys shared by the preference entries looked up below and by the static accessors, so both
     * sides read one stored value. Renaming a key orphans anything already saved under the old
     * one.
     */
    private static final String KEY_PAGE_SIZE = "page_size";

    private static final String KEY_FULL_SCREEN = "full_screen";

    private static final String KEY_SCREEN_MODE = "screen_mode";

    private static final String KEY_TEXT_SIZE = "text_size";

    private static final String KEY_BG_COLOR = "bg_color";

    /**
     * Holds the reading position that UnitActivity splits on Constants.COMMA_SEPERATOR into a unit
     * number and a page number.
     */
    private static final String KEY_PROGRESS = "progress";

    private static final String KEY_DARK_MODE = "dark_mode";

    /**
     * Kept as a string like the other numeric settings and parsed in getDBVersion.
     */
    private static final String KEY_DB_VERSION = "db_version";

    private CheckBoxPreference cpFullScreen;

    private ListPreference lpScreenMode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before the findPreference calls, which only find entries that this XML has
        // already added.
        addPreferencesFromResource(R.xml.setting);

        cpFullScreen = (CheckBoxPreference)findPreference(KEY_FULL_SCREEN);
        // The listener runs before the new value is saved, and returning true lets the checkbox
        // store it. The window is switched immediately, so the user sees the effect without
        // leaving the screen.
        cpFullScreen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // A checkbox preference passes its new state as a Boolean.
                if (((Boolean)newValue).booleanValue())
                {
                    AppUtil.setFullScreen(SettingActivity.this);
                }
                else
                {
                    AppUtil.quitFullScreen(SettingActivity.this);
                }
                return true;
            }
        });

        lpScreenMode = (ListPreference)findPreference(KEY_SCREEN_MODE);
        // Applies the chosen orientation immediately, using the same stored string form that
        // getScreenMode parses later.
        lpScreenMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {

                // Returning false rejects the change, so an empty selection leaves the stored
                // orientation as it was.
                if (newValue == null || "".equals(newValue))
                {
                    return false;
                }

                // 屏幕方向
                int orientationMode = Integer.parseInt(newValue.toString());

                // The parsed integer is handed on as an orientation code, and getScreenMode's
                // default for it is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED.
                AppUtil.setScreenOrientation(SettingActivity.this, orientationMode);

                return true;
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs every time the screen becomes visible, so settings changed elsewhere are applied
        // again before the user sees it.
        AppUtil.applyConfig(this);
    }

    /**
     * Returns the stored page size, or Constants.DEFAULT_PAGE_SIZE when nothing is stored. A
     * stored value that is not an integer is also replaced by that default.
     */
    public static int getPageSize(Context context)
    {
        int pageSize = Constants.DEFAULT_PAGE_SIZE;

        // The default is passed as a string because the value is stored as text, so an unset key
        // parses straight to the default.
        String pageSizeStr = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PAGE_SIZE,
            Integer.toString(pageSize));

        try
        {
            pageSize = Integer.parseInt(pageSizeStr);
        }
        catch (NumberFormatException ex)
        {
            // Overwrites the bad entry so the next call parses cleanly. For example, a stored
            // "abc" is replaced by the default's digits, and the default is returned.
            setPageSize(context, pageSize);
        }

        return pageSize;
    }

    public static void setPageSize(Context context, int pageSize)
    {
        // commit writes synchronously, so a getPageSize call made right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(KEY_PAGE_SIZE, Integer.toString(pageSize)).commit();
    }

    public static boolean getFullScreen(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_FULL_SCREEN, false);
    }
    
    public static boolean getDarkMode(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_DARK_MODE, false);
    }

    /**
     * Follows the same parse-or-reset pattern as getPageSize, falling back to
     * ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED.
     */
    public static int getScreenMode(Context context)
    {
        int screenMode = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        String screenModeStr = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_SCREEN_MODE,
            String.valueOf(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));

        try
        {
            screenMode = Integer.parseInt(screenModeStr);
        }
        catch (NumberFormatException ex)
        {
            setScreenMode(context, screenMode);
        }

        return screenMode;
    }

    /**
     * Follows the same parse-or-reset pattern, falling back to Constants.TEXT_SIZE_MED.
     */
    public static int getTextSize(Context context)
    {
        int textSize = Constants.TEXT_SIZE_MED;

        String textSizeStr = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_TEXT_SIZE,
            String.valueOf(textSize));

        try
        {
            textSize = Integer.parseInt(textSizeStr);
        }
        catch (NumberFormatException ex)
        {
            setTextSize(context, textSize);
        }

        return textSize;
    }

    /**
     * Stored as a plain string with no parsing, falling back to Constants.COLOR_WHITE.
     */
    public static String getBgColor(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_BG_COLOR, Constants.COLOR_WHITE);
    }

    /**
     * Callers pass the unit and page joined by Constants.COMMA_SEPERATOR, the form
     * UnitActivity.showConfirmProgressDailog parses.
     */
    public static void setProgress(Context context, String progress)
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_PROGRESS, progress).commit();
    }

    /**
     * Returns an empty string when nothing is saved, which UnitActivity treats as no progress and
     * shows no resume dialog.
     */
    public static String getProgress(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PROGRESS, "");
    }

    public static void setFullScreen(Context context, boolean isFullScreen)
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_FULL_SCREEN, isFullScreen).commit();
    }
    
    public static void setDarkMode(Context context, boolean isDarkMode)
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_DARK_MODE, isDarkMode).commit();
    }

    public static void setScreenMode(Context context, int screenMode)
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(KEY_SCREEN_MODE, String.valueOf(screenMode)).commit();
    }

    public static void setTextSize(Context context, int textSize)
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(KEY_TEXT_SIZE, String.valueOf(textSize)).commit();
    }

    public static void setBgColor(Context context, String sColor)
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_BG_COLOR, sColor).commit();
    }
    
    /**
     * Follows the same parse-or-reset pattern, falling back to Constants.DEFAULT_DB_VERSION.
     */
    public static int getDBVersion(Context context)
    {
        int dbVersion = Constants.DEFAULT_DB_VERSION;

        String dbVersionStr = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_DB_VERSION,
            Integer.toString(dbVersion));

        try
        {
            dbVersion = Integer.parseInt(dbVersionStr);
        }
        catch (NumberFormatException ex)
        {
            setDBVersion(context, dbVersion);
        }

        return dbVersion;
    }

    public static void setDBVersion(Context context, int dbVersion)
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_DB_VERSION, Integer.toString(dbVersion))
            .commit();
    }
}
