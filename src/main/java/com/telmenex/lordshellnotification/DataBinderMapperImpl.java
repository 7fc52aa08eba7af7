/*
 * Connects layout resources to their generated binding classes for the data binding runtime. A
 * layout resource id is first turned into a local index from 1 to 5 through layoutIds. The root
 * view's tag must then read exactly "layout/<name>_0" before the matching binding is built from
 * the component and view. getLayoutId goes the other way, from tag to resource id, and
 * convertBrIdToString names the bindable property ids. collectDependencies adds the base adapters
 * mapper so its layouts are resolved as well.
 */
package com.telmenex.lordshellnotification;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.alledor.binding.FragmentAdUnlockBindingImpl;
import app.alledor.binding.FragmentMainAdBindingImpl;
import app.alledor.binding.FragmentMainVipBindingImpl;
import app.alledor.binding.FragmentVipPurchaseBindingImpl;
import app.alledor.binding.PagerOtherBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps each handled layout resource id to a local index from 1 to 5; SparseIntArray returns 0
   * for a missing key, and no layout uses 0, so 0 means the layout is not handled here.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(5);

  static {
    layoutIds.put(R.layout.fragment_main, 1);
    layoutIds.put(R.layout.fragment_main_vip, 2);
    layoutIds.put(R.layout.merge_ad_and_purchase, 3);
    layoutIds.put(R.layout.merge_main_vip, 4);
    layoutIds.put(R.layout.pager_other, 5);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // A layout that is not in layoutIds gets index 0, skips the tag check entirely and returns
    // null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A null tag is rejected here, while a tag naming some other layout fails in its case below;
      // each case compares the exact string, so "layout/fragment_main_1" would throw for
      // fragment_main.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if("layout/fragment_main_0".equals(tag)) {
            return new FragmentMainAdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/fragment_main_vip_0".equals(tag)) {
            return new FragmentMainVipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_vip is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/merge_ad_and_purchase_0".equals(tag)) {
            return new FragmentAdUnlockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for merge_ad_and_purchase is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/merge_main_vip_0".equals(tag)) {
            return new FragmentVipPurchaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for merge_main_vip is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/pager_other_0".equals(tag)) {
            return new PagerOtherBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for pager_other is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup; otherwise only the first view's tag is
    // checked, and the method returns null whenever that check passes.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The reverse of the root tags checked above: "layout/<name>_0" back to the layout resource.
    if (tag == null) {
      return 0;
    }
    // A tag that is not in the table, say "layout/other_0", gives null here and so returns 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id that InnerBrLookup does not name.
    return InnerBrLookup.sKeys.get(localId);
  }

  private static class InnerBrLookup {
    static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(4);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.fragment, "fragment");
      sKeys.put(BR.viewModel, "viewModel");
      sKeys.put(BR.adViewModel, "adViewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final java.util.HashMap<String, Integer> sKeys = new java.util.HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/fragment_main_0", R.layout.fragment_main);
      sKeys.put("layout/fragment_main_vip_0", R.layout.fragment_main_vip);
      sKeys.put("layout/merge_ad_and_purchase_0", R.layout.merge_ad_and_purchase);
      sKeys.put("layout/merge_main_vip_0", R.layout.merge_main_vip);
      sKeys.put("layout/pager_other_0", R.layout.pager_other);
    }
  }
}
