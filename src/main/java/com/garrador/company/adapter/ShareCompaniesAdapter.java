package com.garrador.company.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.company.bean.CompanyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要分享的合作公司。每行是CompanyDBHelper.select分好的一组：并排的一两家公司，
 * 或一条地区分隔行(type为"0"，没有公司id，describe为分隔文字)。
 * 点选公司把它的id加入或移出mCompanyIds，选中的公司换底色。
 */
public class ShareCompaniesAdapter extends BaseAdapter {

	private List<List<CompanyBean>> mData = new ArrayList<List<CompanyBean>>();
	private LayoutInflater inflater = null;
	private Context mContext = null;
	/** 选中的公司id */
	public List<String> mCompanyIds = new ArrayList<String>();
	/** 是否显示复选框 */
	private boolean isShowBox = true;

	public ShareCompaniesAdapter(Context context, List<List<CompanyBean>> data) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		if (data != null) {
			mData = data;
		}
	}

	public void setShowBox(boolean isShowBox) {
		this.isShowBox = isShowBox;
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.share_company_list_item, null);
		}
		List<CompanyBean> companys = mData.get(position);
		CompanyBean first = companys.get(0);
		TextView title = (TextView) convertView.findViewById(R.id.company_local_title);
		View leftView = convertView.findViewById(R.id.left_view);
		View rightView = convertView.findViewById(R.id.right_view);
		// 分隔行
		if (first.getCompanyId() == null) {
			title.setVisibility(View.VISIBLE);
			title.setText(first.getDescribe());
			leftView.setVisibility(View.GONE);
			rightView.setVisibility(View.GONE);
			return convertView;
		}
		title.setVisibility(View.GONE);
		setItemView(leftView, (TextView) convertView.findViewById(R.id.left_item_name),
				(TextView) convertView.findViewById(R.id.left_item_line),
				(CheckBox) convertView.findViewById(R.id.left_item_check_box), first);
		if (companys.size() > 1) {
			setItemView(rightView, (TextView) convertView.findViewById(R.id.right_item_name),
					(TextView) convertView.findViewById(R.id.right_item_line),
					(CheckBox) convertView.findViewById(R.id.right_item_check_box), companys.get(1));
		} else {
			rightView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private void setItemView(View itemView, TextView name, TextView line, CheckBox checkBox, CompanyBean bean) {
		final String companyId = bean.getCompanyId();
		boolean isSelected = mCompanyIds.contains(companyId);
		itemView.setVisibility(View.VISIBLE);
		itemView.setBackgroundColor(mContext.getResources().getColor(
				isSelected ? R.color.my_company_bg : R.color.my_company_item_bg));
		name.setText(bean.getCompanyName());
		line.setText(bean.getCompanyLine());
		checkBox.setVisibility(isShowBox ? View.VISIBLE : View.GONE);
		checkBox.setChecked(isSelected);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mCompanyIds.remove(companyId)) {
					mCompanyIds.add(companyId);
				}
				notifyDataSetChanged();
			}
		};
		itemView.setOnClickListener(listener);
		checkBox.setOnClickListener(listener);
	}
}
