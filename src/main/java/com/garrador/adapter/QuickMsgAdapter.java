/*
 * Shows reply messages as a selectable list that can be paired with a second instance through
 * setOtherAdapter, so selecting a row here clears the selection there. In non-history mode a row's
 * text comes from quickInfo by the row's numeric id, falling back to the bean's own message.
 * Selecting a row copies its message into the EditText. New lists are staged in cache and swapped
 * in by mHandler.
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
import com.garrador.bean.ReplayBean;

import java.util.ArrayList;
import java.util.List;

public class QuickMsgAdapter extends BaseAdapter {

	private Context mContext = null;

	private List<ReplayBean> mData = new ArrayList<ReplayBean>();

	private List<ReplayBean> cache = new ArrayList<ReplayBean>();

	/**
	 * -1 means no row is selected; the field is public and can also be set through reFresh.
	 */
	public int mCurrentSelected = -1;

	private QuickMsgAdapter otherAdapter = null;

	private EditText inputData = null;

	private Resources resources = null;

	private String[] quickInfo = null;

	public boolean mIshistory = false;

	public QuickMsgAdapter(Context context, List<ReplayBean> data,
			EditText input_msg, boolean isHistory) {
		mContext = context;
		inputData = input_msg;
		mIshistory = isHistory;
		resources = mContext.getResources();
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
	}

	public QuickMsgAdapter(Context context, List<ReplayBean> data,
			EditText input_msg, boolean isHistory, String[] quickInfo) {
		mContext = context;
		inputData = input_msg;
		mIshistory = isHistory;
		resources = mContext.getResources();
		this.quickInfo = quickInfo;
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
	}

	public void setOtherAdapter(QuickMsgAdapter oa) {
		otherAdapter = oa;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ReplayBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.impress_msg_item_layout, null);
		}
		TextView msg = (TextView) view.findViewById(R.id.msg);
		ReplayBean replayInfo=mData.get(index);
		int ind=-1;
		if(!mIshistory)
		try {
			// Ids are 1-based: id "2" shows quickInfo[1]. An id past quickInfo's end, a
			// non-numeric id, or a null quickInfo (from the first constructor) leaves ind at -1,
			// and the row shows getMsg().
			ind=Integer.parseInt(replayInfo.getId())-1;
			if(ind>=quickInfo.length)
			{
				ind=-1;
			}
		} catch (Exception e) {
			ind=-1;
			e.printStackTrace();
		}
		msg.setText(ind==-1?replayInfo.getMsg():quickInfo[ind]);
		chanageView(msg, index);
		// The tag carries the row's position to the listener, which reads it back from the clicked
		// view.
		view.setTag(index);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int ind = (Integer) v.getTag();
				if (mCurrentSelected == ind) {
					mCurrentSelected = -1;
				} else {
					mCurrentSelected = ind;
					// setOtherAdapter must have been called before a row is first selected,
					// because the paired adapter is cleared here.
					otherAdapter.refreshView(-1);
				}
				notifyDataSetChanged();
				// Deselecting leaves the input text as it is; only a new selection overwrites it.
				if (mCurrentSelected != -1) {
					inputData.setText(mData.get(ind).getMsg());
				}
			}
		});
		return view;
	}

	private void chanageView(TextView tv, int id) {
		if (mCurrentSelected == id) {
			tv.setBackgroundResource(R.drawable.kuaijie_click);
			tv.setTextColor(resources.getColor(R.color.white));
		} else {
			tv.setBackgroundResource(R.drawable.kuaijie);
			tv.setTextColor(resources.getColor(R.color.black));
		}
	}

	private void refreshView(int selectIndex) {
		mCurrentSelected = selectIndex;
		notifyDataSetChanged();
	}

	public void reFresh(int selectIndex) {
		refreshView(selectIndex);
	}

	public void reFreshList(List<ReplayBean> data) {
		if (data != null) {
			cache.clear();
			cache.addAll(data);
			mHandler.sendEmptyMessage(0);
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mData.clear();
				mData.addAll(cache);
				// Invalidated rather than changed, so the list view treats the old data as gone.
				notifyDataSetInvalidated();
				break;
			}
		}
	};

}
