/*
 * Binds a list of company records to rows showing name, line and a flag icon, and opens a
 * company's detail screen when a row is clicked. The flag depends on whether the company's area
 * equals the code passed at construction. reFreshView replaces the rows and reMoreView appends to
 * them; both route the change notification through mHandler, which handles it on the thread that
 * built the adapter. onItemClick reads the row position from the tag that getView stores on each
 * row.
 */
package com.garrador.company.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.company.bean.CompanyBean;
import com.garrador.util.IntentUtil;
import com.garrador.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CompaniesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	
	private List<CompanyBean> mData = new ArrayList<CompanyBean>();
	private Context mContext = null;
	private LayoutInflater inflater = null;
	public List<String> mCompanyIds = new ArrayList<String>();
	private Handler pHandler = null;
    private String mCode;
    

    public CompaniesAdapter(Context mContext, List<CompanyBean> data, Handler handler, String code) {
		super();
		this.mContext = mContext;
		mData.clear();
		inflater = LayoutInflater.from(mContext);
		pHandler = handler;
		// A non-null list becomes the adapter's own storage, so the later clear and addAll calls
		// in reFreshView and reMoreView also change that caller's list; null leaves the empty
		// list.
		if(data != null ){
			mData = data;
		}
		mCode = code;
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
    public View getView(int position, View view, ViewGroup parent) {
    	
    	final CompanyBean bean = mData.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.company_list_item, null);
        }
        
        TextView company_name = (TextView) view.findViewById(R.id.company_name);
        company_name.setText(bean.getCompanyName());
        TextView company_line = (TextView) view.findViewById(R.id.company_line);
        company_line.setText(bean.getCompanyLine());
        
        // Rewritten on every bind so a recycled row always carries the position it currently
        // shows.
        view.setTag(position);
        
        ImageView company_flag = (ImageView) view.findViewById(R.id.company_flag);
        company_flag.setImageDrawable(null);
        Drawable draw = null;
        // An empty or null code always picks the other-company icon; e.g. code "A" with area "A"
        // gives the local icon, and area "B" gives the other one.
        if(!StringUtil.isEmpty(mCode) && mCode.equals(bean.getArea())){
        	draw = mContext.getResources().getDrawable(R.drawable.local_company);
        }else {
        	draw = mContext.getResources().getDrawable(R.drawable.company_other);
        }
        company_flag.setImageDrawable(draw);
        
    
        return view;
    }
    
    public void reFreshView(List<CompanyBean> list){
    	mData.clear();
    	reMoreView(list);
    }
    
    /**
     * A null list does nothing, not even a notification.
     */
    public void reMoreView(List<CompanyBean> list){
    	if(list != null ){
    		mData.addAll(list);
    		mHandler.sendEmptyMessage(0);
    	}
    }
	
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case 0:
				notifyDataSetInvalidated();
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
		Integer position = (Integer) v.getTag();
		if(position != null ){
			CompanyBean bean = mData.get(position);
			IntentUtil.gotoCompanyDetailActivity(mContext, bean);
		}
	}
}
