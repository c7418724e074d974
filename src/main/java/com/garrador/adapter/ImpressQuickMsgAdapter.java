/*
 * Shows short text messages as a single-choice list tied to an EditText. Tapping a row selects it
 * and copies its text into the field; tapping the selected row again clears both. New lists go
 * through reFreshView into cache, and mHandler then moves them into data and redraws the list.
 */
package com.garrador.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.garrador.R;

import java.util.ArrayList;
import java.util.List;

public class ImpressQuickMsgAdapter extends BaseAdapter {

	private List<String> data = new ArrayList<String>();

	private List<String> cache = new ArrayList<String>();

	/**
	 * Holds at most one entry, the selected position as a string, because each click clears it
	 * before adding.
	 */
	private List<String> selected = new ArrayList<String>();

	/**
	 * -1 means nothing is selected; chanageView compares each row's position with this value to
	 * pick the colors.
	 */
	private int mCurrentSelect = -1;

	private Context mContext = null;

	private Resources resources = null;

	private EditText edit = null;

	public ImpressQuickMsgAdapter(Context context, EditText my_content) {
		mContext = context;
		edit = my_content;
		resources = mContext.getResources();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call, so convertView is never reused.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.impress_msg_item_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.msg);
		chanageView(tv, position);
		tv.setText(data.get(position));
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selected.clear();
				if (position == mCurrentSelect) {
					mCurrentSelect = -1;
					edit.setText("");
				} else {
					mCurrentSelect = position;
					selected.add(String.valueOf(position));
					edit.setText(data.get(position));
				}
				notifyDataSetChanged();
			}
		});
		return view;
	}

	private void chanageView(TextView tv, int position) {
		if (position == mCurrentSelect) {
			tv.setBackgroundColor(resources.getColor(R.color.text_btn_back));
			tv.setTextColor(resources.getColor(R.color.white));
		} else {
			tv.setBackgroundColor(resources.getColor(R.color.white));
			tv.setTextColor(resources.getColor(R.color.black));
		}
	}

	public void reFreshView(List<String> list) {
		if (list != null) {
			cache.clear();
			cache.addAll(list);
			mHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Returns the text of the selected row, or an empty string when nothing is selected.
	 */
	public String getSelectMsg()
	{
		String str="";
		for(String i:selected)
		{
			str+=data.get(Integer.valueOf(i));
		}
		return str;
	}

	/**
	 * A Handler created without a Looper is bound to the thread that constructs the adapter, so
	 * the swap of cache into data runs on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				data.clear();
				data.addAll(cache);
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
}
