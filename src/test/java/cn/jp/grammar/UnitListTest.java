/*
 * Robolectric tests that drive the grammar app from its unit screen. UnitActivity is launched, a
 * unit is opened into GrammarListActivity, and from there a GrammarDetailActivity or a favorites
 * list is opened, each reached with next() on the previous screen. The seeded data has twelve
 * entries at ten per unit. Saved progress and favorites are shared state that persists across
 * screens: progress through SettingActivity, favorites through the DaoAdapter singleton.
 */
package cn.jp.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jp.grammar.activity.GrammarDetailActivity;
import cn.jp.grammar.activity.GrammarListActivity;
import cn.jp.grammar.activity.SettingActivity;
import cn.jp.grammar.activity.UnitActivity;
import cn.jp.grammar.dao.DaoAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UnitListTest extends AppTestCase {

    @Test
    public void resumeDialogYesOpensSavedUnitThenItsEntry() throws Exception {
        // The message expected for progress "2,1" is entry 12, so the second number reads as a
        // zero-based row inside unit 2: 10 + 1 + 1 = 12.
        SettingActivity.setProgress(context, "2,1");
        UnitActivity start = launch();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("单元2的第12条"));
        // Accepting the dialog opens the saved unit's list and then that entry's detail, so two
        // next() steps follow.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GrammarListActivity list = next(start);
        waitForList(list, "单元2");
        GrammarDetailActivity detail = next(list);

        assertEquals("12. ～ずにはおかない", text(detail, R.id.tvPattern));
    }

    @Test
    public void unitCellListsThatUnitsEntries() throws Exception {
        GrammarListActivity list = openUnit(launch(), 0);

        ListView rows = (ListView) list.findViewById(R.id.grammarLV);
        // The first unit holds a full page of ten entries.
        assertEquals(10, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("1", ((TextView) row.findViewById(R.id.serialNo)).getText().toString());
        assertEquals("～あっての", ((TextView) row.findViewById(R.id.grammar)).getText().toString());
    }

    @Test
    public void unitsPageByButtonsAndSwipeWithArrowsDimmedAtTheEnds() throws Exception {
        GrammarListActivity list = openUnit(launch(), 0);
        // On the first unit the previous arrow uses its dimmed drawable and the next arrow stays
        // active.
        assertEquals(R.drawable.pre_d, icon(list, R.id.btnPrePage));
        assertEquals(R.drawable.next, icon(list, R.id.btnNextPage));

        list.findViewById(R.id.btnNextPage).performClick();
        waitForList(list, "单元2");
        // The second unit holds the remaining 12 - 10 = 2 entries, and at this last unit the next
        // arrow is dimmed instead.
        assertEquals(2, ((ListView) list.findViewById(R.id.grammarLV)).getAdapter().getCount());
        assertEquals(R.drawable.pre, icon(list, R.id.btnPrePage));
        assertEquals(R.drawable.next_d, icon(list, R.id.btnNextPage));

        // A finger moving 200 px to the left loads the previous unit.
        View rows = list.findViewById(R.id.grammarLV);
        // Both events share the same down time, and the up event comes 100 ms later, 200 px left
        // of the down point.
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 100, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 200, 100, 0));
        waitForList(list, "单元1");
    }

    @Test
    public void favoriteFromRowShowsInFavoritesListAndLeavesItWhenCleared() throws Exception {
        GrammarListActivity list = openUnit(launch(), 0);
        ListView rows = (ListView) list.findViewById(R.id.grammarLV);
        // Row 2 is the third entry, which the favorites adapter later reports as item id 3.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.addFavoritesBtn).performClick();
        assertEquals(1, favoriteCount());
        // A new row is built from the adapter so the icon reflects the stored favorite rather than
        // the clicked view.
        View row = rows.getAdapter().getView(2, null, rows);
        assertEquals(R.drawable.favorite,
                shadowOf(((ImageButton) row.findViewById(R.id.addFavoritesBtn)).getDrawable()).getCreatedFromResId());

        list.findViewById(R.id.btnFavorite).performClick();
        GrammarListActivity favorites = next(list);
        waitForList(favorites, "收藏夹");
        // The favorites list has no unit paging, so its bottom toolbar is hidden.
        assertEquals(View.GONE, favorites.findViewById(R.id.bottomToolbarLayout).getVisibility());
        ListView favoriteRows = (ListView) favorites.findViewById(R.id.grammarLV);
        ListAdapter adapter = favoriteRows.getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals(3L, adapter.getItemId(0));

        // Clearing the favorite inside the favorites list drops the row from the same adapter at
        // once, without a reload.
        adapter.getView(0, null, favoriteRows).findViewById(R.id.addFavoritesBtn).performClick();
        assertEquals(0, adapter.getCount());
        assertEquals(0, favoriteCount());
    }

    @Test
    public void unitCountRoundsUpAndAFullLastUnitHasNoRemainder() throws Exception {
        launch();
        // Twelve entries at ten per unit round up to 2 units, and the last unit has 12 - 10 = 2
        // entries.
        assertEquals(2, UnitActivity.getUnitCount());
        assertEquals(2, UnitActivity.getLastUnitCount());

        keepFirstTen();
        launch();
        assertEquals(1, UnitActivity.getUnitCount());
        // With exactly ten entries the remainder is 0 rather than 10.
        assertEquals(0, UnitActivity.getLastUnitCount());
    }

    /**
     * Reads the count from the database through DaoAdapter, independent of any list adapter.
     */
    private int favoriteCount() {
        return DaoAdapter.getInstance(context).getFavoriteGrammarCount();
    }
}
