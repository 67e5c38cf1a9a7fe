/*
 * Searches grammar patterns by keyword. A non-empty keyword starts DataUpdateThread, which queries
 * DaoAdapter.getGrammarListByKey off the main thread and posts the list to MyHandler. The handler
 * shows the result count and fills the list with a ListDetailAdapter in unit mode -2, so
 * unfavorited rows stay visible. Tapping a row opens GrammarDetailActivity with the whole result
 * list. onStart reapplies settings and the background color each time the screen is shown.
 */
package cn.jp.grammar.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jp.grammar.R;
import cn.jp.grammar.bean.GrammarBean;
import cn.jp.grammar.dao.DaoAdapter;
import cn.jp.grammar.util.AppUtil;

import java.io.Serializable;
import java.util.List;

public class SearchActivity extends Activity {

	private static final String TAG = "SearchActivity";
	private ListView grammarLV;
	private DaoAdapter daoAdapter;
	/**
	 * Latest search result, set by the handler and passed to the detail screen by the click
	 * listener.
	 */
	private List<GrammarBean> grammarBeanList;
	private TextView tvCount;
	
	public MyHandler myHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
	
		final EditText txtKeyWord = (EditText) findViewById(R.id.txtKeyWord);
		
		ImageButton btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyWord = txtKeyWord.getText().toString();
				// Only an empty field is rejected; a keyword made of spaces still runs a query.
				if(keyWord == null || "".equals(keyWord))
					Toast.makeText(SearchActivity.this, R.string.msg_input_keyword, Toast.LENGTH_SHORT).show();
				else {
					txtKeyWord.clearFocus();
					
					//隐藏输入法
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
					// Hides the soft keyboard so it does not cover the results.
					imm.hideSoftInputFromWindow(txtKeyWord.getWindowToken(), 0);
					
					//查询数据
					DataUpdateThread thread = new DataUpdateThread(keyWord);
					new Thread(thread).start();
				}
			}
		});
		
		ImageButton btnClean = (ImageButton) findViewById(R.id.btnClean);
		btnClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only the field; the current results and count stay on screen.
				txtKeyWord.setText(null);
			}
		});
		
		grammarLV = (ListView) findViewById(R.id.wordLV);
		grammarLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.putExtra("page_no", position);
				// -2 marks a search origin, the same mode value given to ListDetailAdapter.
				intent.putExtra("unit_no", -2);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("grammarList", (Serializable)grammarBeanList);
				intent.putExtras(bundle);
				intent.setClass(SearchActivity.this, GrammarDetailActivity.class);
				startActivity(intent);
			}
		});
		
		tvCount = (TextView) findViewById(R.id.tvCount);
		
		myHandler = new MyHandler();
		daoAdapter = DaoAdapter.getInstance(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AppUtil.applyConfig(this);
		setBgColor();
	}
	
	private void setBgColor() {
		RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
		
		// Dark mode takes priority over the chosen color.
		if(SettingActivity.getDarkMode(this))
			contentLayout.setBackgroundColor(Color.BLACK);
		else {		
			String bgColor = SettingActivity.getBgColor(this);
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
			contentLayout.setBackgroundColor(Color.parseColor(bgColor));
		}
	}
	
	/**
	 * 获取数据的线程
	 */
	class DataUpdateThread implements Runnable {
		private String keyWord;

		public DataUpdateThread(String keyWord) {
			this.keyWord = keyWord;
		}

		@Override
		public void run() {
			// Runs on the worker thread; the list reaches the UI only through the handler message.
			List<GrammarBean> grammarList = daoAdapter.getGrammarListByKey(keyWord);
			Log.d(TAG, "Result count:"+grammarList.size());
			Message msg = myHandler.obtainMessage();
			msg.what = 1;
			msg.obj = grammarList;
			myHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 处理handler
	 */
	class MyHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				grammarBeanList = (List<GrammarBean>) msg.obj;
				// A null result leaves the previous adapter in place and reports zero records.
				if(grammarBeanList != null) {
					tvCount.setText("共检索到："+grammarBeanList.size()+"条记录");
					ListDetailAdapter adapter = new ListDetailAdapter(SearchActivity.this, -2, grammarBeanList);
					grammarLV.setAdapter(adapter);
				} else 
					tvCount.setText("共检索到0条记录");
			}
		}
	}
}
