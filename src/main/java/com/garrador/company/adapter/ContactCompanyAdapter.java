/*
 * Lists phone contacts as rows of a default icon, a cleaned name and a cleaned number. Each row
 * has an action text that opens the manual company-adding screen, prefilled from that contact.
 * Rows keep a ViewHolder in the view tag, so findViewById runs only when a row is first inflated.
 * The constructor copies the contacts. reFreshList replaces them and posts message -1, which
 * mHandler turns into notifyDataSetChanged on the thread that built the adapter.
 */
package com.garrador.company.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.company.bean.CompanyBean;
import com.garrador.contacts.bean.ContactItemBean;
import com.garrador.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactCompanyAdapter extends BaseAdapter{

    public Context mContext = null;
    /**
     * Decoded once in the constructor and shared by every row's icon.
     */
    private Bitmap bmp = null;
    private List<ContactItemBean> data = new ArrayList<ContactItemBean>();
    private LayoutInflater inflater = null;
    
    public ContactCompanyAdapter(Context context,List<ContactItemBean> Mydata) {
        super();
        this.mContext = context;
        this.bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_friend_icon);
        if(Mydata !=null){
        	data.addAll(Mydata);
        }
        inflater = LayoutInflater.from(mContext);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
        	convertView = inflater.inflate(R.layout.local_contact_item,null);
        	viewHolder = new ViewHolder();
        	// initView runs only for newly inflated rows, so the icon bitmap and the visible
        	// action text are set once per view, not on each bind.
        	initView(convertView,viewHolder);
        	convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
       
		final ContactItemBean contactItem = data.get(position);
		final String displayName = fliterNumber(contactItem.getDisplayName());
		viewHolder.name.setText(displayName);
		final String number = fliterNumber(contactItem.getNumber());
		viewHolder.number.setText(number);
		
		viewHolder.actionText.setText("添加合作");
		viewHolder.actionText.setTag(position);
		// A new listener is set on every bind and captures this position's cleaned name and
		// number, so a recycled row never submits an earlier contact.
		viewHolder.actionText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到手工添加页面
				CompanyBean bean = new CompanyBean();
				bean.setContact_name(displayName);
				bean.setContact_mobile(number);
				IntentUtil.gotoManuallyActivity(mContext, bean);
			}
		});

		return convertView;
    }
    
	private void initView(View convertView, ViewHolder viewHolder) {
		viewHolder.icon = (ImageView) convertView.findViewById(R.id.header_icon);
		viewHolder.icon.setImageBitmap(bmp);
		
		viewHolder.name = (TextView) convertView.findViewById(R.id.display_name);
		viewHolder.number = (TextView) convertView.findViewById(R.id.show_number);
		
		viewHolder.actionText = (TextView) convertView.findViewById(R.id.action_text);
		viewHolder.actionText.setVisibility(View.VISIBLE);

	}
	
	/**
	 * Removes every "+86" and every space; e.g. "+86 138 0000" becomes "1380000". Null or empty
	 * input is returned unchanged. It is applied to names as well as numbers.
	 */
	private String fliterNumber(String display){
		if(!TextUtils.isEmpty(display)){
			display = display.replace("+86", "");
			display = display.replace(" ", "");
		}
		return display;
	}
	
	private class ViewHolder{
		private ImageView icon;
		private TextView name;
		private TextView number;
		private TextView actionText;
	}
	
	
	
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case -1:
				notifyDataSetChanged();
				break;
			}
		};
	};

	public void reFreshList(List<ContactItemBean> allContactList) {
		// A null list is ignored and sends no notification.
		if(allContactList != null ){
			data.clear();
			data.addAll(allContactList);
			mHandler.sendEmptyMessage(-1);
		}
	}
}
