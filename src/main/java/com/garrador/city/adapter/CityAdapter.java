/*
 * Adapts the list of saved city names into tiles and also acts as the item click listener.
 * initMData rebuilds mCitys: the located city comes first when there is one, then the non-empty
 * given cities, and an "add_more" sentinel always comes last. Tapping the sentinel opens
 * SearchActivity, and tapping a city sends message 1130 to mHandler. While isLongClickItem is
 * true, tiles show a delete icon that removes the city from the database and from mCitys. An
 * action of "set_my_direction" skips the located city, deletes rows with type "2" instead of "1",
 * and sends no city taps.
 */
package com.garrador.city.adapter;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.city.CitysActivity;
import com.garrador.city.SearchActivity;
import com.garrador.db.CitesDBHelper;
import com.garrador.util.StringUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.view.MyButtonView;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter implements  AdapterView.OnItemClickListener{
	
	private List<String> mCitys = new ArrayList<String>();
	
	private CitysActivity mContext = null;
	
	private Handler mHandler = null;
	
	/**
	 * This public flag is set from outside to enter delete mode, and cancelDeleteAction clears it
	 * and refreshes the tiles.
	 */
	public boolean isLongClickItem=false;
	
	private String action="";
	
	/**
	 * Used only in onItemClick to refuse opening the search screen once the list is full.
	 */
	private final int MAX_ADD_NUM=10;
	
	private final String ADD="add_more";
	private LayoutInflater inflater =null;
	
	private MyButtonView myButton=null;
	private CitesDBHelper citesDBHelper=null;
	private StateListDrawable myAddSelector=null;
	private StateListDrawable myCitySelector=null;
	/**
	 * This is true only when initMData put a located city at position 0, and getView uses it to
	 * mark that tile and hide its delete icon.
	 */
	private boolean hasLocalCity=false;
	
	public CityAdapter(CitysActivity context,Handler handler,List<String> citys, String action){
		this.mContext = context;
		this.action = action;
		this.mHandler=handler;
		this.inflater=LayoutInflater.from(mContext);
		this.myButton=new MyButtonView(context);
		this.citesDBHelper=new CitesDBHelper(mContext);
		// Both selectors are built once here and shared by every row that getView binds.
		myAddSelector=myButton.setSelector(mContext, new Integer[]{R.drawable.add_btn,
				R.drawable.add_btn_click,
				R.drawable.add_btn_click});
		myCitySelector=myButton.setSelector(mContext, new Integer[]{R.drawable.city_bg,
				R.drawable.city_bg_click,
				R.drawable.city_bg_click});
		// initMData iterates citys directly, so the constructor needs a non-null list.
		initMData(citys);
	}

	@Override
	public int getCount() {
		return mCitys.size();
	}

	@Override
	public Object getItem(int position) {
		return mCitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView=inflater.inflate( R.layout.citys_item, null);
		}
		String string = mCitys.get(position);
		TextView city = (TextView) convertView.findViewById(R.id.city);
		LinearLayout city_ly=(LinearLayout) convertView.findViewById(R.id.city_ly);
		TextView auto_loc = (TextView) convertView.findViewById(R.id.auto_loc);
		auto_loc.setVisibility(View.GONE);
		ImageView delete=(ImageView) convertView.findViewById(R.id.image_delete);
		// The background is cleared first because recycled rows may carry the other tile's
		// selector.
		city_ly.setBackgroundDrawable(null);
		if(ADD.equals(string)){
			city_ly.setBackgroundDrawable(myAddSelector);
			city.setText("");
			city.setTag(ADD);
			delete.setVisibility(View.GONE);
		}else{
			// When initMData has a located city it sits at position 0, and that entry cannot be deleted.
			if(position==0&&hasLocalCity&&!"set_my_direction".equals(action)){
				auto_loc.setVisibility(View.VISIBLE);
				delete.setVisibility(View.GONE);
			}else{
				// City tiles other than the located one show the delete icon only in delete mode.
				delete.setVisibility(isLongClickItem?View.VISIBLE:View.GONE);
			}
			city_ly.setBackgroundDrawable(myCitySelector);
			city.setText(string);
			city.setTag("city");
			// The listener reads the index back from the tag at click time, and
			// notifyDataSetChanged rebinds the tags after each removal so the indexes stay
			// aligned.
			delete.setTag(position);
			delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					FusionField.isSelectCity=true;
					int ind=Integer.parseInt(v.getTag().toString());
					String city_name=mCitys.get(ind);
					if("set_my_direction".equals(action)){
						citesDBHelper.deleteByCityName(city_name, "2");
					}else{
						citesDBHelper.deleteByCityName(city_name, "1");
					}
					mCitys.remove(ind);
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}
	
	public void reFreshView(List<String> citys){
		// A null or empty list is ignored, and the current tiles stay as they are.
		if(citys!=null&&citys.size()>0){
			initMData(citys);
			notifyDataSetChanged();
		}
	}
	
	private void initMData(List<String> citys){
		mCitys.clear();
		hasLocalCity=false;
		String localCity="";
		if(!"set_my_direction".equals(action)){//不是设置我的路线那么需要显示定位结果
			localCity=FusionField.locationInfo.getCity();
			if(!TextUtils.isEmpty(localCity)){
				// The character "市" is stripped from the located name, for example "武汉市" becomes
				// "武汉".
				localCity=localCity.replace("市", "");
				mCitys.add(localCity.trim());
				hasLocalCity=true;
			}
		}
		for(String str:citys){
			// Empty names are dropped, and so is the located name, so with the located city "武汉"
			// the list ["武汉","北京"] becomes [武汉, 北京, add_more].
			if(!StringUtil.isEmpty(str)&&!str.equals(localCity)){
				mCitys.add(str);
			}
		}
		if("set_my_direction".equals(action)&&mCitys.size()==0){
			mCitys.add("全国");//如果是设置我的路线，那么可以添加任何线路
		}
		// The sentinel is always last, so getCount is at least 1 and onItemClick finds it at
		// size-1.
		mCitys.add(ADD);
	}
	
	public void cancelDeleteAction(){
		if(isLongClickItem){
			isLongClickItem=false;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
		if(position+1==mCitys.size()){
			//判断最大添加
			if(isLongClickItem){
				cancelDeleteAction();
			}else{
				// The count excludes two entries, for example a located city plus 10 saved cities
				// plus the sentinel gives 12, 12-2=10, and the toast is shown.
				if(MAX_ADD_NUM==mCitys.size()-2){
					Toast.makeText(mContext, "最多添加"+MAX_ADD_NUM+"个城市", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.setClass(mContext, SearchActivity.class);
					// The current action is forwarded to SearchActivity as the "set_line" extra.
					intent.putExtra("set_line", action);
					mContext.startActivity(intent);
				}
			}
		}
		else{
			String tag=(String) view.getTag();
			if(!isLongClickItem||ADD.equals(tag)){
				TextView tv=(TextView) view.findViewById(R.id.city);
				// The city name is taken from the tile's displayed text, not from mCitys.
				String city=""+tv.getText();
				if(!"set_my_direction".equals(action)){
					mHandler.sendMessage(mHandler.obtainMessage(1130,
							city.trim()));
				}
			}
		}
	}
	
	/**
	 * This returns the live list, including the sentinel and any located city, so changes made by
	 * the caller alter what the adapter shows.
	 */
	public List<String> getCitys(){
		return mCitys;
	}
}
