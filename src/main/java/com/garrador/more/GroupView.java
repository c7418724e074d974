/*
 * Builds the rows of the "more" page. createGroupView inflates an empty group container, and
 * createGroupItemView inflates one row for a MoreGroupItemBean. A row's icon is picked by matching
 * its trimmed title against fixed labels. Its click target is picked by the bean's module and url.
 * Known modules open app activities. For other modules that carry both a module and a url,
 * "webview" opens WebViewActivity (or IntentUtil's recruit page for one title), and any other
 * value opens the url through an ACTION_VIEW intent.
 */
package com.garrador.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.bean.MoreGroupItemBean;
import com.garrador.guide.GuideActivity;
import com.garrador.util.IntentUtil;

/**
 * 分组视图
 *
 */
public class GroupView {
	public GroupView(){
	}
	
	/**
	 * 创建一个分组对象
	 * @return
	 */
	public  LinearLayout createGroupView(Context context){		
		// Inflated with a null parent, so the root's layout params apply only once the caller adds
		// it to a parent.
		LinearLayout group =(LinearLayout)LayoutInflater.from(context).inflate(R.layout.more_layout_group, null);		
		return group;
	}
	
	/**
	 * 创建一个分组里面的子节点
	 * @param context
	 * @param mgi
	 * @param handler
	 * @return
	 */
	public LinearLayout createGroupItemView(final Context context,final MoreGroupItemBean mgi,final Handler handler){
		LinearLayout groupItem  =(LinearLayout) LayoutInflater.from(context).inflate(R.layout.tab_layout_item, null);
		ImageView logo = (ImageView) groupItem.findViewById(R.id.more_layout_item_logo);
		TextView title = (TextView) groupItem.findViewById(R.id.more_layout_item_name);
		// The title is trimmed so labels with stray spaces still match below. The WebView "tittle"
		// extras pass the untrimmed getTitle value.
		final String title1 = mgi.getTitle().trim();
		title.setText(title1);
		// A title matching none of the fixed labels falls through to the more_my_info icon.
		if ("招募司机".equals(title1)) {
			title.setText("招募司机");
			logo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.more_1));
		} else if ("路歌推广员".equals(title1)) {
			logo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.more_2));
		} else if ("邀请同行".equals(title1)) {
			logo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.more_3));
		} else if ("意见反馈".equals(title1)) {
			logo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.more_8));
		} else if ("关于软件".equals(title1)) {
			logo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.more_9));
		} else if ("了解好运宝".equals(title1)) {
			logo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.more_10));
		}  else if ("其它设置".equals(title1)) {
			logo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.more_6));
		}  else if ("分享授权管理".equals(title1)) {
			logo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.more_5));
		}else if ("使用帮助".equals(title1)) {
			logo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.more_7));
		} else {
			logo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.more_my_info));
		}
		
		groupItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Module and url are read at click time, so they reflect the bean's state when the
				// row is tapped.
				String module = mgi.getModule();
				String url = mgi.getUrl();
				if("profile".equals(module)){
					
				}else if("qrcode".equals(module)){
					
				}else if("photo".equals(module)){
					
				}else if("other_setting".equals(module)){
					Intent intent = new Intent();
					intent.setClass(context, OtherAppSettingActivity.class);
					context.startActivity(intent);
				}else if("feedback".equals(module)){
					Intent intent = new Intent();
					intent.setClass(context, FeedbackActivity.class);
					context.startActivity(intent);
				}else if("check_version".equals(module)){
					Log.e("ooxx", "check_version is not available");
				}else if("update_data".equals(module)){
					
				}else if("about".equals(module)){
					// The "about" module opens the native about screen only when no url is given.
					// Otherwise it shows that url in WebViewActivity.
					if(TextUtils.isEmpty(url)){
						Intent intent = new Intent();
						intent.setClass(context, AppAboutActivity.class);
						context.startActivity(intent);
					}else{
						Intent intent = new Intent();
						intent.setClass(context, WebViewActivity.class);
						intent.putExtra("tittle", mgi.getTitle());
						intent.putExtra("url", url);
						context.startActivity(intent);
					}
					
				}else{
					// These three checks do not end the handler. When the bean also has a
					// non-empty module and url, the url branch below runs as well.
					if("together".equals(module)){
						Intent intent = new Intent();
						intent.setClass(context, TogetherActivity.class);
						context.startActivity(intent);
					}else if("auth_manager".equals(module)){
						Intent intent = new Intent();
						intent.setClass(context, ShareAuthManagerActivity.class);
						context.startActivity(intent);
					}else if("linkpage".equals(module)){
						Intent intent = new Intent();
						intent.setClass(context, GuideActivity.class);
						intent.putExtra("is_from_more", "ok");
						context.startActivity(intent);
					}
					// Both a module and a url are needed for the web branches.
					if(TextUtils.isEmpty(module)||TextUtils.isEmpty(url)){
					}else{
						Intent intent = new Intent();
						if(module.equals("webview")){
							if("招募司机".equals(title1)){
								IntentUtil.toRecruitCompanyWeb(context);
							}else{
								intent.setClass(context, WebViewActivity.class);
								intent.putExtra("tittle", mgi.getTitle());
								intent.putExtra("url", url);
								context.startActivity(intent);
							}
						}else{
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(url);   
							intent.setData(content_url); 
							// Asks for the stock browser component first.
							intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
							// If that component does not resolve on this device, it is cleared so
							// the system picks any activity that can view the URI.
							if(intent.resolveActivity(context.getPackageManager()) == null){
								intent.setComponent(null);
							}
							context.startActivity(intent);
						}
					}
				}
					
			}
		});
		return groupItem;
		
	}
}
