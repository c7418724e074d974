/*
 * Lists friends to invite, each with a checkbox. Rows whose type is "0" act as dividers showing
 * the describe text; other rows show an avatar, a display name, the cooperation count and the
 * checkbox. Selected user names live in the static mSelectedView map. Each new adapter clears that
 * map and pre-selects its own userName. Both a checkbox click and a row click toggle membership
 * and send SET_INVITE_COUNT_SUCCESS to the caller's handler, so it can recount; the same code is
 * also sent on every bind. Empty data sends 110 to that handler.
 */
package com.garrador.friend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.friend.bean.FriendBean;
import com.garrador.util.ImageUtil;
import com.garrador.util.Utils;
import com.garrador.util.asyn.AsynImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请好友
 */
public class InviteFriendOpenAdapter extends BaseAdapter {
    /**
     * Message code sent to the caller's handler after each bind and each selection change.
     */
    public static final int SET_INVITE_COUNT_SUCCESS = 1;
    public List<FriendBean> mData = new ArrayList<FriendBean>();

    private Context mContext = null;
    private Handler handler = null;
    private String userName = "";
    private AsynImageLoader mImageLoader = null;
    private Bitmap bmp = null;
    /**
     * Static and public, so the selection outlives any one adapter and other classes can read it;
     * each key maps to itself.
     */
    public static Map<String,String> mSelectedView = new HashMap<String,String>();

    public InviteFriendOpenAdapter(Context context, Handler handler, List<FriendBean> data, String userName) {
        mContext = context;
        this.handler = handler;
        mImageLoader = new AsynImageLoader(handler);
        if (data != null && data.size() != 0) {
            mData = data;
        } else {
            // The caller's handler must not be null: it is used here and on every bind.
            handler.sendEmptyMessage(110);
        }
        this.userName = userName;
        // The default icon is decoded once and reused as the fallback and as the placeholder while
        // images load.
        bmp = BitmapFactory.decodeResource(context.getResources(),R.drawable.default_friend_icon);
    	inflater = LayoutInflater.from(context);
    	// Building a new adapter resets the shared selection, then marks the given user as
    	// selected.
    	mSelectedView.clear();
		if(userName != null){
			mSelectedView.put(userName, userName);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FriendBean friendInfo = mData.get(position);
        String type = friendInfo.getType();
        
        // Recycled views are reused; both branches below set the visibility of friend_llt and
        // driver, so a row recycled from the other kind is reset.
        if(convertView == null){
        	convertView = inflater.inflate(R.layout.friends_list_item, null);
        }
        if("0".equals(type)){
        	convertView.findViewById(R.id.friend_llt).setVisibility(View.GONE);
        	convertView.findViewById(R.id.driver).setVisibility(View.VISIBLE);
        	TextView list_item_divider_time = (TextView)convertView.findViewById(R.id.list_item_divider_time);
        	list_item_divider_time.setText(friendInfo.getDescribe() + "");
        }else{
        	convertView.findViewById(R.id.friend_llt).setVisibility(View.VISIBLE);
        	convertView.findViewById(R.id.driver).setVisibility(View.GONE);
            ImageView friend_icon = (ImageView) convertView.findViewById(R.id.friend_icon);
            TextView number =(TextView) convertView.findViewById(R.id.friend_number);
            TextView name = (TextView) convertView.findViewById(R.id.friend_name);
            name.setVisibility(View.VISIBLE);

            // Only "one_way" friends get a real photo, note-name formatting and count; other
            // friends show the default icon, the plain name and "0".
            if ("one_way".equals(friendInfo.getGroupName())) {
            	try {
					String url = friendInfo.getMinImageUrl();
					
					// No URL gives the default icon; a URL with no local file name is tagged on
					// the view and loaded by the async loader with the default as placeholder;
					// otherwise the local file is decoded with the arguments 480 and 270.
					String photoLocalPath = Utils.getLocalBitmapName(url);
					if(TextUtils.isEmpty(url)){
						friend_icon.setImageBitmap(bmp);
					}else if (TextUtils.isEmpty(photoLocalPath)) {
						friend_icon.setTag(url);
						mImageLoader.loadBitmap(friend_icon, bmp);
					} else {
						Bitmap bitmapFromData = ImageUtil.getBitmapFromData(mContext, photoLocalPath, 480, 270);
						friend_icon.setImageBitmap(bitmapFromData);
					}
            		
					number.setText(friendInfo.getCooperationCount());
					// Example: name "Li" with note "Boss" shows "Li(Boss)"; an empty name with
					// note "Boss" shows "Boss"; both empty shows the user name.
					if (!friendInfo.getName().isEmpty() && !friendInfo.getNoteName().isEmpty()) {
						name.setText(friendInfo.getName() + "(" + friendInfo.getNoteName() + ")");
					} else if (!friendInfo.getName().isEmpty() && friendInfo.getNoteName().isEmpty()) {
						name.setText(friendInfo.getName());
					} else if (friendInfo.getName().isEmpty() && !friendInfo.getNoteName().isEmpty()) {
						name.setText(friendInfo.getNoteName());
					} else if (friendInfo.getName().isEmpty() && friendInfo.getNoteName().isEmpty()){
						name.setText(friendInfo.getUserName());
					}
					
				} catch (Exception e) {
					// Any exception in the block, including a null name or note, sets only the
					// icon, so the name text is left as it was.
					friend_icon.setImageBitmap(bmp);
				}
			}else{
				friend_icon.setImageBitmap(bmp);
        		name.setText(friendInfo.getName());
        		number.setText("0");
			}
            
            // The row's own user name, used as the selection key; it hides the userName field.
            final String userName= friendInfo.getUserName();
            
            final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.action_check);
            checkBox.setVisibility(View.VISIBLE);
            
            // The checked state is restored from the map because a recycled row keeps whatever its
            // last use set.
            if(mSelectedView.get(userName) != null){
        		checkBox.setChecked(true);
        	}else{
        		checkBox.setChecked(false);
        	}
            
        	checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				  CheckBox cb = (CheckBox) v;
				  // A CheckBox toggles itself before onClick runs, so isChecked already shows the
				  // new state.
				  if (cb.isChecked()) {
					  //add
                      mSelectedView.put(userName,userName);
                  }else {
                      //remove
                      mSelectedView.remove(userName);
                  }
				  handler.sendEmptyMessage(SET_INVITE_COUNT_SUCCESS);
				}
			});
        	
        	convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A row click has no built-in toggle, so it flips the map entry and the
					// checkbox together.
					if(mSelectedView.get(userName) != null){
						//remove
						mSelectedView.remove(userName);
						checkBox.setChecked(false);
					}else {
						//add
						mSelectedView.put(userName,userName);
						checkBox.setChecked(true);
					}
					handler.sendEmptyMessage(SET_INVITE_COUNT_SUCCESS);
				}
			});
            
        }
		// Sent for divider rows too, so the handler receives it once per bound row.
		handler.sendEmptyMessage(SET_INVITE_COUNT_SUCCESS);
        return convertView;
    }

    /**
     * Assigned in the constructor before any getView call.
     */
    private LayoutInflater inflater;
}
