/*
 * Binds each CitySearchBean to one row that can show a header and a block of city names. A
 * non-empty flag longer than one character is shown as header text, while a single-character flag
 * is shown in the letter row instead. The bean's cityList fills the fixed city slots already
 * present in the row layout, and isSelected decides which slots show a check icon.
 */
package com.garrador.city.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.city.bean.CitySearchBean;

import java.util.ArrayList;
import java.util.List;

public class AllCityAdapter extends BaseAdapter{
	
	private Context mContext=null;
	
	private Handler mHandler=null;
	
	private List<CitySearchBean> cityList = null;
	
	private LayoutInflater inflater=null;

	public AllCityAdapter(Context context,Handler handler,
			List<CitySearchBean> cityList){
		this.mContext=context;
		this.mHandler=handler;
		// A null list becomes an empty list, so getCount returns 0 instead of failing.
		if(cityList==null){
			this.cityList=new ArrayList<CitySearchBean>();
		}else{
			this.cityList=cityList;
		}
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView=inflater.inflate( R.layout.all_city_item, null);
		}
		CitySearchBean bean=(CitySearchBean) cityList.get(position);
		// The row's tag holds its position, and it is reset on every bind because rows are
		// recycled.
		convertView.setTag(position);
		// 这一部分作为分割
		TextView flag = (TextView) convertView.findViewById(R.id.city_flag);
		View abcView = convertView.findViewById(R.id.abc_view);
		View cityView = convertView.findViewById(R.id.city_view);
		
		// Flag length chooses the header style, for example "热门" (length 2) shows in city_flag
		// while "A" shows in the abc row.
		if (!TextUtils.isEmpty(bean.flag)) {
			// cityView is hidden here first and is shown again below only when the bean has
			// cities.
			cityView.setVisibility(View.GONE);
			if (bean.flag.length()>1) {
				flag.setText(bean.flag);
				flag.setVisibility(View.VISIBLE);
				abcView.setVisibility(View.GONE);
			}else{
				flag.setText("");
				flag.setVisibility(View.GONE);
				abcView.setVisibility(View.VISIBLE);
				TextView abc = (TextView) convertView.findViewById(R.id.abc);
				abc.setText(bean.flag);
			}
		}else{
			abcView.setVisibility(View.GONE);
			flag.setVisibility(View.GONE);
		}
		
		// With no cities, cityView keeps whatever visibility the flag branch above gave it.
		if(bean.cityList==null||bean.cityList.length<=0){
			
		}else{
			cityView.setVisibility(View.VISIBLE);
			LinearLayout llt=(LinearLayout) convertView.findViewById(R.id.my_city_ly);
			RelativeLayout cityLine;
			// The number of slots comes from the layout, so if there are 3 slots and 5 cities,
			// only the first 3 cities appear.
			int len=llt.getChildCount();
			for(int n=0;n<len;n++){
				cityLine=(RelativeLayout) llt.getChildAt(n);
				// Slots past the bean's city count are blanked and hidden so a recycled row cannot
				// show names left from an earlier bind.
				if(n<bean.cityList.length){
					((TextView)cityLine.getChildAt(0)).setText(bean.cityList[n]);
					cityLine.setTag(bean.cityList[n]);
					cityLine.setVisibility(View.VISIBLE);
					ImageView iv=(ImageView) cityLine.getChildAt(1);
					// isSelected is read in parallel with cityList, and a null entry counts as not
					// selected.
					if(bean.isSelected[n]!=null&&bean.isSelected[n]){
						iv.setVisibility(View.VISIBLE);
					}else{
						iv.setVisibility(View.GONE);
					}
				}else{
					((TextView)cityLine.getChildAt(0)).setText("");
					cityLine.setTag("");
					cityLine.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
}
