/*
 * Declares the abstract binding for the ad-unlock and purchase panel. It keeps eight of the
 * panel's views as public final fields, along with three variables: a billing view model, the main
 * fragment and its view model, which the setters declared below assign.
 * FragmentAdUnlockBindingImpl supplies the views through this constructor and implements the
 * setters. FragmentMainAdBindingImpl holds an instance of it and forwards its own variables into
 * it.
 */
package app.alledor.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.billing.ViewModelBilling;

import com.telmenex.lordshellnotification.ui.FragmentMain;
import com.telmenex.lordshellnotification.ui.ViewModelFragmentMain;

public abstract class FragmentAdUnlockBinding extends ViewDataBinding {
  public final TextView adStatusText;

  public final TextView adActionText;

  public final TextView watchAdLabel;

  public final TextView reviewDismissText;

  public final TextView vipPriceText;

  public final ConstraintLayout purchaseLayout;

  public final ConstraintLayout adAndPurchaseLayout;

  public final ConstraintLayout reviewConfirmLayout;

  /**
   * Set these through the setters: the implementation's setters also mark the binding dirty and
   * request a rebind, which writing the field directly skips.
   */
  public ViewModelBilling mAdViewModel;

  public FragmentMain mFragment;

  public ViewModelFragmentMain mViewModel;

  /**
   * Takes eleven views but keeps eight; adUnlockTitle, vipTitle and warningView are accepted and
   * no field exposes them afterward.
   */
  public FragmentAdUnlockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView adStatusText, TextView adActionText, TextView adUnlockTitle, TextView watchAdLabel,
      TextView reviewDismissText, TextView vipPriceText, TextView vipTitle,
      TextView warningView, ConstraintLayout purchaseLayout, ConstraintLayout adAndPurchaseLayout,
      ConstraintLayout reviewConfirmLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adStatusText = adStatusText;
    this.adActionText = adActionText;
    this.watchAdLabel = watchAdLabel;
    this.reviewDismissText = reviewDismissText;
    this.vipPriceText = vipPriceText;
    this.purchaseLayout = purchaseLayout;
    this.adAndPurchaseLayout = adAndPurchaseLayout;
    this.reviewConfirmLayout = reviewConfirmLayout;
  }

  public abstract void setAdViewModel(ViewModelBilling adViewModel);

  public abstract void setFragment(FragmentMain fragment);

  public abstract void setViewModel(ViewModelFragmentMain viewModel);
}
