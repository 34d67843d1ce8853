/*
 * Order confirmation screen: it reads a serialized cart list from the launching intent, lists the
 * goods and asks orderLogic to create a draft order, whose reply supplies the payment methods,
 * freight and goods amount. Address, payment method, invoice header and coupon are picked in other
 * screens started for result, paired by request code 1001/2001/3001/4001 with result code
 * 1101/2101/3101/4101. Replies from the logic layer arrive in handleStateMessage under numeric
 * what codes. Each reply updates shared fields such as mAddress, mShipCost and mGoodsSum, then
 * caculateCost or refreshAddress redraws the screen. initData calls orderLogic and addressLogic
 * without null checks, so both must be set before onCreate runs.
 */
package com.drarivan.mili.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.logic.IAddressLogic;
import com.drarivan.mili.logic.IOrderLogic;
import com.drarivan.mili.model.net.response.ResponseAddOrder;
import com.drarivan.mili.model.net.response.ResponsePayment;
import com.drarivan.mili.model.vo.AddressVo;
import com.drarivan.mili.model.vo.BillHeaderVo;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.model.vo.OrderVo;
import com.drarivan.mili.model.vo.PaymentListVo;
import com.drarivan.mili.model.vo.RechargeItemVo;
import com.drarivan.mili.model.vo.ShoppingCartListVo;
import com.drarivan.mili.model.vo.ShoppingCartVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.adapter.order.OrderGoodsAdapter;
import com.drarivan.mili.ui.view.ScrollListView;
import com.drarivan.mili.ui.view.SwitchButton;
import com.drarivan.mili.util.ToastUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderEditActivity extends XBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView mAddressEmptyTv;
    private TextView mAddressNameTv;
    private TextView mAddressDetailTv;
    private TextView mAddressMobileTv;
    private TextView mAddressDefaultTv;

    private TextView mPayTypeTv;
    private TextView mPayBtn;
    private TextView mGoodsSumTv;
    private TextView mShipCostTv;
    private TextView mCouponDeduceTv;
    private TextView mAllSumTv;
    private TextView mBillHeaderTv;
    private TextView mCouponTv;
    private ScrollListView mGoodsLv;
    private EditText mNoticeEt;
    private RelativeLayout mAddressLayout;
    private RelativeLayout mPayTypeLayout;
    private RelativeLayout mBillHeaderLayout;
    private RelativeLayout mCouponLayout;
    private SwitchButton mNeedBillBtn;
    private SwitchButton mNeedNoticeBtn;

    /**
     * Invoice header content and type. refreshView resets both to the personal-invoice string, and
     * the header screen replaces them only when it returns a non-null header.
     */
    private String mHeader = "";
    private String mHeaderType = "";
    private String mNotice = "";
    private boolean isUseBalance = false; // 是否使用余额

    private IOrderLogic orderLogic;
    private IAddressLogic addressLogic;

    private List<AddressVo> mAddressList;
    private AddressVo mAddress;
    private List<ResponsePayment> mPaymentList;
    /**
     * Payment method returned by the payment screen. It stays null until one is chosen, and
     * submitOrder refuses to send while it is null.
     */
    private ResponsePayment mPayment;
    /**
     * Coupon that passed canUseCoupon. Its description is shown, and its rec_id is sent as the
     * order's bonus_id.
     */
    private RechargeItemVo mBonusVo;
    private ResponseAddOrder mResponse;
    private float mShipCost = 0;
    /**
     * Amount still to pay, computed only by caculateCost and never below 0.01. It is passed to the
     * payment screen as request_payment_list_sum.
     */
    private float mSum = 0;
    private float mHaveBalance = 20;
    private float mBalance = 0;

    private OrderGoodsAdapter mGoodsAdapter;
    private List<ShoppingCartVo> mShoppingCartList;

    /**
     * Goods total as reported by the server, not summed from the cart. It drives the coupon
     * threshold check and is sent with each changeAddress request.
     */
    private float mGoodsSum = 0;
    private float mCouponDeduce = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because refreshData in initData hands the cart to
        // mGoodsAdapter, which initView creates.
        initView();
        initData();
    }

    /*
     * 初始化界面
     */
    private void initView() {
        setTitleStyle(getString(R.string.order_confirm), true);
        setContentView(R.layout.activity_order_edit);

        mAddressLayout = (RelativeLayout) findViewById(R.id.order_edit_address_layout);
        mPayTypeLayout = (RelativeLayout) findViewById(R.id.order_edit_pay_type_layout);
        mBillHeaderLayout = (RelativeLayout) findViewById(R.id.order_edit_bill_header_layout);
        mCouponLayout = (RelativeLayout) findViewById(R.id.order_edit_coupon_layout);

        mAddressEmptyTv = (TextView) findViewById(R.id.order_edit_address_empty);
        mAddressNameTv = (TextView) findViewById(R.id.order_edit_address_name);
        mAddressDetailTv = (TextView) findViewById(R.id.order_edit_address_detail);
        mAddressMobileTv = (TextView) findViewById(R.id.order_edit_address_mobile);
        mAddressDefaultTv = (TextView) findViewById(R.id.order_edit_address_default);

        mPayTypeTv = (TextView) findViewById(R.id.order_edit_pay_type_tv);
        
        mBillHeaderTv = (TextView) findViewById(R.id.order_edit_bill_header_tv);
        mGoodsSumTv = (TextView) findViewById(R.id.order_edit_goods_sum_tv);
        mShipCostTv = (TextView) findViewById(R.id.order_edit_ship_cost_tv);
        mCouponDeduceTv = (TextView) findViewById(R.id.order_edit_deduce_coupon_tv);

        mAllSumTv = (TextView) findViewById(R.id.order_edit_pay_sum_tv);
        mCouponTv = (TextView) findViewById(R.id.order_edit_coupon_tv);
        mNoticeEt = (EditText) findViewById(R.id.order_edit_notice_et);
        mNeedBillBtn = (SwitchButton) findViewById(R.id.order_edit_bill_sb);
        mNeedBillBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the header row's visibility changes; submitOrder sends the header values
                // only while the switch is on.
                if (isChecked) {
                    mBillHeaderLayout.setVisibility(View.VISIBLE);
                } else {
                    mBillHeaderLayout.setVisibility(View.GONE);
                }
            }
        });
        mNeedNoticeBtn = (SwitchButton) findViewById(R.id.order_edit_notice_sb);
        mNeedNoticeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mNoticeEt.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the text matters because submitOrder reads the postscript from
                    // mNoticeEt regardless of the switch, so a hidden notice is sent as an empty
                    // string.
                    mNoticeEt.setVisibility(View.GONE);
                    mNoticeEt.setText("");
                    mNotice = "";
                }
            }
        });

        mAddressLayout.setOnClickListener(this);
        mPayTypeLayout.setOnClickListener(this);
        mBillHeaderLayout.setOnClickListener(this);
        mCouponLayout.setOnClickListener(this);

        mPayBtn = (TextView) findViewById(R.id.order_edit_pay_btn);
        mPayBtn.setOnClickListener(this);

        mGoodsLv = (ScrollListView) findViewById(R.id.order_edit_goods_lv);
        // The adapter starts on an empty list. initData then swaps mShoppingCartList for the
        // intent's list and passes it in through setList.
        mShoppingCartList = new ArrayList<ShoppingCartVo>();
        mGoodsAdapter = new OrderGoodsAdapter(getBaseContext(), mShoppingCartList);
        mGoodsLv.setAdapter(mGoodsAdapter);
        mGoodsLv.setOnItemClickListener(this);
    }

    /*
     * 获取传递过来的数据
     */
    private void initData() {
        // Throws if the intent has no extras or no "shoppingcart_list" entry, so every caller must
        // supply the cart this way.
        ShoppingCartListVo listvo = (ShoppingCartListVo) getIntent().getExtras().getSerializable(
                "shoppingcart_list");
        mShoppingCartList = listvo.getList();
        refreshData();
        refreshAddress();

        // The address list is requested only when verifyLogin returns true; otherwise the address
        // area stays in its empty state.
        if (verifyLogin()) {
            addressLogic.getList();
        }
    }

    /*
     * 重置支付方式和发票抬头的显示
     */
    private void refreshView() {
        // Runs after each successful draft-order reply. It resets the labels but leaves any
        // previously chosen mPayment unchanged.
        mPayTypeTv.setText("请选择支付方式");
        mHeader = getString(R.string.order_bill_person);
        mHeaderType = getString(R.string.order_bill_person);
        mBillHeaderTv.setText(mHeader);
        if (mBonusVo != null)
            mCouponTv.setText(mBonusVo.getDescription());
    }

    /*
     * 刷新商品列表并请求订单信息，购物车为空时关闭界面
     */
    private void refreshData() {
        // With a null or empty cart no order request is sent and the screen closes at once.
        if (mShoppingCartList != null && mShoppingCartList.size() > 0) {
            mGoodsAdapter.setList(mShoppingCartList);
            orderLogic.addOrder(mShoppingCartList);
        } else {
            finish();
        }
    }

    private boolean canUseCoupon(RechargeItemVo vo) {
        boolean canUse = false;
        // The goods total must strictly exceed the coupon's threshold. For example, with mGoodsSum
        // 100 a coupon whose process_amount is 100 is rejected with a toast; a null coupon also
        // gets the toast.
        if (vo != null && mGoodsSum > vo.getProcess_amount()) {
            canUse = true;
        } else {
            ToastUtil.showMessage(R.string.toast_invalid_coupon);
        }

        return canUse;
    }

    /*
     * 重新计算费用
     */
    private void caculateCost() {
        if (mBonusVo != null)
            mCouponTv.setText(mBonusVo.getDescription());

        if (isUseBalance) { // 如果要使用余额
            // Worked example with the balance flag on: freight 10, goods 100 and coupon 20 give
            // 90. That exceeds a balance of 20, so mBalance becomes 20 and mSum 70. With the flag
            // off, mSum is 90 and mBalance 0.
            if (mHaveBalance > (mShipCost + mGoodsSum - mCouponDeduce)) {
                mBalance = mShipCost + mGoodsSum - mCouponDeduce;
                mSum = 0;
            } else {
                mBalance = mHaveBalance;
                mSum = mShipCost + mGoodsSum - mCouponDeduce - mHaveBalance;
            }
        } else {
            mBalance = 0;
            mSum = mShipCost + mGoodsSum - mCouponDeduce;
        }

        // Any total of 0.01 or less, including zero or a negative amount from a coupon larger than
        // the bill, is shown and sent on as 0.01.
        if (mSum <= 0.01) {
            mSum = 0.01f;
        }

        // The coupon and freight values are printed with default float formatting. Only the goods
        // sum and the total use a NumberFormat, with grouping turned off.
        mCouponDeduceTv.setText("-￥" + mCouponDeduce);
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        mGoodsSumTv.setText("￥" + nf.format(mGoodsSum));
        mShipCostTv.setText("￥" + mShipCost);
        mAllSumTv.setText("￥" + nf.format(mSum));
    }

    @Override
    public void handleStateMessage(Message msg) {
        switch (msg.what) {
        // Address list reply: the first address with is_default 1 becomes the current address, and
        // changeAddress is asked for its freight. If none is marked default, mAddress keeps its
        // earlier value.
        case 70000003:
            List<AddressVo> addressList = (List<AddressVo>) msg.obj;
            for (AddressVo vo : addressList) {
                if (vo.getIs_default() == 1) {
                    mAddress = vo;
                    orderLogic.changeAddress(mAddress.getAddress_id(), mGoodsSum);
                    break;
                }
            }
            refreshAddress();
            break;
        // Address list request failed: the address is cleared, so submitOrder is blocked until one
        // is chosen.
        case 70000004:
            mAddress = null;
            refreshAddress();
            break;
        // Draft order created: the server's freight and goods amount replace the local values, and
        // the total is recomputed with whatever coupon deduction is already held.
        case 80000001:
            ToastUtil.showMessage(R.string.toast_add_order_success);
            ResponseAddOrder response = (ResponseAddOrder) msg.obj;
            if (response != null) {
                mResponse = response;

                mPaymentList = mResponse.getPayments();
                mShipCost = mResponse.getFreight();
                mGoodsSum = mResponse.getGoods_amount();

                caculateCost();
                refreshView();
            }
            break;
        // The draft order failed: the server message is shown and the screen closes, because
        // nothing can be priced.
        case 80000002:
            ToastUtil.showMessage((String) msg.obj);

            finish();
            break;
        // Order submitted: the pay button disabled by submitOrder is enabled again, and the
        // returned OrderVo is forwarded to the pay screen.
        case 80000005:
            mPayBtn.setEnabled(true);
            dismissProgressDialog();
            ToastUtil.showMessage(R.string.toast_submit_order_success);
            OrderVo vo = (OrderVo) msg.obj;
            Bundle extras = new Bundle();
            extras.putSerializable("order_vo", vo);
            go2Activity("com.drarivan.activity.ORDER_PAY", extras, true);
            break;
        case 80000006:
            mPayBtn.setEnabled(true);
            dismissProgressDialog();
            ToastUtil.showMessage((String) msg.obj);
            break;
        // Freight for a newly chosen address. A null reply is handled like a failure and clears
        // the address.
        case 80000011:
            ResponseAddOrder freightResponse = (ResponseAddOrder) msg.obj;
            if (freightResponse != null) {
                mShipCost = freightResponse.getFreight();
                caculateCost();
            } else {
                mAddress = null;
                refreshAddress();
            }
            break;
        // Freight lookup failed: the address is cleared so the order cannot be submitted with a
        // freight value that does not match it.
        case 80000012:
            ToastUtil.showMessage((String) msg.obj);

            mAddress = null;
            refreshAddress();
            break;
        default:
            break;
        }
    }

    /*
     * 刷新用户地址界面数据
     */
    private void refreshAddress() {
        if (mAddress != null) {
            mAddressEmptyTv.setVisibility(View.GONE);

            mAddressNameTv.setVisibility(View.VISIBLE);
            mAddressDetailTv.setVisibility(View.VISIBLE);
            mAddressMobileTv.setVisibility(View.VISIBLE);
            mAddressDefaultTv.setVisibility(View.VISIBLE);

            // 刷新数据
            mAddressNameTv.setText(mAddress.getConsignee());
            mAddressDetailTv.setText(mAddress.getAddress());
            mAddressMobileTv.setText(mAddress.getMobile());

            // INVISIBLE rather than GONE keeps the default tag's space, so the row layout does not
            // shift between default and non-default addresses.
            if (mAddress.getIs_default() == 1) {
                mAddressDefaultTv.setVisibility(View.VISIBLE);
            } else {
                mAddressDefaultTv.setVisibility(View.INVISIBLE);
            }
        } else {
            mAddressNameTv.setVisibility(View.GONE);
            mAddressDetailTv.setVisibility(View.GONE);
            mAddressMobileTv.setVisibility(View.GONE);
            mAddressDefaultTv.setVisibility(View.GONE);

            mAddressEmptyTv.setVisibility(View.VISIBLE);
        }
    }

    public IOrderLogic getOrderLogic() {
        return orderLogic;
    }

    public void setOrderLogic(IOrderLogic orderLogic) {
        this.orderLogic = orderLogic;
    }

    /*
     * 提交订单
     */
    private void submitOrder() {
        mNotice = mNoticeEt.getText().toString().trim();

        // Both an address and a payment method are required; either one missing gives the same
        // toast.
        if (mAddress == null || mPayment == null) {
            ToastUtil.showMessage(R.string.toast_please_input_all);
        } else {
            // Disabled until message 80000005 or 80000006 re-enables it, which stops a double
            // submission while the request is in flight.
            mPayBtn.setEnabled(false);
            OrderVo vo = new OrderVo();
            vo.setPostscript(mNotice);
            // Invoice fields are set only while the bill switch is on. Otherwise OrderVo keeps its
            // defaults for them.
            if (mNeedBillBtn.isChecked()) {
                vo.setInv_payee(mHeaderType);
                vo.setInv_content(mHeader);
            }
            vo.setPay_id(mPayment.getPay_id());
            if (mBonusVo != null) {
                vo.setBonus_id(mBonusVo.getRec_id());
            }
            showProgressDialog();
            orderLogic.submitOrder(vo, mAddress.getAddress_id(), mShoppingCartList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.order_edit_pay_btn:
            submitOrder();
            break;
        case R.id.order_edit_address_layout:
        {
            Bundle extras = new Bundle();
            // The flag is passed as the string "true", not a boolean.
            extras.putString("from_order", "true");
            
            Intent intent = new Intent("com.drarivan.activity.MY_ADDRESS");
            intent.putExtras(extras);
            startActivityForResult(intent, 1001);
        }
        break;
        case R.id.order_edit_pay_type_layout:
        {
            Bundle extras = new Bundle();
            PaymentListVo listvo = new PaymentListVo();
            listvo.setList(mPaymentList);
            // The current mSum goes along so the payment screen sees the total after freight and
            // coupon.
            extras.putFloat("request_payment_list_sum", mSum);
            extras.putSerializable("request_payment_list", listvo);
            Intent intent = new Intent("com.drarivan.activity.ORDER_PAYMENT");
            intent.putExtras(extras);
            startActivityForResult(intent, 2001);
        }
        break;
        case R.id.order_edit_coupon_layout:
            
            // This case has no braces of its own, so extras and intent belong to the whole
            // switch's scope. That is why the next case uses different names.
            Bundle extras = new Bundle();
            extras.putString("from_order", "true");
            
            Intent intent = new Intent("com.drarivan.activity.MY_BONUS");
            intent.putExtras(extras);
            startActivityForResult(intent, 4001);
            break;
        case R.id.order_edit_bill_header_layout:
            Bundle headerExtras = new Bundle();
            BillHeaderVo vo = new BillHeaderVo();
            vo.setType(mHeaderType);
            vo.setContent(mHeader);
            headerExtras.putSerializable("request_header_vo", vo);
            Intent headerIntent = new Intent("com.drarivan.activity.ORDER_BILL_HEADER");
            headerIntent.putExtras(headerExtras);
            startActivityForResult(headerIntent, 3001);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        AddressVo vo = null;
        RechargeItemVo bonusVo = null;
        ResponsePayment payment = null;

        switch (requestCode) {
        // Coupon result: any result code other than 4101 changes nothing. A coupon rejected by
        // canUseCoupon leaves the previous coupon in place, while a missing one clears the
        // deduction.
        case 4001:
            if (resultCode == 4101) {
                if (data != null) {
                    bonusVo = (RechargeItemVo) data
                            .getSerializableExtra("bonus_vo");

                    if (bonusVo != null) {
                        if(canUseCoupon(bonusVo)) {
                            mBonusVo = bonusVo;
                            mCouponDeduce = bonusVo.getAmount();
                        }
                    } else {
                        mBonusVo = null;
                        mCouponDeduce = 0;
                    }
                } else {
                    mBonusVo = null;
                    mCouponDeduce = 0;
                }

                caculateCost();
            }
            break;
        // Address result: a returned address triggers a freight request through changeAddress, and
        // a missing one clears the address. The view refreshes either way.
        case 1001:
            if (resultCode == 1101) {
                if (data != null) {
                    vo = (AddressVo) data.getSerializableExtra("address_vo");
                    if (vo != null) {
                        mAddress = vo;
                        orderLogic.changeAddress(mAddress.getAddress_id(),
                                mGoodsSum);
                    } else {
                        mAddress = null;
                    }
                } else
                    mAddress = null;

                refreshAddress();
            }
            break;
        // Header result: a null header keeps the previous values, but the label is redrawn from
        // them anyway.
        case 3001:
            if (resultCode == 3101) {
                if (data != null) {
                    BillHeaderVo headerVo = (BillHeaderVo) data
                            .getSerializableExtra("result_header_vo");

                    if (headerVo != null) {
                        mHeader = headerVo.getContent();
                        mHeaderType = headerVo.getType();
                    }
                }

                mBillHeaderTv.setText(mHeader);
            }
            break;
        // Payment result: a missing payment resets both mPayment and its label to the unselected
        // prompt.
        case 2001:
            if (resultCode == 2101) {
                if (data != null) {
                    payment = (ResponsePayment) data
                            .getSerializableExtra("result_payment");

                    if (payment != null) {
                        mPayment = payment;
                        mPayTypeTv.setText(mPayment.getPay_name());
                    } else {
                        mPayment = null;
                        mPayTypeTv.setText("请选择支付方式");
                    }
                } else {
                    mPayment = null;
                    mPayTypeTv.setText("请选择支付方式");
                }
            }
            break;
        default:
            break;
        }
    }

    public IAddressLogic getAddressLogic() {
        return addressLogic;
    }

    public void setAddressLogic(IAddressLogic addressLogic) {
        this.addressLogic = addressLogic;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long index) {
        // The row id, not the position, indexes mShoppingCartList, and negative ids are ignored.
        // Only the goods id is sent to the detail screen.
        if (index >= 0) {
            Bundle extras = new Bundle();
            GoodsVo vo = new GoodsVo();
            vo.setGoods_id(mShoppingCartList.get((int)index).getGoods_id());
            extras.putSerializable("goods_vo", vo);
            
            go2Activity("com.drarivan.activity.GOODSDETAIL", extras);
        }
        
    }
}
