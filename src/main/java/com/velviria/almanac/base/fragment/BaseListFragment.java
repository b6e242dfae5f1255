/*
 * Base fragment for a ListView page. The layout must hold a ListView with id alc_base_listview,
 * and onViewCreated attaches the optional header and footer a subclass returns. onActivityCreated
 * then makes the fragment the item click listener and installs a TaggedListAdapter. The adapter
 * binds rows through this fragment as its ItemViewBinder and asks getItemViewType2 and
 * getViewTypeCount2 for view types. Data is set, appended and read through the adapter, so those
 * methods require onActivityCreated to have run.
 */
package com.velviria.almanac.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velviria.almanac.base.R;

import java.util.List;

import oms.mmc.app.adapter.ItemViewBinder;
import oms.mmc.app.adapter.TaggedListAdapter;

public abstract class BaseListFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener, ItemViewBinder<T> {
  private View headerView;
  private View footerView;
  /**
   * Null until onActivityCreated creates it; setData, addData, getData, invalidateAdapter and
   * refreshAdapter all dereference it.
   */
  public TaggedListAdapter<T> adapter;
  private ListView listView;

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.alc_base_listview, null);
  }

  /**
   * 创建ListView的Header，子类返回相应的View即可
   *
   * @param mListView
   * @return Header View
   */
  protected View createHeaderView(ListView mListView, LayoutInflater inflater) {
    return null;
  }

  /**
   * 创建ListView的Footer，子类返回相应的View即可
   *
   * @param mListView
   * @return Footer View
   */
  protected View createFooterView(ListView mListView, LayoutInflater inflater) {
    return null;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    listView = (ListView) view.findViewById(R.id.alc_base_listview);

    // Fails fast with an exception when the layout lacks the list, since every later step uses
    // listView.
    if (listView == null) {
      throw new IllegalArgumentException("You must define the listview's id = 'R.id.alc_base_listview' in your layout.xml");
    }

    // 在加入headerview和footerview之前，走这些函数
    LayoutInflater lacHeaderinflater = getLayoutInflater(savedInstanceState);
    headerView = createHeaderView(listView, lacHeaderinflater);
    footerView = createFooterView(listView, lacHeaderinflater);

    // 把头尾加入listview
    if (headerView != null) {
      listView.addHeaderView(headerView);
    }
    if (footerView != null) {
      listView.addFooterView(footerView);
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    listView.setOnItemClickListener(this);

    // View types come from the fragment's getItemViewType2 and getViewTypeCount2, which by default
    // give a single type 0.
    adapter = new TaggedListAdapter<T>(getLayoutInflater(savedInstanceState), this) {
      @Override
      public int getItemViewType(int position) {
        return BaseListFragment.this.getItemViewType2(position);
      }

      @Override
      public int getViewTypeCount() {
        return BaseListFragment.this.getViewTypeCount2();
      }
    };
    listView.setAdapter(adapter);
  }

  /**
   * 创建ListView的Adapter
   */
  protected void createAdapter() {
    // Builds the same kind of adapter as onActivityCreated and replaces the current one, so items
    // held by the old adapter are not carried over. The inflater is obtained by passing the
    // arguments bundle as its saved state.
    adapter = new TaggedListAdapter<T>(getLayoutInflater(getArguments()), this) {
      @Override
      public int getItemViewType(int position) {
        return BaseListFragment.this.getItemViewType2(position);
      }

      @Override
      public int getViewTypeCount() {
        return BaseListFragment.this.getViewTypeCount2();
      }
    };
    listView.setAdapter(adapter);
  }

  /** The view a dialog of this page drops down from: the page's own view. */
  protected View getDialogAnchor() {
    return getView();
  }

  /**
   * 获取ListView
   */
  public ListView getListView() {
    return listView;
  }

  /**
   * 使Adapter废弃并重新获取数据
   */
  protected void invalidateAdapter() {
    adapter.notifyDataSetInvalidated();
  }

  /**
   * 刷新Adapter
   */
  protected void refreshAdapter() {
    adapter.notifyDataSetChanged();
  }

  /**
   * A type returned here must lie between 0 and getViewTypeCount2() - 1, as ListView requires of
   * adapter view types.
   */
  public int getItemViewType2(int position) {
    return 0;
  }

  public int getViewTypeCount2() {
    return 1;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  }

  /**
   * 设置Adapter的数据
   */
  protected void setData(List<T> data) {
    // Replaces the adapter's items and redraws; addData below appends instead of replacing.
    adapter.setItems(data);
    adapter.notifyDataSetChanged();
  }

  /**
   * 追加Adapter的数据
   */
  protected void addData(List<T> data) {
    adapter.addItems(data);
    adapter.notifyDataSetChanged();
  }

  /**
   * 获取Adapter的数据
   */
  protected List<T> getData() {
    return adapter.getItems();
  }

}
