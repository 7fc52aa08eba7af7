/*
 * Declares the abstract binding for a pager page layout. It keeps title, subtitle and description
 * TextViews and a LinearLayout as public final fields, plus one ViewModelPagerOther variable that
 * a subclass assigns through setViewModel.
 */
package app.alledor.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.telmenex.lordshellnotification.ui.alleDor.ViewModelPagerOther;

public abstract class OtherPagerBinding extends ViewDataBinding {
  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView descriptionText;

  public final LinearLayout listLayout;

  public ViewModelPagerOther mViewModel;

  /**
   * Seven views are passed in, but titleLabel, descriptionLabel and listContainer are not stored.
   */
  public OtherPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView titleLabel, TextView subtitleText, TextView descriptionText,
      TextView descriptionLabel, LinearLayout listLayout, LinearLayout listContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.descriptionText = descriptionText;
    this.listLayout = listLayout;
  }

  public abstract void setViewModel(ViewModelPagerOther viewModel);
}
