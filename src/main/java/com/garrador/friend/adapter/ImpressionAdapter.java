/*
 * Shows impression comments as one text row each. Rows whose org_id is "-1" show only the content;
 * other rows show "commenter:content", plus a delete action when is_my_comments is "1". The delete
 * action removes the row at once and sends a delete request through HttpUtils. reFreshView copies
 * new data into cache and posts message 0; the handler then replaces list with cache and notifies,
 * so updates reach the view on the handler's thread. The same handler is also passed to
 * DelCompanyImpressRequest.
 */
package com.garrador.friend.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.friend.bean.DriverImpressionBean;
import com.garrador.friend.request.DelCompanyImpressRequest;
import com.garrador.util.httputils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class ImpressionAdapter extends BaseAdapter {
    public List<DriverImpressionBean> list = new ArrayList<DriverImpressionBean>();
    /**
     * Staging list filled by reFreshView and copied into list only when the handler runs message
     * 0.
     */
    public List<DriverImpressionBean> cache = new ArrayList<DriverImpressionBean>();

    private DelCompanyImpressRequest mDelCompanyImpressRequest = null;
    private Context mContext = null;
    private LayoutInflater from = null;
    public ImpressionAdapter(Context context,List<DriverImpressionBean> data){
        mContext = context;
        from = LayoutInflater.from(context);
        // mHandler is a field initializer, so it is already set when the constructor body runs,
        // even though it is declared further down.
        mDelCompanyImpressRequest =
                new DelCompanyImpressRequest(context, mHandler);

        // The entries are copied, so later changes to the caller's list do not reach the adapter.
        if(data !=null){
            list.clear();
            list.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    list.clear();
                    list.addAll(cache);
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so the action's
        // visibility and listener never carry over from another row.
        View view = from.inflate(R.layout.impression_item, null);
        TextView impress = (TextView)view.findViewById(R.id.impress);
        final DriverImpressionBean driverImpressionInfo = list.get(position);
        String org_id = driverImpressionInfo.getOrg_id();
        if("-1".equals(org_id)){
            impress.setText(driverImpressionInfo.getContent());
        }else{
            String str = driverImpressionInfo.getComments_name() + ":" + driverImpressionInfo.getContent();
            impress.setText(str);
            if("1".equals(driverImpressionInfo.getIs_my_comments())){
                TextView impress_action = (TextView)view.findViewById(R.id.impress_action);
                impress_action.setVisibility(View.VISIBLE);
                impress_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is removed before the request is sent, using the position
                        // captured when this row was bound.
                        list.remove(position);
                        ImpressionAdapter.this.notifyDataSetChanged();
                        mDelCompanyImpressRequest.createPara(driverImpressionInfo.getComments_id());
                        HttpUtils.sendGetRequest(mDelCompanyImpressRequest);
                    }
                });
            }
        }

        return view;
    }

    public void reFreshView(List<DriverImpressionBean> list) {
        // A null list is ignored; an empty list clears every row once the handler runs.
        if (list != null) {
            cache.clear();
            cache.addAll(list);
            mHandler.sendEmptyMessage(0);
        }
    }
}
