/*
 * Covers the help screen, the feedback form that hands a mail to the system chooser, and the exit
 * confirmation on the start screen. It also checks that Logger maps each call onto an Android log
 * level, tagged with the class's full name. Dialogs are answered by clicking a button of the
 * latest alert dialog and then idling the main looper so the button's handler runs.
 */
package cn.jp.grammar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.jp.grammar.activity.FadebackActivity;
import cn.jp.grammar.activity.HelpActivity;
import cn.jp.grammar.activity.UnitActivity;
import cn.jp.grammar.log.Logger;
import cn.jp.grammar.util.AppUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class HelpAndExitTest extends AppTestCase {

    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idling runs what the button's handler posted, such as finishing the activity or starting
        // the home screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void helpShowsNameVersionAndText() throws Exception {
        UnitActivity start = launch();
        start.findViewById(R.id.btnHelp).performClick();
        HelpActivity help = next(start);

        assertEquals("帮助", text(help, R.id.txTitle));
        // The app name and version name are shown as the name, a newline, then V and the version.
        assertEquals("日语一级语法\nV1.0", text(help, R.id.appInfo));
        assertTrue(text(help, R.id.helpInfo).contains("支持收藏夹功能"));
    }

    @Test
    public void feedbackAsksForTextThenSendsTheMailChooserAndCloses() throws Exception {
        UnitActivity start = launch();
        start.findViewById(R.id.btnHelp).performClick();
        HelpActivity help = next(start);
        help.findViewById(R.id.btnFadeback).performClick();
        FadebackActivity feedback = next(help);
        assertEquals("意见反馈", text(feedback, R.id.txTitle));

        // An empty suggestion only raises a toast, and the form stays open.
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入您的意见或建议。", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.evSuggestion)).setText("例句再多一些");
        feedback.findViewById(R.id.btnSubmit).performClick();
        // The started intent is a chooser, and the mail itself travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] { "feedback@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject joins a fixed prefix, the app name, and the version after a lower-case v.
        assertEquals("意见反馈:日语一级语法 v1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("例句再多一些", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Once the mail is handed off, the form finishes itself.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void backOnTheStartScreenAsksAndOnlyYesEndsTheApp() {
        UnitActivity start = launch();

        // onKeyDown consumes back by returning true and asks for confirmation instead of closing.
        assertTrue(start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("确定要退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No leaves both the activity and the process alive.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(start.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Yes finishes the activity and kills the process.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(start.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void confirmExitDialogYesGoesHomeAndEndsTheProcess() {
        UnitActivity start = launch();
        // Called directly, the dialog's yes starts the home screen and kills the process.
        AppUtil.showConfirmExitDialog(start);
        answer(DialogInterface.BUTTON_POSITIVE);

        Intent home = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void loggerWritesEachLevelTaggedWithTheClassName() {
        Logger logger = Logger.getLogger(AppUtil.class);
        Exception cause = new Exception("cause");
        logger.error("e1");
        logger.error("e2", cause);
        logger.warn("w");
        logger.info("i");
        logger.debug("d");

        // Logger uses the fully qualified class name as its tag.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("cn.jp.grammar.util.AppUtil");
        int[] levels = { Log.ERROR, Log.ERROR, Log.WARN, Log.INFO, Log.DEBUG };
        String[] messages = { "e1", "e2", "w", "i", "d" };
        // Exactly five entries are logged, in call order; both error calls use ERROR, and only the
        // second carries the exception.
        assertEquals(5, logs.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(levels[i], logs.get(i).type);
            assertEquals(messages[i], logs.get(i).msg);
        }
        assertEquals(cause, logs.get(1).throwable);
    }
}
