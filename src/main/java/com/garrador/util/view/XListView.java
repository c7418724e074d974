package com.garrador.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrador.R;

/**
 * 带刷新头部和加载更多底部的列表。The header is collapsed unless a refresh is shown.
 */
public class XListView extends ListView {

	private View mHeaderContent;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintView;

	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderProgressBar = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintView = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterProgressBar = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		addFooterView(footer, null, false);

		stopRefresh();
		stopLoadMore();
	}

	/**
	 * 停止刷新：头部恢复初始状态并收起
	 */
	public void stopRefresh() {
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
		mHeaderContent.setVisibility(View.GONE);
	}

	/**
	 * 停止加载更多：底部恢复初始状态
	 */
	public void stopLoadMore() {
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
	}
}
