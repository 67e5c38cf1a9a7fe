/*
 * Shows one unit of grammar patterns, or the favorites list when the unit number is -1, and pages
 * between units by swipe or toolbar buttons. Each load runs DataUpdateThread on a new thread,
 * which queries DaoAdapter and posts the result to MyHandler on the main thread. The handler then
 * installs a ListDetailAdapter and refreshes the title and arrow icons. Tapping a row opens
 * GrammarDetailActivity with the loaded list and the tapped position. A last page number given in
 * the intent makes the first completed load open that detail page once.
 */
package cn.jp.grammar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jp.grammar.R;
import cn.jp.grammar.bean.GrammarBean;
import cn.jp.grammar.dao.DaoAdapter;
import cn.jp.grammar.util.AppContext;
import cn.jp.grammar.util.AppUtil;
import cn.jp.grammar.util.Constants;

import java.io.Serializable;
import java.util.List;

public class GrammarListActivity extends Activity {

	private static final String TAG = "GrammarListActivity";
	private ListView grammarLV;
	private DaoAdapter daoAdapter;
	private int unitNo;
	/**
	 * True while a touch on the list counts as a swipe, so the item click listener ignores the
	 * tap; cleared on ACTION_UP when the finger moved 150 px or less.
	 */
	private boolean isTouch;
	private List<GrammarBean> grammarBeanList;
	private ImageButton btnPre;
	private ImageButton btnNext;
	private TextView txTitle;
	/**
	 * Detail page to reopen after the first load, or -1 for none; set back to -1 once used so
	 * later reloads do not reopen it.
	 */
	private int lastPageNo;
	
	/**
	 * Receives load results from DataUpdateThread; created at the end of onCreate, which runs
	 * before onStart starts the first load.
	 */
	public MyHandler myHandler;
	
