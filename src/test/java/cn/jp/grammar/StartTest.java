/*
 * Checks the first launch: the bundled database is copied into the app's data folder, and the
 * start grid shows one labeled cell per ten entries. A second test loads AppContext through its
 * own class loader to see which grade it reports when its properties file cannot be found.
 */
package cn.jp.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import cn.jp.grammar.activity.UnitActivity;
import cn.jp.grammar.util.AppContext;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void launcherCopiesDatabaseAndShowsOneCellPerUnitOfTen() {
        UnitActivity activity = launch();

        File db = new File(context.getFilesDir().getParent(), "dictionary/grammar_n1.db");
        // The copy sits under dictionary beside the files folder, not inside it.
        assertTrue(db.isFile());
        GridView grid = (GridView) activity.findViewById(R.id.unitGrid);
        // 12 bundled entries of grade 1: one full unit and one of two.
        assertEquals(2, grid.getAdapter().getCount());
        // Measure and layout must run before the grid creates the cell views read below.
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        assertEquals("单元1", ((TextView) grid.getChildAt(0).findViewById(R.id.ItemText)).getText().toString());
        assertEquals("单元2", ((TextView) grid.getChildAt(1).findViewById(R.id.ItemText)).getText().toString());
    }

    @Test
    public void gradeStaysZeroWithoutThePropertiesFile() throws Exception {
        // AppContext loaded anew by a class loader that finds no /assets/system.properties.
        ClassLoader loader = new URLClassLoader(new URL[] { new File("target/classes").toURI().toURL() },
                getClass().getClassLoader()) {
            // Only AppContext is defined by this loader from target/classes, so its static setup
            // runs again; every other class comes from the parent.
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                return name.equals(AppContext.class.getName()) ? findClass(name) : super.loadClass(name, resolve);
            }

            // Every resource lookup fails, so the properties file is never found.
            public URL getResource(String name) {
                return null;
            }
        };
        // forName with initialize set to true runs the static setup, and getGrade is static, so it
        // is invoked with no instance.
        assertEquals(0, Class.forName(AppContext.class.getName(), true, loader).getMethod("getGrade").invoke(null));
    }
}
