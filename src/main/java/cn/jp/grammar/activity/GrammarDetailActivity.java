/*
 * Shows one grammar entry at a time from a list passed in the starting intent, and lets the user
 * page through it, mark entries as favorites and play example sounds. onCreate reads unit_no,
 * page_no and grammarList, wires the toolbar, opens the database and renders the entry at pageNo
 * through showGrammar. If the database fails to open, it stops before the text views or the player
 * are set up, and later methods check for that. pageNo is the index into grammarList that
 * showGrammar, the paging buttons, changButtonImage and onPause all share.
 */
package cn.jp.grammar.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jp.grammar.R;
import cn.jp.grammar.bean.GrammarBean;
import cn.jp.grammar.bean.GrammarCaseBean;
import cn.jp.grammar.dao.DaoAdapter;
import cn.jp.grammar.util.AppUtil;
import cn.jp.grammar.util.Constants;
import cn.jp.grammar.util.FileUtil;

import java.io.IOException;
import java.util.List;

public class GrammarDetailActivity extends Activity {
	private static final String TAG = "GrammarDetailActivity";
	
	/**
	 * Entries in display order, indexed by pageNo. The list is filled once from the intent and
	 * never reloaded, so a favorite toggled here only changes these in-memory beans and the
	 * database row.
	 */
	private List<GrammarBean> grammarList;
	
	/**
	 * Holds -1 for favorites, -2 for a search, or else a unit number. It decides the title, the
	 * favorite icon, the paging limits and whether progress is saved.
	 */
	private int unitNo;
	/**
	 * Index into grammarList of the entry on screen; it starts at page_no, or 0 when the intent
	 * has none.
	 */
	private int pageNo;
	
	private DaoAdapter daoAdapter;
	
	//页面上的文字
	private TextView tvPattern;
	private TextView tvFollowWay;
	private TextView tvUsage;
	private TextView tvTranslation;
	private TextView tvExample;
	private TextView tvExampleTranslation;
	private TextView tvExample2;
	private TextView tvExampleTranslation2;
	
	private ImageButton addFavoritesBtn;
	
	private ImageButton btnNext;
	private ImageButton btnPre;
	private ImageButton btnFavorite;
	
	/**
	 * One player reused for every example. It is created after the first entry is shown and
	 * released in onDestroy.
	 */
	private MediaPlayer mMediaPlayer;
	
	/**
	 * The entry currently shown; the favorite toggle reads and updates it.
	 */
	private GrammarBean grammarBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//隐藏标题 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grammar_detail);
		
		Intent intent = getIntent();
		unitNo = intent.getIntExtra("unit_no", -1);
		pageNo = intent.getIntExtra("page_no", 0);
		grammarList = (List<GrammarBean>) intent.getSerializableExtra("grammarList");
		
		TextView txTitle = (TextView) findViewById(R.id.txTitle);
		// A search shows no title, a unit shows the unit label followed by its number, and the
		// favorites list shows the favorites label.
		if(unitNo == -2) {
			txTitle.setText("");
		} else if(unitNo != -1){
			txTitle.setText(getString(R.string.unit) + String.valueOf(unitNo));
		} else {
			txTitle.setText(getString(R.string.favorites));
		}
		
