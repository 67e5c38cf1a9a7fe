/*
 * Acts as the start screen: opens the database, counts grammar entries for the current grade, and
 * shows one grid cell per unit of Constants.UNIT_SIZE entries. Tapping a cell opens
 * GrammarListActivity for that unit. After the grid is built, it offers to resume from the
 * position saved with SettingActivity.setProgress, and the bottom toolbar leads to the settings,
 * help and search screens. The unit count and the size of the last unit are kept in static fields
 * so other screens can read them after onCreate has run. Back asks for confirmation and then ends
 * the whole process.
 */
package cn.jp.grammar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.jp.grammar.R;
import cn.jp.grammar.dao.DaoAdapter;
import cn.jp.grammar.util.AppContext;
import cn.jp.grammar.util.AppUtil;
import cn.jp.grammar.util.Constants;

import com.adsmogo.adview.AdsMogoLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class UnitActivity extends Activity
{
    /**
     * Set in onCreate and zero until then; if the database fails to open, it keeps whatever an
     * earlier onCreate left.
     */
    private static int unitCount;

    /**
     * Number of entries in a partial last unit, or 0 when the entry count is an exact multiple of
     * the unit size.
     */
    private static int lastUnitCount;

    private GridView unitGrid;

    private DaoAdapter daoAdapter;

    /**
     * Parsed from the saved progress and kept in fields so the dialog's click listener can read
     * them after the method returns.
     */
    private int lastUnitNo = 0;

    private int lastPageNo = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.unit);

        ImageButton btnSearch = (ImageButton)findViewById(R.id.btnSearch);

        btnSearch.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(UnitActivity.this, SearchActivity.class);
                UnitActivity.this.startActivity(intent);
            }
        });
        // 获取工具栏
        getBottomToolBar();

        daoAdapter = DaoAdapter.getInstance(this);
        // On failure the method shows a toast and returns early, so the grid stays empty and no
        // resume dialog appears.
        try
        {
            daoAdapter.OpenDb();
        }
        catch (Exception ex)
        {
            String errMsg = getString(R.string.msg_db_fail);
            Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
            return;
        }

        int grammarCount = daoAdapter.getGrammarCount(AppContext.getGrade());

        // Divides the entries into units and rounds up for a partial unit. For example, if
        // UNIT_SIZE were 10, 45 entries give a last unit of 5 and 5 units, while 40 entries give 0
        // and 4 units.
        lastUnitCount = grammarCount % Constants.UNIT_SIZE;
        unitCount = lastUnitCount == 0 ? grammarCount / Constants.UNIT_SIZE : grammarCount / Constants.UNIT_SIZE + 1;

        unitGrid = (GridView)findViewById(R.id.unitGrid);

        // 生成动态数组，加入数据
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        // Units are numbered from 1, matching the unit_no that GrammarListActivity receives.
        for (int i = 1; i <= unitCount; i++)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", R.drawable.book);// 添加图像资源的ID
            map.put("ItemText", getString(R.string.unit) + i);
            // Stored in the map only for the click handler; it is not bound to a view, because the
            // adapter lists just two view ids.
            map.put("unit_no", i);
            lstImageItem.add(map);
        }

        // 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
        SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.unit_item, new String[] {
            "ItemImage", "ItemText", "unit_no" }, new int[] { R.id.ItemImage, R.id.ItemText });
        // 添加并且显示
        unitGrid.setAdapter(saImageItems);

        // 监听单元的点击事件
        unitGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Reads the unit number from the map behind the tapped cell instead of working it
                // out from the position.
                int unitNo = (Integer)((HashMap<String, Object>)parent.getItemAtPosition(position)).get("unit_no");

                Intent intent = new Intent();
                intent.putExtra("unit_no", unitNo);
                intent.setClass(UnitActivity.this, GrammarListActivity.class);
                UnitActivity.this.startActivity(intent);
            }
        });
        // Runs only after the database opened and the grid was built.
        showConfirmProgressDailog();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        AppUtil.applyConfig(this);
    }

    private void getBottomToolBar()
    {

        // 获取按钮
        LinearLayout layBottomToolbar = (LinearLayout)findViewById(R.id.bottomToolbarLayout);
        // An alpha of 150 out of 255 makes the toolbar background partly transparent.
        layBottomToolbar.getBackground().setAlpha(150);

        ImageButton btnSetting = (ImageButton)findViewById(R.id.btnSetting);

        btnSetting.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(UnitActivity.this, SettingActivity.class);
                UnitActivity.this.startActivity(intent);
            }
        });

        ImageButton btnHelp = (ImageButton)findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(UnitActivity.this, HelpActivity.class);
                UnitActivity.this.startActivity(intent);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            showConfirmExitDialog();

            return true;
            // 如果不是back键正常响应
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Expects progress as "unit,page" and returns silently when it is empty or has fewer than two
     * fields.
     */
    private void showConfirmProgressDailog()
    {
        String progress = SettingActivity.getProgress(this);

        if (progress == null || "".equals(progress))
        {
            return;
        }
        String[] arr = progress.split(Constants.COMMA_SEPERATOR);

        if (arr == null || arr.length < 2)
        {
            return;
        }

        lastUnitNo = Integer.valueOf(arr[0]);
        lastPageNo = Integer.valueOf(arr[1]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.question);
        // Turns the unit and page into a 1-based overall entry number, treating the page as
        // 0-based within the unit. For example, if UNIT_SIZE were 10, unit 3 page 4 gives
        // (3-1)*10+4+1 = 25.
        int grammarNo = (lastUnitNo - 1) * Constants.UNIT_SIZE + lastPageNo + 1;
        builder.setMessage(String.format(this.getString(R.string.msg_confirm_progress), lastUnitNo, grammarNo));
        builder.setTitle(R.string.app_name);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // 进入到显示文法的页面
                Intent intent = new Intent();
                // Passing both extras lets GrammarListActivity open at the saved page instead of
                // the start of the unit.
                intent.putExtra("unit_no", lastUnitNo);
                intent.putExtra("last_page_no", lastPageNo);
                intent.setClass(UnitActivity.this, GrammarListActivity.class);
                UnitActivity.this.startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showConfirmExitDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.question);
        builder.setMessage(R.string.msg_confirm_quit);
        builder.setTitle(R.string.app_name);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                UnitActivity.this.finish();
                // Killing the process after finishing ends the whole app, not just this screen.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Reflects the last completed count in onCreate and is shared by every instance because the
     * field is static.
     */
    public static int getUnitCount()
    {
        return unitCount;
    }

    public static void setUnitCount(int unitCount)
    {
        UnitActivity.unitCount = unitCount;
    }

    public static int getLastUnitCount()
    {
        return lastUnitCount;
    }

    public static void setLastUnitCount(int lastUnitCount)
    {
        UnitActivity.lastUnitCount = lastUnitCount;
    }

    @Override
    protected void onDestroy()
    {
        // Closes the database opened in onCreate before the ad layout is cleared and the
        // superclass finishes teardown.
        daoAdapter.CloseDb();
        AdsMogoLayout.clear();
        super.onDestroy();
    }
}
