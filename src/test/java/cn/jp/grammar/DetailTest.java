package cn.jp.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.widget.ListView;

import cn.jp.grammar.activity.GrammarDetailActivity;
import cn.jp.grammar.activity.GrammarListActivity;
import cn.jp.grammar.activity.SettingActivity;
import cn.jp.grammar.dao.DaoAdapter;

import java.io.FileDescriptor;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class DetailTest extends AppTestCase {

    @Test
    public void detailShowsEntryWithBothExamplesAndPagesToTheUnitsEnd() throws Exception {
        GrammarDetailActivity detail = openDetail(openUnit(launch(), 1), 0);

        assertEquals("单元2", text(detail, R.id.txTitle));
        assertEquals("11. ～極まる／極まりない", text(detail, R.id.tvPattern));
        assertEquals("彼の態度は失礼極まりない。", text(detail, R.id.tvExample));
        assertEquals("夜里一个人走这条路极其危险。", text(detail, R.id.tvExampleTranslation2));
        assertEquals(R.drawable.pre_d, icon(detail, R.id.btnPrePage));

        detail.findViewById(R.id.btnNextPage).performClick();
        assertEquals("12. ～ずにはおかない", text(detail, R.id.tvPattern));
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
        detail.findViewById(R.id.btnNextPage).performClick();
        detail.findViewById(R.id.btnNextPage).performClick();
        assertEquals("10. ～きらいがある", text(detail, R.id.tvPattern));
        assertEquals(R.drawable.next_d, icon(detail, R.id.btnNextPage));

        keepFirstTen();
        detail = openDetail(openUnit(launch(), 0), 8);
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
        assertEquals(5, dao.getFavoriteGrammarBeanList(1).get(0).getId());
        assertEquals(R.drawable.favorite, icon(detail, R.id.addFavoritesBtn));

        detail.findViewById(R.id.addFavoritesBtn).performClick();
        assertEquals(0, dao.getFavoriteGrammarCount());
        assertEquals(R.drawable.favorite_add, icon(detail, R.id.addFavoritesBtn));
    }

    @Test
    public void soundButtonPlaysTheExamplesAsset() throws Exception {
        // Player data sources are told apart by their offset in the package: only idiom22.mp3 has
        // media info, so only that asset can start.
        DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
            public String toString(FileDescriptor fd, long offset) {
                return "offset " + offset;
            }
        });
        AssetFileDescriptor asset = context.getAssets().openFd("idiom22.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("offset " + asset.getStartOffset()),
                new ShadowMediaPlayer.MediaInfo(400, 0));
        GrammarDetailActivity detail = openDetail(openUnit(launch(), 1), 0);

        detail.findViewById(R.id.speakBtn2).performClick();

        Field field = GrammarDetailActivity.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        assertTrue(((MediaPlayer) field.get(detail)).isPlaying());
    }

    @Test
    public void leavingAUnitsDetailSavesProgressButFavoritesDoNot() throws Exception {
        GrammarListActivity list = openUnit(launch(), 1);
        ActivityController<GrammarDetailActivity> detail = Robolectric.buildActivity(
                GrammarDetailActivity.class, shadowOf(tapRow(list, 0)).getNextStartedActivity()).setup();
        detail.get().findViewById(R.id.btnNextPage).performClick();
        detail.pause();
        assertEquals("2,1", SettingActivity.getProgress(context));

        SettingActivity.setProgress(context, "");
        DaoAdapter.getInstance(context).updateFavorites(3, 1);
        list.findViewById(R.id.btnFavorite).performClick();
        GrammarListActivity favorites = next(list);
        waitForList(favorites, "收藏夹");
        Robolectric.buildActivity(GrammarDetailActivity.class,
                shadowOf(tapRow(favorites, 0)).getNextStartedActivity()).setup().pause();
        assertEquals("", SettingActivity.getProgress(context));
    }
}
