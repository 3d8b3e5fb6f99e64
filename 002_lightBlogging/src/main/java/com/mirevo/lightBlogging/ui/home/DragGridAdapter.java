/*
 * Backs a grid of HomeItems whose views are built elsewhere, and writes the current item order to
 * shared preferences. The list passed in is held directly, so reordering it and then calling
 * saveParams persists the new order under the key given at construction.
 */
package com.mirevo.lightBlogging.ui.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * GridView适配器，负责加载list里HomeItem即item对应的icon。
 */
public class DragGridAdapter extends ArrayAdapter<HomeItem> {
	private final static String TAG = "DragGridAdapter_Log";  
	private SharedPreferences settings;
	private List<HomeItem> list = null;
	private String savedStr;
	
	public DragGridAdapter(Context context, List<HomeItem> list, String savedStr) {
		super(context,0,list);
		this.list = list;
		this.settings = context.getSharedPreferences("51ParamsSave", Context.MODE_PRIVATE);
		this.savedStr = savedStr;
	}

	public List<HomeItem> getList() {
		return this.list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns each item's own icon view and ignores convertView, so a view is never reused for
		// another item.
		return list.get(position).getIconView();
	}
	
	/** 保存item的新顺序，以":"分隔**/
	public void saveParams() {
		SharedPreferences.Editor editor = this.settings.edit();
		
		StringBuffer sb = new StringBuffer();
		// Example: items with indexes 3, 0, 2 build 3:0:2: after the loop, and the trailing
		// separator is cut below.
		for(HomeItem hi : this.list) {
			sb.append(hi.getItemIdx())
				.append(":");
		}
		
		String res = sb.toString();
		if (res.length() > 0) {
			res = res.substring(0, res.length() - 1);
		}
		editor.putString(this.savedStr, res);
		Log.v(TAG, "---save item positions--- " + res);
		editor.commit();
	}
}
