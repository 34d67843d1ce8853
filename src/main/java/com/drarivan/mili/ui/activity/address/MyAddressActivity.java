/*
 * Lists the user's shipping addresses, fetched by addressLogic.getList on each resume and
 * pull-to-refresh once verifyLogin passes. When started with a non-empty "from_order" extra,
 * tapping an address returns it under "address_vo" with result 1101; otherwise the tap opens the
 * address detail screen. An empty list shows the empty text and, the first time, opens the
 * new-address screen. Leaving with an empty list, by the back key or the title button, sets result
 * 1101 without data.
 */
package com.drarivan.mili.ui.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.logic.IAddressLogic;
import com.drarivan.mili.model.vo.AddressVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.adapter.usercenter.AddressAdapter;
import com.drarivan.mili.ui.view.xlistview.XListView;
import com.drarivan.mili.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收货地址
 */
public class MyAddressActivity extends XBaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener
{
  private IAddressLogic addressLogic;
  
  private XListView mListView;
  private ImageView mAddBtn;
  private TextView mEmptyTv;

  private AddressAdapter mAdapter;
  private List<AddressVo> mList;
  
  /**
   * isShowNew limits the automatic jump to the new-address screen to once per instance; when the
   * user comes back still with no address, onResume fetches again but does not reopen it.
   */
  private boolean isFromOrder = false, isShowNew = false;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    initView();
    initData();
  }
  
  private void initView()
  {
    setTitleStyle(getString(R.string.my_address), true);
    setContentView(R.layout.activity_my_address);
    setLeftBtn(R.drawable.icon_back_black, new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Same code 1101 as a selection, but with no Intent, so the caller gets no address data.
          if (mList == null || mList.size() <= 0)
          {
            setResult(1101);
          }
          
          finish();    
        }
      });
    
    mListView = (XListView)findViewById(R.id.my_address_lv);
    mAddBtn = (ImageView)findViewById(R.id.my_address_add_btn);
    mAddBtn.setOnClickListener(this);
    mEmptyTv = (TextView)findViewById(R.id.my_address_empty_tv);
  }
  
  private void initData()
  {
    Bundle extras = getIntent().getExtras();
    // Without extras isFromOrder keeps its false default and taps open the detail screen.
    if (extras != null)
    {
      if (!TextUtils.isEmpty(extras.getString("from_order")))
      {
        isFromOrder = true;
      }
      else
      {
        isFromOrder = false;
      }
    }
    
    mList = new ArrayList<AddressVo>();
    mAdapter = new AddressAdapter(getBaseContext(), mList);
    
    mListView.setXListViewListener(this);
    mListView.setPullLoadEnable(false);
    mListView.setFooterDividersEnabled(false);
    mListView.setOnItemClickListener(this);
    mListView.setAdapter(mAdapter);
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    
    if (verifyLogin())
    {
      addressLogic.getList();
    }
  }

  private void refreshAdapters()
  {
    mAdapter.setList(mList);
    mAdapter.notifyDataSetChanged();
  }
  
  @Override
  public void handleStateMessage(Message msg)
  {

    switch (msg.what)
    {
      case 70000003:
        mListView.stopRefresh(true);
        List<AddressVo> list = (List<AddressVo>)msg.obj;
        // mList is cleared and refilled in place, so it is empty when the reply has no entries and
        // the back handling below sees that.
        mList.clear();
        
        if (list != null && list.size() > 0)
        {
          mList.addAll(list);
          mEmptyTv.setVisibility(View.GONE);
        }
        else
        {
          mEmptyTv.setVisibility(View.VISIBLE);
          if (!isShowNew)
          {
            isShowNew = true;
            ToastUtil.showMessage(R.string.toast_address_add_new);
            go2Activity("com.drarivan.activity.ADDRESS_NEW");
          }
        }
        
        refreshAdapters();
        break;
      case 70000004:
        ToastUtil.showMessage((String)msg.obj);
        mListView.stopRefresh(false);
        break;
      default:
        break;
    }
  }

  @Override
  public void onRefresh()
  {
    if (verifyLogin())
    {
      addressLogic.getList();
    }
  }

  @Override
  public void onLoadMore()
  {
    
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.my_address_add_btn:
        if (verifyLogin())
        {
          go2Activity("com.drarivan.activity.ADDRESS_NEW");
        }
        
        break;
      default:
        break;
    }
  }
  
  public IAddressLogic getAddressLogic()
  {
    return addressLogic;
  }

  public void setAddressLogic(IAddressLogic addressLogic)
  {
    this.addressLogic = addressLogic;
  }

  @Override
  public void onItemClick(AdapterView<?> lv, View item, int position, long index)
  {
    if (index >= 0)
    {
      if (isFromOrder)
      {
        Intent intent = new Intent();
        // The item id is used as the index into mList; headers have negative ids and are skipped
        // above, and this relies on the adapter giving each address its list position as id.
        intent.putExtra("address_vo", mList.get((int)index));
        setResult(1101, intent);
        finish();
      }
      else
      {
        Bundle extras = new Bundle();
        extras.putSerializable("address_vo", mList.get((int)index));
        go2Activity("com.drarivan.activity.ADDRESS_DETAIL", extras);
      }
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean ret = false;
    
    // Back with no addresses sets result 1101 and finishes, the same as the title bar's back
    // button.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      if (mList != null && mList.size() > 0)
      {
        ret = super.onKeyDown(keyCode, event);
      }
      else
      {
        setResult(1101);
        finish();
        ret = true;
      }
    }
    else
    {
      ret = super.onKeyDown(keyCode, event);
    }
    
    return ret;
  }
}
