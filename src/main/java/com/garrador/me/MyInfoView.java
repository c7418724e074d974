/*
 * Builds the rows of the user's info list. createGroupView inflates an empty group container.
 * createGroupItemView inflates one row from a MoreGroupItemBean, picks its icon or text from the
 * bean's module string, and wires a click that opens the screen for that module. The message row
 * also publishes its unread-count view through FusionField.mMessageSumTextView, so the count can
 * be shown and cleared from elsewhere.
 */
package com.garrador.me;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrador.BaseApplication;
import com.garrador.R;
import com.garrador.bean.MoreGroupItemBean;
import com.garrador.more.WebViewActivity;
import com.garrador.mymessage.TabMessageActivity;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;

public class MyInfoView {

	public LinearLayout createGroupView(Context context) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.more_layout_group, null);
		return view;
	}

	public LinearLayout createGroupItemView(final Context context, final MoreGroupItemBean mgi, final Handler handler) {
		LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tab_layout_item, null);
		ImageView logo = (ImageView) item.findViewById(R.id.more_layout_item_logo);
		TextView title = (TextView) item.findViewById(R.id.more_layout_item_name);
		String trimmedTitle = mgi.getTitle().trim();
		title.setText(trimmedTitle);
		String module = mgi.getModule();
		if ("my_message".equals(module)) {
			// This is a static reference, so the badge that other code and the click handler
			// update belongs to the my_message row built most recently.
			FusionField.mMessageSumTextView = (TextView) item.findViewById(R.id.msg_num);
			// A positive count is shown as its number, for example 3 shows "3"; zero or less hides
			// the badge.
			if (BaseApplication.MESSAGE_COUNT > 0) {
				FusionField.mMessageSumTextView.setVisibility(View.VISIBLE);
				FusionField.mMessageSumTextView.setText(BaseApplication.MESSAGE_COUNT + "");
			} else {
				FusionField.mMessageSumTextView.setVisibility(View.GONE);
			}
			logo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tab_my_info_message));
		} else if ("my_qrcode".equals(module)) {
			logo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tab_my_info_qrcode));
		} else if ("mycard".equals(module)) {
			logo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tab_my_info_self));
		} else if ("mycarInfo".equals(module)) {
			logo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tab_my_info_my_car));
		} else if ("addyear".equals(module)) {
			logo.setVisibility(View.GONE);
			TextView years = (TextView) item.findViewById(R.id.add_luge_years);
			years.setVisibility(View.VISIBLE);
			years.setText(FusionField.mUserInfo.getOpen_year() + "年");
		} else if ("webview".equals(module)) {
			logo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tab_my_info_grade));
		} else {
			logo.setVisibility(View.GONE);
		}
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = mgi.getUrl();
				String module = mgi.getModule().trim();
				LogUtil.d("wzz", "module : " + module);
				if ("my_message".equals(module)) {
					// Opening messages counts them as read: the global count is reset and the
					// badge hidden before the message screen starts.
					BaseApplication.MESSAGE_COUNT = 0;
					FusionField.mMessageSumTextView.setVisibility(View.GONE);
					Intent intent = new Intent();
					intent.setClass(context, TabMessageActivity.class);
					context.startActivity(intent);
				} else if ("my_qrcode".equals(module)) {
					Intent intent = new Intent();
					intent.setClass(context, MyQrCodeActivity.class);
					context.startActivity(intent);
				} else if ("mycard".equals(module)) {
					Intent intent = new Intent();
					intent.setClass(context, MySelfInfoActivity.class);
					context.startActivity(intent);
				} else if ("mycarInfo".equals(module)) {
					Intent intent = new Intent();
					intent.setClass(context, MyCarInfoActivity.class);
					context.startActivity(intent);
				} else if ("my_grades".equals(module)) {
					Intent intent = new Intent();
					intent.setClass(context, MyGradesActivity.class);
					context.startActivity(intent);
				} else if ("webview".equals(module) && !TextUtils.isEmpty(url)) {
					Intent intent = new Intent();
					intent.setClass(context, WebViewActivity.class);
					intent.putExtra("tittle", mgi.getTitle());
					intent.putExtra("url", url);
					context.startActivity(intent);
				}
			}
		});

		return item;
	}

}