		//Set the back button
		ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setImageResource(R.drawable.back);
		backButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				GrammarDetailActivity.this.finish();
			}
        });
		
        //获取工具栏上面的按钮
        getToolBarView();
        
        //Open database
        daoAdapter = DaoAdapter.getInstance(GrammarDetailActivity.this);
        try {
			daoAdapter.OpenDb();
		} catch (Exception e) {
			String errMsg = GrammarDetailActivity.this.getString(R.string.msg_db_fail);
			Toast.makeText(GrammarDetailActivity.this,
					errMsg,
					Toast.LENGTH_SHORT).show();
			return;
		}
        
        //Fetch the UI.
        tvPattern = (TextView) findViewById(R.id.tvPattern);
        
        //Set favorites button
        addFavoritesBtn = (ImageButton) findViewById(R.id.addFavoritesBtn);
        addFavoritesBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Subtracting from 1 flips the flag between 0 and 1, so 0 becomes 1. The bean
				// changes only when the database reports success, so after a failed update the
				// icon still shows the stored state.
				if(daoAdapter.updateFavorites(grammarBean.getId(), 1 - grammarBean.getIsFavorite())) {
					grammarBean.setIsFavorite(1 - grammarBean.getIsFavorite());
				}
				
				if(grammarBean.getIsFavorite() != 1) {
					addFavoritesBtn.setImageResource(R.drawable.favorite_add);
				} else {
					addFavoritesBtn.setImageResource(R.drawable.favorite);
				}
			}
        });

        tvFollowWay = (TextView) findViewById(R.id.tvFollowWay);
        tvTranslation = (TextView) findViewById(R.id.tvTtranslation);
        tvExample = (TextView) findViewById(R.id.tvExample);
        tvExampleTranslation = (TextView) findViewById(R.id.tvExampleTranslation);
        tvExample2 = (TextView) findViewById(R.id.tvExample2);
        tvExampleTranslation2 = (TextView) findViewById(R.id.tvExampleTranslation2);
        
        // Renders the starting entry. It must come after every text view is looked up, because
        // showGrammar writes to all of them.
        showGrammar(pageNo);
        
        //创建播放器
        mMediaPlayer = new MediaPlayer();
    }
	
	@Override
    protected void onStart() {
		super.onStart();
		
		//应用配置
		AppUtil.applyConfig(GrammarDetailActivity.this);
		
		// Runs on every start, so a text size changed in settings is applied on return. It does
		// nothing until showGrammar has assigned tvUsage.
		setTextSize();
	}
	
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	Log.d(TAG, "***********onPause************");
    	
    	// Only a unit's page is saved, not the favorites (-1) or a search (-2). Unit 3 at index 4
    	// is stored as "3,4".
    	if(unitNo > 0) {
    		String progress = unitNo + Constants.COMMA_SEPERATOR + pageNo;
    		Log.d(TAG, "***********progress = " + progress);
    		SettingActivity.setProgress(GrammarDetailActivity.this, progress);
    	}
    }

	/**
	 * Set the text size of the page.
	 */
	private void setTextSize() {
		// The text views are null when onCreate returned early on a database failure.
		if(tvUsage == null) {
			return;
		}
		int pageTextSize = SettingActivity.getTextSize(this);
		tvFollowWay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pageTextSize);
		tvUsage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pageTextSize);
		tvTranslation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pageTextSize);
		tvExample.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pageTextSize);
		tvExampleTranslation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pageTextSize);
		tvExample2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pageTextSize);
		tvExampleTranslation2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pageTextSize);
	}
	
	/**
	 * 显示语法
	 * @param index List里面的索引
	 */
	private void showGrammar(int index) {
		// An out-of-range index is logged and ignored, so the page keeps the entry it already
		// shows.
		if(index < 0 || index > grammarList.size() - 1) {
			Log.e(TAG, "uncorrected index!");
			return;
		}
		
		// tvPattern is null when onCreate returned early on a database failure.
		if(grammarList == null || tvPattern == null) {
			Log.e(TAG, "Grammar list or page is null!");
			return;
		}
		
		grammarBean = grammarList.get(index);
		
		if(grammarBean == null) {
			Toast.makeText(this, "Fail to find the grammar!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		tvPattern.setText(grammarBean.getId() + ". " + grammarBean.getPattern());
		
		int isFavorite = grammarBean.getIsFavorite();
		// In the favorites list every entry gets the remove icon, whatever its flag says.
		if(unitNo == -1) {
			addFavoritesBtn.setImageResource(R.drawable.favorite_remove);
		} else {
			if(isFavorite == 1) {
				addFavoritesBtn.setImageResource(R.drawable.favorite);
			} else {
				addFavoritesBtn.setImageResource(R.drawable.favorite_add);
			}
		}
		
		tvFollowWay.setText(grammarBean.getFollowWay());
		tvUsage = (TextView) findViewById(R.id.tvUsage);
		tvUsage.setText(grammarBean.getUsage());
		tvTranslation.setText(grammarBean.getTranslation());
		final List<GrammarCaseBean> caseList = grammarBean.getCaseList();
		// An entry with fewer examples keeps no text or sound of the entry shown before.
		tvExample.setText("");
		tvExampleTranslation.setText("");
		tvExample2.setText("");
		tvExampleTranslation2.setText("");
		findViewById(R.id.speakBtn1).setOnClickListener(null);
		findViewById(R.id.speakBtn2).setOnClickListener(null);
		// The first example is shown when there is at least one. The second is shown only when the
		// list holds exactly two, so a third or later example is never displayed.
		if(caseList != null && caseList.size() >= 1) {
			final GrammarCaseBean caseBean = caseList.get(0);
			tvExample.setText(Html.fromHtml(caseBean.getExample()));
			tvExampleTranslation.setText(Html.fromHtml(caseBean.getTranslation()));
			//读音
			ImageButton btnSpeak1 = (ImageButton) findViewById(R.id.speakBtn1);
			btnSpeak1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					speakIdiom(caseBean.getId());
				}
	        });
			
			if(caseList.size() == 2) {
				final GrammarCaseBean caseBean2 = caseList.get(1);
				tvExample2.setText(Html.fromHtml(caseBean2.getExample()));
				tvExampleTranslation2.setText(Html.fromHtml(caseBean2.getTranslation()));
				//读音
				ImageButton btnSpeak2 = (ImageButton) findViewById(R.id.speakBtn2);
				btnSpeak2.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						speakIdiom(caseBean2.getId());
					}
		        });
			}
		}
		// Refreshes the previous and next icons for the new pageNo.
		changButtonImage();
	}
	
	/**
	 * Speek out the example.
	 * @param id
	 */
	private void speakIdiom(int id) {
		AssetFileDescriptor afd = FileUtil.getMp3File(this, id);
		
		// When no sound file is found, nothing is played and no message is shown.
		if(afd != null) {
			 try {
				// reset returns the player to its idle state, which setDataSource needs when an
				// earlier click already loaded a sound.
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(afd.getFileDescriptor(),
				        afd.getStartOffset(),
				        afd.getLength());
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// prepare runs synchronously on the UI thread. Any error is only printed, and the
				// example stays silent.
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The player holds its own copy of the descriptor once setDataSource returns.
				try {
					afd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	  * 改变按钮的图标与状态
	  */
	 private void changButtonImage() {
		// Previous is greyed out only on the first entry.
		if(pageNo == 0) {
			btnPre.setImageResource(R.drawable.pre_d);
		} else {
			btnPre.setImageResource(R.drawable.pre);
		}
		 
		 // Next is greyed out at the last entry. For the favorites list that is the list size, for
		 // a partial last unit it is getLastUnitCount, and for other lists index 9 or their last entry.
		 if(unitNo == -1) {//For all list
			if(pageNo == grammarList.size() - 1) {
				btnNext.setImageResource(R.drawable.next_d);
			} else {
				btnNext.setImageResource(R.drawable.next);
			}
		 } else if(unitNo == UnitActivity.getUnitCount() && UnitActivity.getLastUnitCount() != 0) {//For the last unit
			 // If the last unit holds 3 entries, Next is greyed out at pageNo 2.
			 if(pageNo == (UnitActivity.getLastUnitCount() - 1)) {
				 btnNext.setImageResource(R.drawable.next_d);
			 } else {
				 btnNext.setImageResource(R.drawable.next);
			 }
		 } else {//Normal units
			// Normal units hold 10 entries, at indexes 0 to 9; a search may hold fewer.
			if(pageNo == Constants.UNIT_SIZE - 1 || pageNo == grammarList.size() - 1) {
				btnNext.setImageResource(R.drawable.next_d);
			} else {
				btnNext.setImageResource(R.drawable.next);
			}
		 }
	 }
	 
	private void getToolBarView() {
      	btnPre = (ImageButton) findViewById(R.id.btnPrePage);
      	btnPre.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//Go to the pre page if they are in the middle of the list.
				if(pageNo > 0) {
					pageNo--;
					showGrammar(pageNo);
				}
			}
        });
      	
      	btnNext = (ImageButton) findViewById(R.id.btnNextPage);
      	btnNext.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// These limits mirror changButtonImage, so a greyed Next icon matches a click that
				// does nothing. Change both together.
				if(unitNo == -1 /* For all list */) {
					if(pageNo < grammarList.size() - 1) {
						pageNo++;
						showGrammar(pageNo);
					}
				} else if(unitNo == UnitActivity.getUnitCount() /* For the last unit */
						&& UnitActivity.getLastUnitCount() != 0) {
					 if(pageNo < UnitActivity.getLastUnitCount() - 1) {
						 pageNo++;
						 showGrammar(pageNo);
					 }
				} else {//Normal units
					// With a unit size of 10 and a list of 6 entries, paging stops at index 5.
					if(pageNo < Constants.UNIT_SIZE - 1 && pageNo < grammarList.size() - 1) {
						pageNo++;
						showGrammar(pageNo);
					}
				}
			}
        });
      	
      	btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
      	btnFavorite.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				//pass the unit info
				intent.putExtra("unit_no", -1);
				intent.setClass(GrammarDetailActivity.this, GrammarListActivity.class);
		    	startActivity(intent);
			}
        });
	}
	
	
	
	@Override
	protected void onDestroy() {
		// The player is null when onCreate returned early on a database failure.
		if(mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		super.onDestroy();
	}
	
	
}
