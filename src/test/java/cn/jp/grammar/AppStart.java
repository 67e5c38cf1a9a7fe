/*
 * Launches the start screen and lays its window out at a fixed 480 by 800. It then prints each
 * unit cell's label and draws the whole screen into a PNG file under target.
 */
package cn.jp.grammar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.jp.grammar.activity.UnitActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: `mvn -q test -Dtest=AppStart` launches the manifest's launcher
 * activity under Robolectric, prints the unit grid and draws the screen to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        UnitActivity activity = launch();
        View screen = activity.getWindow().getDecorView();
        // Measure and layout must run first: until layout, the grid has created no cell views to
        // print, and the bitmap would be drawn from views with no size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        GridView grid = (GridView) activity.findViewById(R.id.unitGrid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println(((TextView) grid.getChildAt(i).findViewById(R.id.ItemText)).getText());
        }
        // The bitmap matches the 480 by 800 layout, so the drawn screen fills it exactly.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start.png");
        // The quality argument is ignored for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen drawn to target/start.png");
    }
}
