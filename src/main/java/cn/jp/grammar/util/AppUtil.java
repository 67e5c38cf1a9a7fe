/*
 * Applies the saved display settings to an activity, asks the user before quitting, and reads the
 * app's package details. applyConfig reads the full-screen flag and the screen mode from
 * SettingActivity. It then passes them to setFullScreen or quitFullScreen and to
 * setScreenOrientation, so these helpers can also be called on their own. Every method acts on the
 * Activity passed in and keeps no state of its own.
 */
package cn.jp.grammar.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.jp.grammar.R;
import cn.jp.grammar.activity.SettingActivity;
import cn.jp.grammar.bean.AppInfoBean;

public class AppUtil {
    /**
     * Both settings are read again on each call, so a changed setting takes effect the next time
     * this runs for an activity.
     */
    public static void applyConfig(Activity activity) {
        if (SettingActivity.getFullScreen(activity)) {
            setFullScreen(activity);
        } else {
            quitFullScreen(activity);
        }

        setScreenOrientation(activity, SettingActivity
                .getScreenMode(activity));
    }

    public static void setFullScreen(Activity activity) {
        // 全画面設定
        Window win = activity.getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void quitFullScreen(Activity activity) {
        // 全画面解除
        final WindowManager.LayoutParams attrs = activity.getWindow()
                .getAttributes();
        // Clearing the bit in a copy of the attributes has no effect until setAttributes writes
        // them back. clearFlags also removes FLAG_LAYOUT_NO_LIMITS so the layout stays inside the
        // system bars.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public static void setScreenOrientation(Activity activity, int sensorMode) {
        int mode;
        // Only 0 and 1 choose a fixed orientation. -1 and any other value, such as 2, fall back to
        // unspecified, which lets the system decide.
        switch (sensorMode) {
            case -1:
                mode = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
            case 0:
                mode = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case 1:
                mode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            default:
                mode = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        // The request is skipped when the activity already asks for this mode, so repeated calls
        // make no redundant request.
        if (activity.getRequestedOrientation() != mode) {
            activity.setRequestedOrientation(mode);
        }
    }

    /**
     * 确认是否退出本程序
     */
    public static void showConfirmExitDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.question);
        builder.setMessage(R.string.msg_confirm_quit);
        builder.setTitle(R.string.confirm);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The home screen is started before the process is killed, so the user
                        // lands on the launcher. Killing the process ends every activity of the
                        // app at once, without their normal finish.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        android.os.Process.killProcess(android.os.Process
                                .myPid());
                    }
                });

        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();

    }

    /**
     * 加载应用的名称、包名、版本号
     */
    public static AppInfoBean getAppInfo(Activity activity) {
        // If the package lookup fails, the error is logged and the bean is returned with its
        // fields left at their defaults.
        AppInfoBean appInfo = new AppInfoBean();
        PackageManager pm = activity.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(activity.getPackageName(), 0);
            appInfo.appName = pi.applicationInfo.loadLabel(pm).toString();
            appInfo.packageName = pi.packageName;
            appInfo.versionCode = pi.versionCode;
            appInfo.versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return appInfo;
    }
}
