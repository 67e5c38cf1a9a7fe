package cn.jp.grammar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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
        field.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    protected UnitActivity launch() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("cn.jp.grammar");
        return Robolectric.buildActivity(UnitActivity.class, intent).setup().get();
    }

    /** Builds the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the worker thread's result has arrived. */
    protected void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("worker result did not arrive", done.call());
    }
}
