/*
 * Exercises keyword search through the search screen, whose count line fills in once a worker
 * thread's results arrive, and directly through DaoAdapter.getGrammarListByKey. It also checks
 * that the screen's background follows the color setting and turns black in dark mode. Finally, it
 * checks that a result opened as a detail saves no progress.
 */
package cn.jp.grammar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListView;

import cn.jp.grammar.activity.GrammarDetailActivity;
import cn.jp.grammar.activity.SearchActivity;
import cn.jp.grammar.activity.SettingActivity;
import cn.jp.grammar.activity.UnitActivity;
import cn.jp.grammar.bean.GrammarBean;
import cn.jp.grammar.dao.DaoAdapter;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestCase {

    @Test
    public void keywordFindsEntriesAndAResultOpensItsDetail() throws Exception {
        // The color is set before launch so the search screen reads it when it is created.
        SettingActivity.setBgColor(context, "#c0e0f0");
        UnitActivity start = launch();
        start.findViewById(R.id.btnSearch).performClick();
        final SearchActivity search = next(start);
        assertEquals(Color.parseColor("#c0e0f0"), background(search));
        EditText keyWord = (EditText) search.findViewById(R.id.txtKeyWord);

        search.findViewById(R.id.btnSearch).performClick();
        // An empty keyword raises a toast and leaves the count line blank.
        assertEquals("请输入关键字。", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(search, R.id.tvCount));

        keyWord.setText("かたわら");
        search.findViewById(R.id.btnSearch).performClick();
        // Results come from a worker thread, so the count text is the sign that they have been
        // delivered.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(search, R.id.tvCount).length() > 0;
            }
        });
        assertEquals("共检索到：1条记录", text(search, R.id.tvCount));
        // Clear empties the keyword box but keeps the results, which the next lines still tap.
        search.findViewById(R.id.btnClean).performClick();
        assertEquals("", keyWord.getText().toString());

        ListView results = (ListView) search.findViewById(R.id.wordLV);
        results.performItemClick(null, 0, 0);
        ActivityController<GrammarDetailActivity> detail = Robolectric.buildActivity(
                GrammarDetailActivity.class, shadowOf(search).getNextStartedActivity()).setup();
        assertEquals("6. ～かたわら", text(detail.get(), R.id.tvPattern));
        // A search result has no unit, so the detail's title is empty.
        assertEquals("", text(detail.get(), R.id.txTitle));
        // A search result is no unit: leaving it saves no progress.
        detail.pause();
        assertEquals("", SettingActivity.getProgress(context));

        SettingActivity.setDarkMode(context, true);
        // Dark mode overrides the chosen color with black on a newly built screen.
        assertEquals(Color.BLACK, background(Robolectric.buildActivity(SearchActivity.class).setup().get()));
    }

    @Test
    public void keywordMatchesPatternOrUsageButNotTheWayItAttaches() {
        launch();
        DaoAdapter dao = DaoAdapter.getInstance(context);

        // がてら occurs in entry 7's pattern, and the hit carries both of its examples.
        List<GrammarBean> byPattern = dao.getGrammarListByKey("がてら");
        assertEquals(1, byPattern.size());
        assertEquals(7, byPattern.get(0).getId());
        assertEquals(2, byPattern.get(0).getCaseList().size());
        // 多用于 occurs in the usage text of four entries, the first being id 5.
        List<GrammarBean> byUsage = dao.getGrammarListByKey("多用于");
        assertEquals(4, byUsage.size());
        assertEquals(5, byUsage.get(0).getId());
        // Text that only appears in the way a pattern attaches does not match.
        assertEquals(0, dao.getGrammarListByKey("名词＋あっての").size());
    }

    private static int background(SearchActivity search) {
        // Reads the color of the content layout's plain color background.
        return ((ColorDrawable) search.findViewById(R.id.contentLayout).getBackground()).getColor();
    }
}
