/*
 * Turns a list of GrammarBean into list rows that show the id, the pattern and a favorite toggle.
 * The constructor copies each bean into a map that getView reads. The toggle writes the new state
 * through DaoAdapter.updateFavorites and, only when that returns true, updates both the map and
 * the bean at the same position and redraws. The bean list is the caller's own list, so these
 * changes reach whatever the caller later passes on. With unit number -1 (favorites), an
 * unfavorited row is removed instead of re-marked.
 */
package cn.jp.grammar.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jp.grammar.R;
import cn.jp.grammar.bean.GrammarBean;
import cn.jp.grammar.dao.DaoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListDetailAdapter extends BaseAdapter {
	
	private static final String TAG = "ListDetailAdapter";

	private List<HashMap<String, Object>> grammarListData;

	private LayoutInflater mInflater;
	private int unitNo;
	
	/**
	 * Kept index-aligned with grammarListData; every change is applied to both at the same
	 * position.
	 */
	private List<GrammarBean> grammarBeanList;
	private Context context;
	
	public ListDetailAdapter(Context context, int unitNo, List<GrammarBean> grammarList) {
		this.context = context;
		this.unitNo = unitNo;
		this.grammarBeanList = grammarList;
		this.mInflater = LayoutInflater.from(context);
		// Keys id, grammar and isFavorite are read by getView and by the click listeners.
		grammarListData = new ArrayList<HashMap<String, Object>>();
		for(GrammarBean grammarBean : grammarList) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", grammarBean.getId());
			map.put("grammar", grammarBean.getPattern());
			map.put("isFavorite", grammarBean.getIsFavorite());				
			if(grammarBean.getIsFavorite() == 0)
				map.put("img", R.drawable.favorite_add);
			else
				map.put("img", R.drawable.favorite_remove);
			grammarListData.add(map);
		}
	}

	public int getCount() {
		return grammarListData.size();
	}

	public Object getItem(int position) {
		return grammarListData.get(position);
	}

	public long getItemId(int position) {
		// The bean id serves as the row id and also as the database key used when toggling.
		return (Integer)grammarListData.get(position).get("id");
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled; the ViewHolder stored in the tag avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.grammar_list_item, null);
			holder.serialNo = (TextView) convertView.findViewById(R.id.serialNo);
			holder.grammar = (TextView) convertView.findViewById(R.id.grammar);
			holder.addFavoritesBtn = (ImageButton) convertView.findViewById(R.id.addFavoritesBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.serialNo.setText(grammarListData.get(position).get("id").toString());
		holder.grammar.setText((String) grammarListData.get(position).get("grammar"));
	
		// Captured at bind time for the listener; notifyDataSetChanged rebinds the row, so the
		// next click sees the new value.
		final int isFavorite = (Integer)grammarListData.get(position).get("isFavorite");
		
		// Favorited rows show the remove icon on the favorites list and the plain favorite icon
		// elsewhere.
		if(isFavorite == 1) {
			if(unitNo == -1)
				holder.addFavoritesBtn.setImageResource(R.drawable.favorite_remove);
			else
				holder.addFavoritesBtn.setImageResource(R.drawable.favorite);
		}
		else
			holder.addFavoritesBtn.setImageResource(R.drawable.favorite_add);
		
		//为按钮绑定事件监听器
		holder.addFavoritesBtn.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				DaoAdapter daoAdapter = DaoAdapter.getInstance(context);
				int id = (int)getItemId(position);
				
				if(isFavorite != 1) {
					if(daoAdapter.updateFavorites(id, 1)) {
						//改变图标
						grammarListData.get(position).put("isFavorite", 1);
						grammarBeanList.get(position).setIsFavorite(1);
						ListDetailAdapter.this.notifyDataSetChanged();
					}
				} else {			
					if(daoAdapter.updateFavorites(id, 0)) {
						//改变图标
						if(unitNo == -1) {
							// Removing from both lists keeps them aligned; later rows shift up one
							// position.
							grammarListData.remove(position);
							grammarBeanList.remove(position);
						} else {
							grammarListData.get(position).put("isFavorite", 0);
							grammarBeanList.get(position).setIsFavorite(0);
						}
						
						ListDetailAdapter.this.notifyDataSetChanged();
					}
				}
			}
		});
	
		return convertView;
	}

	final class ViewHolder {
		public TextView serialNo;
		public TextView grammar;
		public ImageButton addFavoritesBtn;
	}
}
