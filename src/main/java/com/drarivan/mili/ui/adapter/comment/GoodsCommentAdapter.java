package com.drarivan.mili.ui.adapter.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.model.vo.GoodsCommentVo;
import com.drarivan.mili.util.TimeUtil;

import java.util.List;

/**
 * 商品评论列表适配器
 */
public class GoodsCommentAdapter extends BaseAdapter {

	private Context mContext;
	private List<GoodsCommentVo> mList;

	public GoodsCommentAdapter(Context context, List<GoodsCommentVo> list) {
		mContext = context;
		mList = list;
	}

	public void setList(List<GoodsCommentVo> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_comment_list, null);
			holder.username = (TextView) convertView.findViewById(R.id.item_goods_comment_username);
			holder.content = (TextView) convertView.findViewById(R.id.item_goods_comment_content);
			holder.time = (TextView) convertView.findViewById(R.id.item_goods_comment_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GoodsCommentVo vo = mList.get(position);
		holder.username.setText(vo.getUser_name());
		holder.content.setText(vo.getContent());
		holder.time.setText(TimeUtil.longDate2String(vo.getAdd_time()));
		return convertView;
	}

	private class ViewHolder {
		/** 用户名 */
		TextView username;
		/** 评论内容 */
		TextView content;
		/** 评论时间 */
		TextView time;
	}
}