    /**
     * X position of the last ACTION_DOWN, compared with the ACTION_UP position to detect a swipe.
     */
    float startX = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grammar_list);

		// 获取传递的值
		unitNo = getIntent().getIntExtra("unit_no", 1);
		txTitle = (TextView) findViewById(R.id.txTitle);
		lastPageNo = getIntent().getIntExtra("last_page_no", -1);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setImageResource(R.drawable.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		grammarLV = (ListView) findViewById(R.id.grammarLV);
		grammarLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The touch listener sees ACTION_UP before the list performs the click, so this
				// flag already tells whether the gesture was a swipe.
				if (!isTouch) {
					Intent intent = new Intent();
					intent.putExtra("page_no", position);
					intent.putExtra("unit_no", unitNo);

					Bundle bundle = new Bundle();
					bundle.putSerializable("grammarList",
							(Serializable) grammarBeanList);
					intent.putExtras(bundle);
					intent.setClass(GrammarListActivity.this,
							GrammarDetailActivity.class);
					startActivity(intent);
				}
			}
		});

		grammarLV.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The favorites list does not page, so its touches never set isTouch and its taps
				// always open details.
				if (unitNo != -1) {
					isTouch = true;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						startX = event.getX();
						break;
					}
					case MotionEvent.ACTION_UP: {
						// Positive when the finger moved left: down at 400 and up at 200 gives
						// 200, which exceeds 150 and shows the previous unit.
						float x = startX - event.getX();
						// 向左滑动，上一页
						if (x > 150) {
							showPreviousPage();
						} else if (-x > 150) {
							// 向右滑动，下一页
							showNextPage();

						} else {
							// 不是滑动，允许点击列表项
							isTouch = false;
						}
						break;
					}
					default:
						break;
					}
				}
				// Returning false leaves scrolling and item clicks to the ListView.
				return false;
			}
		});

		// 获取toolbar
		getToolBarView();

		daoAdapter = DaoAdapter.getInstance(this);
		
		myHandler = new MyHandler();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 获取数据
		DataUpdateThread thread = new DataUpdateThread(AppContext.getGrade(),
				unitNo);
		// Reloading on every start refreshes favorite marks changed on the detail screen.
		new Thread(thread).start();

		AppUtil.applyConfig(this);
	}

	/**
	 * 获取数据的线程
	 */
	class DataUpdateThread implements Runnable {
		private int grade;
		private int unitNo;

		public DataUpdateThread(int grade, int unitNo) {
			this.grade = grade;
			this.unitNo = unitNo;
		}

		@Override
		public void run() {
			Log.d(TAG, "Get the grammar list of unitNo=" + unitNo);
			List<GrammarBean> grammarList = null;
			// Favorites ignore paging and are read by grade alone.
			if (unitNo == -1)
				grammarList = daoAdapter.getFavoriteGrammarBeanList(grade);
			else {
				// Rows are zero-based, so unit 3 starts at 2 * UNIT_SIZE and reads UNIT_SIZE rows.
				int rowStart = (unitNo - 1) * Constants.UNIT_SIZE;
				grammarList = daoAdapter.getGrammarBeanList(grade, rowStart, Constants.UNIT_SIZE);
			}

			Message msg = myHandler.obtainMessage();
			msg.what = 1;
			// Carries the unit this load was made for, so the handler can compare it with the
			// current unit.
			msg.arg1 = unitNo;
			msg.obj = grammarList;
			myHandler.sendMessage(msg);
		}
	}

	private void showPreviousPage() {
		// Unit 1 is the lower bound; the field changes before the load starts, so a slower earlier
		// load no longer matches and is dropped.
		if (unitNo > 1) {
			unitNo -= 1;

			// 获取数据
			DataUpdateThread thread = new DataUpdateThread(AppContext
					.getGrade(), unitNo);
			new Thread(thread).start();
		}
	}

	private void showNextPage() {
		// UnitActivity.getUnitCount() is the upper bound; at the last unit nothing happens.
		if (unitNo < UnitActivity.getUnitCount()) {
			unitNo += 1;

			// 获取数据
			DataUpdateThread thread = new DataUpdateThread(AppContext
					.getGrade(), unitNo);
			new Thread(thread).start();
		}
	}

	/**
	 * 获取toolbar的view
	 */
	private void getToolBarView() {
		// 获取底部布局
		LinearLayout layBottomToolbar = (LinearLayout) findViewById(R.id.bottomToolbarLayout);
		// The favorites screen shows no paging or favorites toolbar.
		if (unitNo == -1)
			layBottomToolbar.setVisibility(View.GONE);

		// 上一页按钮
		btnPre = (ImageButton) findViewById(R.id.btnPrePage);
		btnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPreviousPage();
			}
		});

		// 下一页按钮
		btnNext = (ImageButton) findViewById(R.id.btnNextPage);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNextPage();
			}
		});

		// 收藏按钮
		ImageButton btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
		btnFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens a separate instance of this activity in favorites mode, stacked over the
				// current unit.
				intent.putExtra("unit_no", -1);
				intent.setClass(GrammarListActivity.this,
						GrammarListActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 处理handler
	 */
	class MyHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A load for a unit that has since been paged away from is stale and dropped.
			if (msg.what == 1 && msg.arg1 == unitNo) {
				grammarBeanList = (List<GrammarBean>) msg.obj;
				ListDetailAdapter adapter = new ListDetailAdapter(
						GrammarListActivity.this, unitNo, grammarBeanList);
				grammarLV.setAdapter(adapter);

				if (unitNo == -1)
					txTitle.setText(R.string.favorites);
				else
					txTitle.setText(getString(R.string.unit)
							+ String.valueOf(unitNo));

				// The _d images mark the arrow that cannot move further, at the first or the last
				// unit.
				if (unitNo == 1)
					btnPre.setImageResource(R.drawable.pre_d);
				else
					btnPre.setImageResource(R.drawable.pre);

				if (unitNo == UnitActivity.getUnitCount())
					btnNext.setImageResource(R.drawable.next_d);
				else
					btnNext.setImageResource(R.drawable.next);

				// Uses the same extras as a row tap, with the stored page in place of the tapped
				// position.
				if (lastPageNo != -1) {
					Intent intent = new Intent();
					intent.putExtra("page_no", lastPageNo);
					intent.putExtra("unit_no", unitNo);

					Bundle bundle = new Bundle();
					bundle.putSerializable("grammarList",
							(Serializable) grammarBeanList);
					intent.putExtras(bundle);
					intent.setClass(GrammarListActivity.this,
							GrammarDetailActivity.class);
					startActivity(intent);
					lastPageNo = -1;
				}
			}
		}
	}
}
