/*
 * Shows a fixed array of city names as rows, with a check icon on each row whose name appears in
 * the list given to the constructor. The row count comes from the array alone, not from that list.
 * The first row is always marked, whatever the list holds.
 */
package com.garrador.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrador.R;

import java.util.ArrayList;
import java.util.List;

public class IncommenUseCitiesAdapter extends BaseAdapter {

	/**
	 * The array's length sets getCount, and index 0 is the entry getView always marks.
	 */
	private final static String[] CITYES={"定位","北京","上海","广州","深圳","武汉","南京","杭州",
		"西安","郑州","成都","东莞","沈阳","天津","哈尔滨","长沙","福州","石家庄","苏州","重庆","无锡","济南",
		"大连","佛山","厦门","南昌","太原","长春","合肥","浦东","青岛","汕头","昆明","南宁","安庆","安阳","鞍山",
		"安化","蚌埠","毫州","本溪","宝鸡","保定","白城","毕节","包头","常熟","郴州","常州","滁州","巢湖","池州",
		"常德","潮州","昌吉"};
	
	private List<String> mCites = new ArrayList<String>();
	
	private Context mContext = null;
	
	public IncommenUseCitiesAdapter(Context context, List<String> cites){
		this.mContext = context;
		// The given names are copied into this adapter's own list, and a null list leaves no city
		// marked.
		this.mCites.clear();
		if (cites!=null) {
			this.mCites.addAll(cites);
		}
	}
	
	@Override
	public int getCount() {
		return CITYES.length;
	}

	@Override
	public Object getItem(int position) {
		return CITYES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and convertView is never reused.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.search_citys_item, null);
		TextView city = (TextView) convertView.findViewById(R.id.city_name);
		ImageView citySelect = (ImageView) convertView.findViewById(R.id.city_has_select);
		String cityName = CITYES[position];
		city.setText(cityName);
		if (position==0) {
			citySelect.setVisibility(View.VISIBLE);
		}else{
			if (hasSelected(cityName)) {
				citySelect.setVisibility(View.VISIBLE);
			}else{
				citySelect.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private boolean hasSelected(String cityName) {
		boolean b=false;
		// Matching is exact through List.contains, so "北京市" in mCites would not mark the "北京" row.
		if (mCites.contains(cityName)) {
			b=true;
		}else{
			b=false;
		}
		return b;
	}

	
}
