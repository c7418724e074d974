package com.garrador.city.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.city.bean.CitySearchBean;
import com.garrador.util.CityUtil;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results are kept in a private copy, so later changes to the caller's list do not affect
 * it.
 */
public class CitySearchAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private List<CitySearchBean> searchList = new ArrayList<CitySearchBean>();

	private Context mContext = null;

	private Handler mHandler = null;
	
	private LayoutInflater inflater = null;
	
	private String queryType=null;

	public CitySearchAdapter(Context context, Handler handler, List<CitySearchBean> data, String queryType) {
		this.mHandler = handler;
		this.mContext = context;
		this.queryType=queryType;
		if (data != null) {
			searchList.addAll(data);
		}
		inflater=LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return searchList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CitySearchBean citySearchInfo = (CitySearchBean) searchList.get(position);
		if (convertView == null) {
			convertView=inflater.inflate( R.layout.search_city_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.city);
		tv.setText(citySearchInfo.city);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		CitySearchBean citySearchInfo = (CitySearchBean) searchList.get(position);
		// The tapped city is saved under queryType before message 0 goes to the outer handler. A route
		// city ("2") marks the route changed, so CitysActivity sends it, as SearchActivity.saveCity does.
		if ("2".equals(queryType)) {
			FusionField.isSelectCity = true;
		}
		CityUtil.saveCity(mContext, citySearchInfo.city, queryType);
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * A null list is ignored, while an empty list clears the results. The update and notify are
	 * posted to the inner handler, so they run on the looper of the thread that created the adapter.
	 */
	public void reFreshView(List<CitySearchBean> list){
		if(list!=null){
			handler.obtainMessage(1, new ArrayList<CitySearchBean>(list)).sendToTarget();
		}
	}
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				searchList.clear();
				searchList.addAll((List<CitySearchBean>) msg.obj);
				CitySearchAdapter.this.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};};
}
