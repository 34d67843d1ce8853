/*
 * Shows the city list fetched by addressLogic.getCity, with a header of hot cities and the current
 * city, plus a letter side bar. The list is requested on every onResume and on pull-to-refresh;
 * the reply replaces mList, and refreshAdapters derives the hot list from entries with is_hot 1.
 * Picking a city from either list stores its name under the "city" preference and closes the
 * screen. A side bar letter shows a bubble for one second and jumps the list to the position found
 * by alphaIndexer.
 */
package com.drarivan.mili.ui.activity.address;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.logic.IAddressLogic;
import com.drarivan.mili.model.vo.RegionVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.adapter.address.CityAdapter;
import com.drarivan.mili.ui.adapter.address.HotCityAdapter;
import com.drarivan.mili.ui.view.ListSideBar;
import com.drarivan.mili.ui.view.ScrollListView;
import com.drarivan.mili.ui.view.xlistview.XListView;
import com.drarivan.mili.util.PinYinUtils;
import com.drarivan.mili.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表
 */
public class CityActivity extends XBaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, ListSideBar.OnTouchingLetterChangedListener
{
  private IAddressLogic addressLogic;
  
  private XListView mListView;
  private ScrollListView mHotLv;
  private ListSideBar mSideBar;
  private TextView mSortTv, mCurrentTv;
  
  private List<RegionVo> mList, mHotList;
  private CityAdapter mAdapter;
  private HotCityAdapter mHotAdapter;
  private View mHeaderView; 
  
  /**
   * Runs on the thread that creates the activity; used only to post and cancel mSortThread, which
   * hides the letter bubble.
   */
  private Handler mSortHandler = new Handler();
  private Runnable mSortThread = new Runnable() 
  {
    @Override
    public void run() 
    {
      mSortTv.setVisibility(View.GONE);
    }
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    initView();
    initData();
  }
  
  private void initView()
  {
    setTitleStyle(getString(R.string.city_list), true);
    setContentView(R.layout.activity_city);
    setLeftBtn(R.drawable.icon_back_black, new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        finish();
      }
    });
    
    mListView = (XListView)findViewById(R.id.city_lv);
    mSideBar = (ListSideBar)findViewById(R.id.city_side_bar);
    mSortTv = (TextView)findViewById(R.id.city_sort_tv);
    
    mHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_hot_city, null);
    
    initHeader();
    mListView.addHeaderView(mHeaderView);
  }
  
  private void initHeader()
  {
    mHotLv = (ScrollListView)mHeaderView.findViewById(R.id.hot_city_lv);
    mCurrentTv = (TextView)mHeaderView.findViewById(R.id.hot_city_current_tv);
    // Shows the saved city name, or the given default when none is stored yet.
    mCurrentTv.setText(XSharePrefencesManager.get("city", "南京"));
    
    mCurrentTv.setOnClickListener(new View.OnClickListener() 
    {
      @Override
      public void onClick(View v) 
      {
        // Tapping the current city closes the screen and leaves the preference unchanged.
        finish();
      }
    });
  }
  
  private void initData()
  {
    mList = new ArrayList<RegionVo>();
    mHotList = new ArrayList<RegionVo>();
    mAdapter = new CityAdapter(this, mList);
    mHotAdapter = new HotCityAdapter(this, mHotList);
    
    mListView.setXListViewListener(this);
    // Pull-up loading is off, which is why onLoadMore is empty.
    mListView.setPullLoadEnable(false);
    mListView.setFooterDividersEnabled(false);
    mListView.setOnItemClickListener(this);
    mListView.setAdapter(mAdapter);
    
    mHotLv.setAdapter(mHotAdapter);
    mHotLv.setOnItemClickListener(this);
    
    mSideBar.setOnTouchingLetterChangedListener(this);
    mSortTv.setVisibility(View.INVISIBLE);
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    
    addressLogic.getCity();
  }

  private void refreshAdapters()
  {
    // mList is a new list after each reply, so the main adapter is handed the new reference, while
    // mHotList is the same object the hot adapter was built with and is refilled in place.
    mAdapter.setList(mList);
    
    mHotList.clear();
    for (RegionVo vo : mList)
    {
      if (vo.getIs_hot() == 1)
      {
        mHotList.add(vo);
      }
    }
    
    mHotAdapter.notifyDataSetChanged();
    mAdapter.notifyDataSetChanged();
  }
  
  @Override
  public void handleStateMessage(Message msg)
  {

    switch (msg.what)
    {
      case 70000015:
        // The refresh indicator is stopped as a success even when the list turns out empty; only
        // the failure branch passes false.
        mListView.stopRefresh(true);
        mList = (List<RegionVo>)msg.obj;
        if (mList != null && mList.size() > 0)
        {
          refreshAdapters();
        }
        else
        {
          ToastUtil.showMessage("暂无城市信息");
        }
        break;
      case 70000016:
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
    addressLogic.getCity();
  }

  @Override
  public void onLoadMore()
  {
    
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
    // index is the item id, not the position: negative for the headers. The hot-city list also
    // routes clicks here, so the city is taken from the list that was tapped.
    if (index >= 0)
    {
      RegionVo city = (RegionVo)lv.getItemAtPosition(position);
      ToastUtil.showMessage("选择城市：" + city.getRegion_name());
      XSharePrefencesManager.put("city", city.getRegion_name());
      finish();
    }    
  }

  @Override
  public void onTouchingLetterChanged(String s)
  {
    mSortTv.setText(s);
    mSortTv.setVisibility(View.VISIBLE);
    
    // Removing the pending hide before reposting keeps the bubble up while letters keep changing;
    // it hides one second after the last change.
    mSortHandler.removeCallbacks(mSortThread);
    mSortHandler.postDelayed(mSortThread, 1000);
    
    int alphaIndex = alphaIndexer(s);
    if (alphaIndex >= 0)
    {
      // List positions count the header rows, so the city index is shifted; with two headers, city
      // index 3 becomes row 5.
      mListView.setSelection(alphaIndex + mListView.getHeaderViewsCount());
    }
  }
  
  /**
   * 根据拼音定位
   * 
   * @param s 字母
   */
  public int alphaIndexer(String s)
  {
    // Returns the index of the first city whose pinyin initial equals s; if none equals it, the
    // last index whose initial sorts before s; else 0. With initials A, A, B, D and s "C", indexes
    // 0 to 2 sort before and D is after, giving 2; s "A" stops at 0. The result is never negative
    // and is useful only if mList is ordered by initial.
    int position = 0;
    
    for (int i = 0; i < mList.size(); i++)
    {
      String first = PinYinUtils.getFirstAlphaChar(mList.get(i).getRegion_name());
      int value = first.compareTo(s);
      
      if (value < 0)
      {
        position = i;
      }
      else if (value == 0)
      {
        position = i;
        break;
      }
    }
    
    return position;
  }
}
