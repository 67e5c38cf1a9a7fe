/*
 * Checks the settings screen and the static getters that other screens use. Each change is written
 * to the default shared preferences and applied both to the settings screen itself and to every
 * screen started afterwards. It also pins the mapping from stored orientation modes to platform
 * constants. Finally, it checks how a getter repairs a stored value that is not a number.
 */
package cn.jp.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jp.grammar.activity.GrammarDetailActivity;
import cn.jp.grammar.activity.SettingActivity;
import cn.jp.grammar.activity.UnitActivity;
import cn.jp.grammar.util.AppUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingTest extends AppTestCase {

    /** Opens a list preference's dialog and taps its entry. */
    private static void choose(SettingActivity settings, String key, int entry) {
        // Clicking through the preference screen opens the list preference's choice dialog.
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // entry is an index into the preference's entries; clicking it stores the matching value.
        dialog.getListView().performItemClick(null, entry, entry);
        // The preference posts the dismiss to the dialog's window, which is not attached here.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean fullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void changesAreStoredAndAppliedOnEveryScreensStart() throws Exception {
        UnitActivity start = launch();
        start.findViewById(R.id.btnSetting).performClick();
        SettingActivity settings = next(start);
        // All five keys must exist on the screen, or findPreference returns null.
        for (String key : new String[] { "full_screen", "screen_mode", "text_size", "bg_color", "dark_mode" }) {
            assertNotNull(key, settings.findPreference(key));
        }

        settings.findPreference("full_screen").performClick(settings.getPreferenceScreen());
        assertTrue(((CheckBoxPreference) settings.findPreference("full_screen")).isChecked());
        // Full screen takes effect at once on the settings screen itself.
        assertTrue(fullScreen(settings));
        choose(settings, "screen_mode", 1);
        // Entry 1 of screen_mode gives landscape, applied to the open settings screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, settings.getRequestedOrientation());
        choose(settings, "text_size", 2);
        // Entry 2 of text_size is stored as 20.
        assertEquals(20, SettingActivity.getTextSize(context));

        // A second launch reads all three settings again when it starts.
        UnitActivity again = launch();
        assertTrue(fullScreen(again));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, again.getRequestedOrientation());
        GrammarDetailActivity detail = openDetail(openUnit(again, 0), 0);
        TextView usage = (TextView) detail.findViewById(R.id.tvUsage);
        // Text size is applied in dip, so 20 becomes 20 times the display density in pixels.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics()), usage.getTextSize(), 0.01f);
    }

    @Test
    public void orientationModesMapToPlatformConstants() {
        UnitActivity start = launch();
        // Mode 0 is landscape and mode 1 portrait; any other number, such as 7 or -1, leaves the
        // orientation unspecified.
        int[][] cases = { { 0, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE },
            { 7, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }, { 1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT },
            { -1, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED } };
        for (int[] c : cases) {
            AppUtil.setScreenOrientation(start, c[0]);
            assertEquals("mode " + c[0], c[1], start.getRequestedOrientation());
        }
    }

    @Test
    public void gettersFallBackAndWriteBackOnANonNumericValue() {
        // Strings that do not parse as numbers are stored under all three keys.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("text_size", "big")
                .putString("screen_mode", "side").putString("db_version", "new").commit();

        // Each getter falls back to its default (18, -1 for unspecified, and 1) and writes that
        // default back as a string.
        assertEquals(18, SettingActivity.getTextSize(context));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, SettingActivity.getScreenMode(context));
        assertEquals(1, SettingActivity.getDBVersion(context));
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals("18", stored.getString("text_size", null));
        assertEquals("-1", stored.getString("screen_mode", null));
        assertEquals("1", stored.getString("db_version", null));
    }
}
