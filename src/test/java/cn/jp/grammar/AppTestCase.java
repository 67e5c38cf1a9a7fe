/*
 * Base class for the Robolectric tests. Each test first resets DaoAdapter's singleton and starts
 * the app from its launch intent. It then walks between screens by tapping views and building
 * whichever activity the last tap started. Results from worker threads are awaited by idling the
 * main looper in a polling loop with a ten-second limit. The database helpers edit the copy the
 * app made under its data folder, so they must run after launch() has created it.
 */
package cn.jp.grammar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.jp.grammar.activity.GrammarDetailActivity;
import cn.jp.grammar.activity.GrammarListActivity;
import cn.jp.grammar.activity.UnitActivity;
import cn.jp.grammar.dao.DaoAdapter;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does and follows the intents its screens send.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Context context;

    @Before
    public void forgetDaoOfEarlierTest() throws Exception {
        // DaoAdapter keeps the first context for the life of the process; each test is a new app.
        Field field = DaoAdapter.class.getDeclaredField("daoAdapter");
        field.setAccessible(true);
        // Setting the static field to null makes the next DaoAdapter.getInstance build a new
        // adapter from this test's application context.
        field.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    protected UnitActivity launch() {
        // The intent carries the launcher's action and category, as the home screen would send
        // them.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("cn.jp.grammar");
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // already showing.
        return Robolectric.buildActivity(UnitActivity.class, intent).setup().get();
    }

    /** Builds the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) throws Exception {
        // Idling first runs any posted click handlers, so the startActivity they make is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the intent; if nothing was started it returns null and
        // the next line fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's explicit component, so the screen the app chose is
        // built; the unchecked cast means a wrong T fails only where the result is used.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Leaves ten entries in the copied database: one full unit. */
    protected void keepFirstTen() {
        // Ids 1 to 10 stay, so grade 1 holds exactly ten entries and the grid shows a single full
        // unit.
        deleteFromCopiedDb("grammar", "id > ?", "10");
    }

    /** Deletes rows of `table` in the database that the app copied on its first run. */
    protected void deleteFromCopiedDb(String table, String where, String arg) {
        // This is the file StartTest finds after launch; OPEN_READWRITE without the create flag
        // fails if launch has not copied it yet.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                context.getFilesDir().getParent() + "/dictionary/grammar_n1.db", null, SQLiteDatabase.OPEN_READWRITE);
        db.delete(table, where, new String[] { arg });
        db.close();
    }

    /** Taps unit cell `position` on the start screen and waits for that unit's list. */
    protected GrammarListActivity openUnit(UnitActivity start, int position) throws Exception {
        GridView grid = (GridView) start.findViewById(R.id.unitGrid);
        // The cell view is passed as null, and the id equals the position.
        grid.performItemClick(null, position, position);
        GrammarListActivity list = next(start);
        // Position 0 is unit 1, so position 1 expects the title 单元2.
        waitForList(list, "单元" + (position + 1));
        return list;
    }

    /** Taps row `row` of a list and builds the detail page it opens. */
    protected GrammarDetailActivity openDetail(GrammarListActivity list, int row) throws Exception {
        return next(tapRow(list, row));
    }

    protected static GrammarListActivity tapRow(GrammarListActivity list, int row) {
        ((ListView) list.findViewById(R.id.grammarLV)).performItemClick(null, row, row);
        return list;
    }

    protected void waitForList(final Activity list, final String title) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list counts as ready only when the title matches and the list has an
                // adapter; either one alone is not enough.
                return title.equals(text(list, R.id.txTitle))
                        && ((ListView) list.findViewById(R.id.grammarLV)).getAdapter() != null;
            }
        });
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drawable resource that an image button shows. */
    protected static int icon(Activity activity, int id) {
        // Returns the resource id the drawable was created from, so tests can compare it with
        // R.drawable constants such as next_d.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Runs the main looper until the worker thread's result has arrived. */
    protected void waitFor(Callable<Boolean> done) throws Exception {
        // The limit is measured in wall time, because the worker runs on a real thread that the
        // paused looper does not drive.
        long deadline = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        // Polls every 20 ms and idles the looper after each sleep, so results the worker posts
        // back get delivered.
        while (!done.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a result that arrives right at the deadline still
        // passes.
        assertTrue("worker result did not arrive", done.call());
    }
}
