/*
 * Lists companies, each with the same icon and a checkbox, and tracks the selected company ids in
 * the static mSelectedView map, which other code can read. The constructor clears the map and
 * preselects the given id, so creating a new adapter resets the selection for every reader of the
 * map. Tapping the checkbox or anywhere else on the row updates the map. Each change, and every
 * row bind, sends message 1 to the caller's handler.
 */
package com.garrador.company.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.company.bean.CompanyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalCompanyReportAdapter extends BaseAdapter {

	private List<CompanyBean> mData = new ArrayList<CompanyBean>();
	private String companyId = "";
	private Context mContext = null;
	private LayoutInflater inflater = null;
	public List<String> mCompanyIds = new ArrayList<String>();
	private Handler handler = null;
	/**
	 * Used as a set: each key maps to itself and only presence is checked. Because it is static,
	 * all instances share one selection.
	 */
	public static Map<String,String> mSelectedView = new HashMap<String, String>();

	public LocalCompanyReportAdapter(Context mContext,Handler handler, List<CompanyBean> listdata, String companyId) {
		super();
		this.mContext = mContext;
		mData.clear();
		inflater = LayoutInflater.from(mContext);
		this.handler = handler;
		// Null or empty input sends 110 and leaves the adapter's own empty list; otherwise the
		// caller's list itself is stored.
		if (listdata == null || listdata.size() == 0) {
			this.handler.sendEmptyMessage(110);
		} else {
			mData = listdata;
		}
		this.companyId = companyId;
		// the given company starts out selected
		mSelectedView.clear();
		if(companyId != null){
			mSelectedView.put(companyId,companyId);
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CompanyBean bean = mData.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.company_list_item, null);
		}

		TextView company_name = (TextView) convertView.findViewById(R.id.company_name);
		company_name.setText(bean.getCompanyName());
		TextView company_line = (TextView) convertView.findViewById(R.id.company_line);
		company_line.setText(bean.getCompanyLine());

		convertView.setTag(position);

		ImageView company_flag = (ImageView) convertView.findViewById(R.id.company_flag);
		company_flag.setImageDrawable(null);
		Drawable draw = null;
		
		draw = mContext.getResources().getDrawable(R.drawable.my_company);
		company_flag.setImageDrawable(draw);
		
		// This local holds the row's id and hides the companyId field for the rest of getView.
		final String companyId = bean.getCompanyId();
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.company_action_check);
		checkBox.setVisibility(View.VISIBLE);
		// Set from the map on every bind, since a recycled checkbox still shows the previous row's
		// state.
		if(mSelectedView.get(companyId) != null ){
			checkBox.setChecked(true);
		}else {
			checkBox.setChecked(false);
		}
		
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				// By the time onClick runs, the checkbox has already toggled, so isChecked gives
				// the new state to copy into the map.
				if(cb.isChecked()){
					mSelectedView.put(companyId,companyId);
				}else {
					mSelectedView.remove(companyId);
				}
				
				handler.sendEmptyMessage(1);
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row tap toggles the map and the checkbox together; e.g. a selected id is
				// removed and its box unchecked.
				if(mSelectedView.get(companyId) != null ){
					mSelectedView.remove(companyId);
					checkBox.setChecked(false);
				}else {
					mSelectedView.put(companyId,companyId);
					checkBox.setChecked(true);
				}
				handler.sendEmptyMessage(1);
			}
		});

		handler.sendEmptyMessage(1);

		return convertView;
	}
}
