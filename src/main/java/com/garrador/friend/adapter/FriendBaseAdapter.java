/*
 * Lists ContactItemBean phone contacts in friends_list_item rows. Each row's action link depends
 * on mAction and on whether the number is registered. In "add_company" mode, both the link and a
 * row click open ManuallyActivity with the contact's name and number. In any other mode, the link
 * for an unregistered contact sends an InvitationFriendRequest and opens an SMS with the invite
 * text. reFreshList hands over a new list, which mHandler swaps in through the REFRESH_LISTVIEW
 * message before notifying the view.
 */
package com.garrador.friend.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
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
import com.garrador.common.ManuallyActivity;
import com.garrador.contacts.bean.ContactItemBean;
import com.garrador.more.request.InvitationFriendRequest;
import com.garrador.util.IntentUtil;
import com.garrador.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FriendBaseAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private List<ContactItemBean> data = new ArrayList<ContactItemBean>();

    private List<ContactItemBean> cache = new ArrayList<ContactItemBean>();

    public Context mContext = null;

    private String mAction = null;

    private Bitmap bmp = null;

    public static final int REFRESH_LISTVIEW = 1;

    /**
     * Only a non-null, non-empty list is copied; otherwise the adapter starts empty. The default
     * icon is decoded once here.
     */
    public FriendBaseAdapter(Context context, List<ContactItemBean> mAllContactList, String action) {
        mAction = action;
        mContext = context;
        bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_friend_icon);

        if (mAllContactList != null && mAllContactList.size() > 0) {
            data.clear();
            data.addAll(mAllContactList);
        }
    }

    private class ViewHolder {
        private TextView name;

        private TextView number;

        private TextView actionText;

        private ImageView icon;
    }

    /**
     * The icon is set to the default bitmap once at inflation and is not changed per row. The link
     * is underlined by replacing the paint's flags with the underline flag alone.
     */
    private void initView(View convertView, ViewHolder viewHolder) {
        viewHolder.icon = (ImageView) convertView.findViewById(R.id.friend_icon);
        viewHolder.icon.setImageBitmap(bmp);
        viewHolder.name = (TextView) convertView.findViewById(R.id.friend_name);
        viewHolder.number = (TextView) convertView.findViewById(R.id.friend_number);
        viewHolder.actionText = (TextView) convertView.findViewById(R.id.action_text);
        viewHolder.actionText.setVisibility(View.VISIBLE);
        viewHolder.actionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.friends_list_item, null);
            viewHolder = new ViewHolder();
            initView(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ContactItemBean contactItem = data.get(position);
        final String displayName = contactItem.getDisplayName();
        viewHolder.name.setText(displayName);
        final String number = contactItem.getNumber();
        viewHolder.number.setText(number);
        // Registration is checked on each bind. A registered number reads "已经添加" in every mode,
        // but in "add_company" mode its click still opens ManuallyActivity.
        final boolean hasRegisted = Utils.hasRegisted(contactItem.getNumber());
        if (hasRegisted) {
            viewHolder.actionText.setText("已经添加");
        } else {
            if ("add_company".equals(mAction)) {
                viewHolder.actionText.setText("添加合作");
            } else {
                viewHolder.actionText.setText("邀请开通");
            }
        }

        // A new listener on every bind replaces the one on a recycled row, so each click uses the
        // contact captured for this position.
        viewHolder.actionText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("add_company".equals(mAction)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ManuallyActivity.class);
                    intent.putExtra("name", contactItem.getDisplayName());
                    intent.putExtra("number", contactItem.getNumber());
                    mContext.startActivity(intent);
                } else {
                    // Registered contacts outside "add_company" mode get no action. Unregistered
                    // ones trigger both the server invite and the SMS to their number.
                    if (!hasRegisted) {
                        InvitationFriendRequest inviteFriend = new InvitationFriendRequest(
                                mContext, mHandler, number);
                        inviteFriend.sendRequest(inviteFriend);

                        String mInviteFriendOpenMsg = Utils
                                .getInviteFriendOpenMsg(mContext);
                        IntentUtil.sendSMS(mContext, number, mInviteFriendOpenMsg);

                    }
                }

            }
        });
        return convertView;
    }

    /**
     * The message code REFRESH_LISTVIEW (1) swaps cache into data. The null check covers a null
     * passed to reFreshList, which then leaves the list unchanged.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_LISTVIEW:
                    if (cache != null) {
                        data.clear();
                        data.addAll(cache);
                        notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * The caller's list is stored as is, not copied, and is only copied into data when the message
     * is handled.
     */
    public void reFreshList(List<ContactItemBean> allContactList) {
        cache = allContactList;
        mHandler.sendEmptyMessage(REFRESH_LISTVIEW);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into data. Outside "add_company" mode a row
        // click does nothing.
        ContactItemBean contactItem = data.get(position);
        if ("add_company".equals(mAction)) {
            Intent intent = new Intent();
            intent.setClass(mContext, ManuallyActivity.class);
            intent.putExtra("name", contactItem.getDisplayName());
            intent.putExtra("number", contactItem.getNumber());
            mContext.startActivity(intent);
        }
    }
}
