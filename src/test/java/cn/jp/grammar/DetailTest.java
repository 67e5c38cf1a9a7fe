/*
 * Drives the detail screen through the unit list and checks what it shows for an entry and its
 * examples. It covers how the previous and next buttons page within a unit or a search list and
 * grey out at the ends, and what the favorite and sound buttons do. It also covers a failed
 * database copy and which kinds of list save reading progress when the screen pauses.
 */
package cn.jp.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import cn.jp.grammar.activity.GrammarDetailActivity;
import cn.jp.grammar.activity.GrammarListActivity;
import cn.jp.grammar.activity.SettingActivity;
import cn.jp.grammar.activity.UnitActivity;
import cn.jp.grammar.bean.GrammarBean;
import cn.jp.grammar.dao.DaoAdapter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class DetailTest extends AppTestCase {

    @Test
    public void detailShowsEntryWithBothExamplesAndPagesToTheUnitsEnd() throws Exception {
        GrammarDetailActivity detail = openDetail(openUnit(launch(), 1), 0);

        // The title names the unit the list came from, and the pattern is prefixed with the
        // entry's id: 11 for the first row of unit 2.
        assertEquals("单元2", text(detail, R.id.txTitle));
        assertEquals("11. ～極まる／極まりない", text(detail, R.id.tvPattern));
        assertEquals("彼の態度は失礼極まりない。", text(detail, R.id.tvExample));
        assertEquals("夜里一个人走这条路极其危险。", text(detail, R.id.tvExampleTranslation2));
        // A unit's first entry has no previous one, so that button shows the disabled pre_d image.
        assertEquals(R.drawable.pre_d, icon(detail, R.id.btnPrePage));

        detail.findViewById(R.id.btnNextPage).performClick();
        assertEquals("12. ～ずにはおかない", text(detail, R.id.tvPattern));
        // Unit 2 holds only ids 11 and 12, so reaching 12 greys the next button, and a further tap
        // leaves the page unchanged.
        assertEquals(R.drawable.next_d, icon(detail, R.id.btnNextPage));
        detail.findViewById(R.id.btnNextPage).performClick();
        assertEquals("12. ～ずにはおかない", text(detail, R.id.tvPattern));

        detail.findViewById(R.id.btnPrePage).performClick();
        assertEquals("11. ～極まる／極まりない", text(detail, R.id.tvPattern));
    }

    @Test
    public void nextStopsAtTheTenthEntryOfAFullUnit() throws Exception {
        // Unit 1 of two, then unit 1 as a full last unit.
        GrammarDetailActivity detail = openDetail(openUnit(launch(), 0), 8);
        // Row 8 is entry 9; the second tap tries to go past entry 10 and stays on it, since ten
        // entries fill a unit.
        detail.findViewById(R.id.btnNextPage).performClick();
        detail.findViewById(R.id.btnNextPage).performClick();
        assertEquals("10. ～きらいがある", text(detail, R.id.tvPattern));
        assertEquals(R.drawable.next_d, icon(detail, R.id.btnNextPage));

        keepFirstTen();
        detail = openDetail(openUnit(launch(), 0), 8);
        // With only ten entries left, unit 1 is also the last unit; next is still enabled on entry
        // 9 and stops at entry 10 as before.
        assertEquals(R.drawable.next, icon(detail, R.id.btnNextPage));
        detail.findViewById(R.id.btnNextPage).performClick();
        detail.findViewById(R.id.btnNextPage).performClick();
        assertEquals("10. ～きらいがある", text(detail, R.id.tvPattern));
        assertEquals(R.drawable.next_d, icon(detail, R.id.btnNextPage));
    }

    @Test
    public void favoriteButtonOnDetailSetsAndClearsTheFlag() throws Exception {
        GrammarDetailActivity detail = openDetail(openUnit(launch(), 0), 4);
        DaoAdapter dao = DaoAdapter.getInstance(context);

        detail.findViewById(R.id.addFavoritesBtn).performClick();
        // Tapping on entry 5 stores its flag in the database and switches the icon to the filled
        // favorite image.
        assertEquals(5, dao.getFavoriteGrammarBeanList(1).get(0).getId());
        assertEquals(R.drawable.favorite, icon(detail, R.id.addFavoritesBtn));

        detail.findViewById(R.id.addFavoritesBtn).performClick();
        // A second tap clears the flag, leaving no favorites, and restores the add image.
        assertEquals(0, dao.getFavoriteGrammarCount());
        assertEquals(R.drawable.favorite_add, icon(detail, R.id.addFavoritesBtn));
    }

    @Test
    public void soundButtonPlaysTheExamplesAsset() throws Exception {
        // Player data sources are told apart by their offset in the package: only idiom22.mp3 has
        // media info, so only that asset can start.
        final FileDescriptor[] given = new FileDescriptor[1];
        // The transform turns a descriptor source into the key ShadowMediaPlayer looks up, and
        // records the descriptor so it can be checked after playback starts.
        DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
            public String toString(FileDescriptor fd, long offset) {
                given[0] = fd;
                return "offset " + offset;
            }
        });
        AssetFileDescriptor asset = context.getAssets().openFd("idiom22.mp3");
        // Media info with a 400 ms duration and no preparation delay is registered for the asset's
        // offset only.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("offset " + asset.getStartOffset()),
                new ShadowMediaPlayer.MediaInfo(400, 0));
        GrammarDetailActivity detail = openDetail(openUnit(launch(), 1), 0);

        // The second example of entry 11 must resolve to idiom22.mp3, the only source able to
        // start.
        detail.findViewById(R.id.speakBtn2).performClick();

        // mMediaPlayer is private, so it is read by reflection.
        Field field = GrammarDetailActivity.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        assertTrue(((MediaPlayer) field.get(detail)).isPlaying());

        // The asset's descriptor is closed once the player has it.
        assertFalse(given[0].valid());
    }

    @Test
    public void anEntryWithFewerExamplesShowsNoneOfThePreviousOnes() throws Exception {
        UnitActivity start = launch();
        // Removing entry 2's examples after launch leaves entry 1's examples as the content of the
        // page before it.
        deleteFromCopiedDb("grammar_case", "grammar_id = ?", "2");
        GrammarDetailActivity detail = openDetail(openUnit(start, 0), 0);

        detail.findViewById(R.id.btnNextPage).performClick();
        assertEquals("2. ～いかんで／いかんによって", text(detail, R.id.tvPattern));
        // Paging from entry 1 to entry 2 must blank the example texts rather than keep entry 1's.
        assertEquals("", text(detail, R.id.tvExample));
        assertEquals("", text(detail, R.id.tvExampleTranslation2));
        // The sound buttons also lose their listeners, so a tap plays nothing.
        assertFalse(detail.findViewById(R.id.speakBtn1).hasOnClickListeners());
        assertFalse(detail.findViewById(R.id.speakBtn2).hasOnClickListeners());
    }

    @Test
    public void nextStopsAtTheLastEntryOfAShortSearchList() throws Exception {
        launch();
        // Extras are passed as a search result would pass them: unit_no -2, the four keyword hits
        // as the list, and page_no as a zero-based index. Index 2 is entry 10, as the final check
        // shows.
        Intent intent = new Intent(context, GrammarDetailActivity.class).putExtra("unit_no", -2)
                .putExtra("page_no", 2).putExtra("grammarList",
                        (Serializable) DaoAdapter.getInstance(context).getGrammarListByKey("多用于"));
        GrammarDetailActivity detail = Robolectric.buildActivity(GrammarDetailActivity.class, intent).setup().get();

        // One tap reaches the fourth and last hit and greys next; the second tap stays there, so a
        // single back tap lands on index 2 again.
        detail.findViewById(R.id.btnNextPage).performClick();
        assertEquals(R.drawable.next_d, icon(detail, R.id.btnNextPage));
        detail.findViewById(R.id.btnNextPage).performClick();
        detail.findViewById(R.id.btnPrePage).performClick();
        assertEquals("10. ～きらいがある", text(detail, R.id.tvPattern));
    }

    @Test
    public void aDatabaseThatFailsToOpenGivesItsMessageAndNoCrash() throws Exception {
        // A folder where the database file belongs makes the copy fail.
        assertTrue(new File(context.getFilesDir().getParent(), "dictionary/grammar_n1.db").mkdirs());
        // Creating the start screen makes the app try the copy, which fails on the folder.
        Robolectric.buildActivity(UnitActivity.class).setup().destroy();
        // Two blank entries give the detail screen a list to page through without the database.
        GrammarDetailActivity detail = Robolectric.buildActivity(GrammarDetailActivity.class,
                new Intent().putExtra("grammarList", new ArrayList<GrammarBean>(
                        Arrays.asList(new GrammarBean(), new GrammarBean())))).setup().get();

        // The failure appears as the msg_db_fail toast instead of an exception.
        assertEquals(context.getString(R.string.msg_db_fail), ShadowToast.getTextOfLatestToast());
        // Paging after the failure must not throw; reaching the end of the test is the check.
        detail.findViewById(R.id.btnNextPage).performClick();
    }

    @Test
    public void leavingAUnitsDetailSavesProgressButFavoritesDoNot() throws Exception {
        GrammarListActivity list = openUnit(launch(), 1);
        ActivityController<GrammarDetailActivity> detail = Robolectric.buildActivity(
                GrammarDetailActivity.class, shadowOf(tapRow(list, 0)).getNextStartedActivity()).setup();
        detail.get().findViewById(R.id.btnNextPage).performClick();
        detail.pause();
        // Progress is stored as unit number and page index: one next tap in unit 2 gives 2,1.
        assertEquals("2,1", SettingActivity.getProgress(context));

        // Clears progress, so it shows whether the favorites detail writes any on pause.
        SettingActivity.setProgress(context, "");
        DaoAdapter.getInstance(context).updateFavorites(3, 1);
        list.findViewById(R.id.btnFavorite).performClick();
        GrammarListActivity favorites = next(list);
        waitForList(favorites, "收藏夹");
        Robolectric.buildActivity(GrammarDetailActivity.class,
                shadowOf(tapRow(favorites, 0)).getNextStartedActivity()).setup().pause();
        // A detail opened from favorites leaves progress empty when it pauses.
        assertEquals("", SettingActivity.getProgress(context));
    }
}
