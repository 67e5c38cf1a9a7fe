/*
 * Checks DaoAdapter against the bundled grammar database once launch has copied it. It covers
 * recopying driven by the stored version, reading one entry with its examples, paging by offset
 * and limit, and filtering by grade and favorite flag.
 */
package cn.jp.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.jp.grammar.activity.SettingActivity;
import cn.jp.grammar.bean.GrammarBean;
import cn.jp.grammar.dao.DaoAdapter;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class DaoTest extends AppTestCase {

    @Test
    public void higherDbVersionReplacesTheCopyAndKeepsTheOldOneAsBackDb() throws Exception {
        launch();
        DaoAdapter dao = DaoAdapter.getInstance(context);
        // Marks entry 1 as a favorite so the test can tell whether the current copy survived.
        dao.updateFavorites(1, 1);
        File backDb = new File(context.getFilesDir().getParent(), "dictionary/back.db");

        // The stored version equals db_version: the copy with its favorite stays.
        dao.OpenDb();
        assertFalse(backDb.exists());
        assertEquals(1, dao.getFavoriteGrammarCount());

        // Lowering the stored version to 0 makes the next OpenDb treat the bundled database as
        // newer. The old copy becomes back.db, the fresh copy has no favorites, and the stored
        // version rises to 1.
        SettingActivity.setDBVersion(context, 0);
        dao.OpenDb();
        assertTrue(backDb.isFile());
        assertEquals(0, dao.getFavoriteGrammarCount());
        assertEquals(1, SettingActivity.getDBVersion(context));
    }

    @Test
    public void getGrammarReadsTheEntryWithItsExamples() {
        launch();
        DaoAdapter.getInstance(context).updateFavorites(6, 1);
        GrammarBean bean = DaoAdapter.getInstance(context).getGrammar(6);

        assertEquals("～かたわら", bean.getPattern());
        assertEquals("动词辞书形／名词の＋かたわら", bean.getFollowWay());
        assertEquals(1, bean.getGrade());
        assertEquals(1, bean.getIsFavorite());
        assertEquals(2, bean.getCaseList().size());
        assertEquals(11, bean.getCaseList().get(0).getId());
        assertEquals(6, bean.getCaseList().get(1).getGrammarId());
        assertEquals("母亲在做家务之余做志愿者。", bean.getCaseList().get(1).getTranslation());
    }

    @Test
    public void listsPageByOffsetAndFilterByGradeAndFavorite() {
        launch();
        DaoAdapter dao = DaoAdapter.getInstance(context);

        // Arguments are grade 1, offset 10 and limit 10: of the twelve entries only ids 11 and 12
        // lie past the first ten, and each comes with its examples.
        List<GrammarBean> second = dao.getGrammarBeanList(1, 10, 10);
        assertEquals(2, second.size());
        assertEquals(11, second.get(0).getId());
        assertEquals(2, second.get(1).getCaseList().size());
        // Offset 2 with limit 3 starts at the third entry, id 3.
        assertEquals(3, dao.getGrammarBeanList(1, 2, 3).get(0).getId());
        // No entry has grade 2, so both its list and its count are empty.
        assertEquals(0, dao.getGrammarBeanList(2, 0, 10).size());
        assertEquals(0, dao.getGrammarCount(2));

        dao.updateFavorites(7, 1);
        dao.updateFavorites(4, 1);
        // Favorites come back with 4 before 7, not in the order they were marked.
        List<GrammarBean> favorites = dao.getFavoriteGrammarBeanList(1);
        assertEquals(2, favorites.size());
        assertEquals(4, favorites.get(0).getId());
        assertEquals(1, favorites.get(1).getIsFavorite());
        assertEquals(0, dao.getFavoriteGrammarBeanList(2).size());
    }
}
