package com.drarivan.mili.ui.adapter.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.model.vo.CategoryVo;

import java.util.List;

/**
 * 分类列表适配器
 */
public class CategoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<CategoryVo> mList;

	public CategoryAdapter(Context context, List<CategoryVo> list) {
		mContext = context;
		mList = list;
	}

	public void setList(List<CategoryVo> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_category_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mList.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		/** 分类名称 */
		TextView name;
	}
}
