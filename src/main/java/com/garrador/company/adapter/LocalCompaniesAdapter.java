/*
 * Binds company records to rows whose icon, star, friends line and action button depend on the
 * record's org_type and registration flag, and opens a company's detail screen on row click.
 * Depending on the record, the action opens a confirm dialog that sends an add-company request,
 * the report screen for the company, or the manual adding screen. The caller's handler receives
 * message 110 when the constructor gets no data, 1 after every row bind, and 222 when building or
 * sending the request throws. The add-company request is also built with that handler. The
 * caller's ProgressDialog is shown before the request is sent.
 */
package com.garrador.company.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.company.LocalCompanyReportActivity;
import com.garrador.company.bean.CompanyBean;
import com.garrador.company.request.AddCompanyRequest;
import com.garrador.util.DateUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.httputils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalCompaniesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	
	private List<CompanyBean> mData = new ArrayList<CompanyBean>();
	private Context mContext = null;
	private LayoutInflater inflater = null;
	public List<String> mCompanyIds = new ArrayList<String>();
	private Handler handler = null;
	private ProgressDialog mLoadingDialog = null;

	public LocalCompaniesAdapter(Context mContext, List<CompanyBean> listdata, Handler handler, ProgressDialog mLoadingDialog) {
		super();
		this.mContext = mContext;
		mData.clear();
		inflater = LayoutInflater.from(mContext);
		this.handler = handler;
		this.mLoadingDialog = mLoadingDialog;
		// Null or empty input keeps the adapter's own empty list and sends 110 at once; otherwise
		// the caller's list itself becomes the storage.
		if(listdata == null || listdata.size() == 0){
			this.handler.sendEmptyMessage(110);
		}else {
			mData = listdata;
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
        
        // onItemClick reads this position tag to find the clicked company.
        convertView.setTag(position);
        
        ImageView company_flag = (ImageView) convertView.findViewById(R.id.company_flag);
        company_flag.setImageDrawable(null);
        Drawable draw = null;
        
        TextView company_action_text = (TextView) convertView.findViewById(R.id.company_action_text);
        TextView company_about_friends = (TextView) convertView.findViewById(R.id.company_about_friends);
        TextView star = (TextView) convertView.findViewById(R.id.company_credit_index);
        
        String org_type = bean.getOrg_type();
        final String is_registered = bean.getIs_registered();
        // An org_type other than "0", "1", "2" or "3" matches no branch and leaves draw null, so
        // the flag shows no icon.
        if("1".equals(org_type)){
        	company_about_friends.setVisibility(View.GONE);
        	star.setVisibility(View.VISIBLE);
        	company_action_text.setVisibility(View.VISIBLE);
        	draw = mContext.getResources().getDrawable(R.drawable.recommend_company);
        	company_action_text.setText("添加");
        	company_action_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//添加合作关系
					addCompanyDialog(bean);
				}
			});
        }else if("0".equals(org_type)){
        	company_about_friends.setVisibility(View.GONE);
        	star.setVisibility(View.GONE);
        	draw = mContext.getResources().getDrawable(R.drawable.my_company);
        	// Only a registered company of this type gets the action, which opens the report
        	// screen with the company's id as the "companyId" extra.
        	if("1".equals(is_registered)){
        		company_action_text.setVisibility(View.VISIBLE);
        		company_action_text.setText("报到");
        		company_action_text.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					//导到报到界面
    					Intent intent = new Intent();
    					intent.putExtra("companyId", bean.getCompanyId());
    					intent.setClass(mContext, LocalCompanyReportActivity.class);
    					mContext.startActivity(intent);
    				}
    			});
        	}else {
        		company_action_text.setVisibility(View.GONE);
        	}
        }else if("2".equals(org_type) || "3".equals(org_type)){
        	star.setVisibility(View.GONE);
            draw = mContext.getResources().getDrawable(R.drawable.my_friend);
            String about_friends = bean.getFriendNames();
            // Null or empty friend names hide the friends line.
            if(about_friends != null && !"".equals(about_friends)){
            	company_about_friends.setVisibility(View.VISIBLE); 
            	// Only the first 40 characters follow the prefix; e.g. a 55-character list shows
            	// characters 0 to 39.
            	if(about_friends.length() > 40){
            		company_about_friends.setText("相关好友："+about_friends.substring(0, 40));
            	}else {
            		company_about_friends.setText("相关好友："+about_friends);
				}
            }else {
            	company_about_friends.setVisibility(View.GONE);
			}
        	if("2".equals(org_type)){
        		company_action_text.setVisibility(View.VISIBLE);
        		// Both cases show the same label. A registered company gets the confirm dialog;
        		// any other opens the manual adding screen with this record.
        		if("1".equals(is_registered)){//已注册的
                	company_action_text.setText("添加");
                	company_action_text.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						addCompanyDialog(bean);
    						//添加合作关系
    					}
    				});
                }else {
                	company_action_text.setText("添加");
                	company_action_text.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						//跳转到手工添加页面
    						IntentUtil.gotoManuallyActivity(mContext,bean);
    					}
    				});
                }
        	}else if("3".equals(org_type)){
        		company_action_text.setVisibility(View.GONE);
        	}
        }
        company_flag.setImageDrawable(draw);
        
        // Sent on every bind, so the caller's handler gets one message 1 per row drawn, including
        // re-binds while scrolling.
        handler.sendEmptyMessage(1);
    
        return convertView;
    }
    
	/**
	 * 添加公司
	 */
	private void addCompanyDialog(final CompanyBean companyBean) {
		// Only the positive button sends the request; the negative one just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("建立合作");
		builder.setMessage("建立合作后，您可以看到对方详细信息，同时开放位置");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					mLoadingDialog.setMessage("正在添加,请稍候...");
					mLoadingDialog.show();
					AddCompanyRequest addcompany = new AddCompanyRequest(mContext,handler);
					// The friend name sent is the text before the first "、" separator, e.g. "A、B"
					// gives "A"; a null or empty value falls back to a fixed name.
					String friendUserName = companyBean.getFriendNames();
					if(friendUserName != null && !"".equals(friendUserName)){
						if(friendUserName.contains("、")){
							friendUserName = friendUserName.substring(0,friendUserName.indexOf("、"));
						}
					}else {
						friendUserName = "示例助手";
					}
					// Org_type "1" passes "2" as the fourth argument, and every other type passes
					// "1".
					if("1".equals(companyBean.getOrg_type())){
						addcompany.createPara(companyBean.getCompanyId(),true,friendUserName,"2",null);
					}else {
						addcompany.createPara(companyBean.getCompanyId(), true, friendUserName, "1", null);
					}
					HttpUtils.sendGetRequest(addcompany);
				} catch (Exception e) {
					LogUtil.e("gxb", "LocalCompaniesAdapter中执行addCompanyDialog方法时出错了,错误时间="
							+ DateUtil.getNowDate() + "原因==" + e.getMessage());
					handler.sendEmptyMessage(222);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
		// Uses the position stored in the row tag by getView rather than the index argument; a row
		// with no tag is ignored.
		Integer position = (Integer) v.getTag();
		if(position != null ){
			CompanyBean bean = mData.get(position);
			IntentUtil.gotoCompanyDetailActivity(mContext, bean);
		}
	}
}
