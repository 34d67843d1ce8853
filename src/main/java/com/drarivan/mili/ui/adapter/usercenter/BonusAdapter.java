package com.drarivan.mili.ui.adapter.usercenter;

import android.content.Context;

import com.drarivan.mili.R;
import com.drarivan.mili.model.vo.RechargeItemVo;

import java.util.List;

/**
 * 优惠券列表适配器
 */
public class BonusAdapter extends RechargeItemAdapter {

	public BonusAdapter(Context context, List<RechargeItemVo> list) {
		super(context, list, R.layout.item_bonus, R.id.item_bonus_title);
	}
}
