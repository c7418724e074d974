/*
 * Lists nearby driver friends, caching each row's child views in a ListItemView kept in the row's
 * tag. Each row shows an avatar, a display name, the cooperation count and a green "say hello"
 * action. That action starts LocalDriverFriendsSayHelloActivity with the friend's user name as the
 * "userName" extra. The adapter is also the list's item-click listener, opening the friend detail
 * screen through IntentUtil. Empty data sends 110 to the handler, and every bind sends 1.
 */
package com.garrador.friend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.friend.LocalDriverFriendsSayHelloActivity;
import com.garrador.friend.bean.FriendBean;
import com.garrador.util.ImageUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.Utils;
import com.garrador.util.asyn.AsynImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LocalDriverFriendsHereAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    public List<FriendBean> mData = new ArrayList<FriendBean>();
    /**
     * Holds the four child views looked up once when a row is inflated, so recycled rows skip
     * findViewById for them.
     */
    static class ListItemView{                //自定义控件集合
        ImageView friend_icon;
        TextView  name;
        TextView  number;
        TextView  action_text;
    }
    private Context mContext = null;
    private AsynImageLoader mImageLoader = null;
    private Bitmap bmp = null;
    private Handler handler = null;

    public LocalDriverFriendsHereAdapter(Context context, List<FriendBean> data,Handler handler) {
        mContext = context;
        // The caller's handler is shared with the image loader and must not be null, since it is
        // used on every bind.
        mImageLoader = new AsynImageLoader(handler);
        bmp = BitmapFactory.decodeResource(context.getResources(),R.drawable.default_friend_icon);
        inflater = LayoutInflater.from(mContext);
        this.handler = handler;
        // Null or empty data keeps the empty list and reports 110 right away.
        if (data != null && data.size() != 0) {
            mData = data;
        } else {
            handler.sendEmptyMessage(110);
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

    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemView listItemView = null;
        // Only freshly inflated rows get a new holder; a recycled row must carry the holder set
        // here as its tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.friends_list_item, null);
            listItemView = new ListItemView();
            listItemView.friend_icon = (ImageView) convertView.findViewById(R.id.friend_icon);
            listItemView.name = (TextView) convertView.findViewById(R.id.friend_name);
            listItemView.number = (TextView) convertView.findViewById(R.id.friend_number);
            listItemView.action_text = (TextView) convertView.findViewById(R.id.action_text);
            convertView.setTag(listItemView);
        }else{
            listItemView = (ListItemView) convertView.getTag();
        }
        // The shared layout also holds a divider section, which this list always hides.
        convertView.findViewById(R.id.driver).setVisibility(View.GONE);
        convertView.findViewById(R.id.friend_llt).setVisibility(View.VISIBLE);
        
        final FriendBean driverFriendInfo = mData.get(position);
        
        try {
			String url = driverFriendInfo.getMinImageUrl();
			
			String photoLocalPath = Utils.getLocalBitmapName(url);
			// No URL gives the default icon; a URL with no local file is tagged and loaded
			// asynchronously with the default as placeholder; otherwise the local file is decoded.
			if(TextUtils.isEmpty(url)){
				listItemView.friend_icon.setImageBitmap(bmp);
			}else if (TextUtils.isEmpty(photoLocalPath)) {
				listItemView.friend_icon.setTag(url);
				mImageLoader.loadBitmap(listItemView.friend_icon, bmp);
			} else {
				Bitmap bitmapFromData = ImageUtil.getBitmapFromData(mContext, photoLocalPath, 480, 270);
				listItemView.friend_icon.setImageBitmap(bitmapFromData);
			}
		} catch (Exception e) {
			listItemView.friend_icon.setImageBitmap(bmp);
		}
        
        listItemView.number.setText(driverFriendInfo.getCooperationCount());
        
        listItemView.action_text.setVisibility(View.VISIBLE);
        
        // Example: name "Wang" with note "Boss" shows "Wang(Boss)"; both empty shows the user
        // name.
        if (!driverFriendInfo.getName().isEmpty() && !driverFriendInfo.getNoteName().isEmpty()) {
            listItemView.name.setText(driverFriendInfo.getName() + "(" + driverFriendInfo.getNoteName() + ")");
        } else if (!driverFriendInfo.getName().isEmpty() && driverFriendInfo.getNoteName().isEmpty()) {
            listItemView.name.setText(driverFriendInfo.getName());
        } else if (driverFriendInfo.getName().isEmpty() && !driverFriendInfo.getNoteName().isEmpty()) {
            listItemView.name.setText(driverFriendInfo.getNoteName());
        } else if (driverFriendInfo.getName().isEmpty() && driverFriendInfo.getNoteName().isEmpty()){
            listItemView.name.setText(driverFriendInfo.getUserName());
        }
        
        listItemView.action_text.setText("打招呼");
        listItemView.action_text.setTextColor(0xFF57B248);
        
        // Rebound on every call, so a recycled row greets the friend at its current position.
        listItemView.action_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoSayHelloListActivity(driverFriendInfo);
			}
		});
        
        // Sent once per bound row, so the handler sees it many times while scrolling.
        handler.sendEmptyMessage(1);
        return convertView;
    }

    private LayoutInflater inflater;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FriendBean friendInfo = mData.get(position);
        IntentUtil.gotoFriendDetailActivity(mContext, friendInfo);
    }
    
    /**
     * Starts the greeting screen from the adapter's context; the friend is identified only by the
     * "userName" extra.
     */
    private void gotoSayHelloListActivity(FriendBean friendBean){
    	Intent intent = new Intent();
    	intent.putExtra("userName", friendBean.getUserName());
    	intent.setClass(mContext, LocalDriverFriendsSayHelloActivity.class);
    	mContext.startActivity(intent);
    }
}
