package app.alledor.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.billing.ViewModelBilling;

import com.telmenex.lordshellnotification.ui.FragmentMain;
import com.telmenex.lordshellnotification.ui.ViewModelFragmentMain;

/**
 * Binding for the ad-unlock include; the parent passes it the fragment and both view models.
 */
public abstract class FragmentAdUnlockBinding extends ViewDataBinding {
  public final TextView adStatusText;

  public final TextView titleText;

  public final TextView watchAdLabel;

  public final TextView unlockButtonLabel;

  public final TextView adCountdownText;

  public final ConstraintLayout purchaseLayout;

  public final ConstraintLayout adLayout;

  public final ConstraintLayout restoreLayout;

  public ViewModelBilling mAdViewModel;

  public FragmentMain mFragment;

  public ViewModelFragmentMain mViewModel;

  /**
   * Three of the TextViews given to the constructor are not stored; the Impl supplies them from
   * the id-mapped slots 8 to 10.
   */
  public FragmentAdUnlockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView adStatusText, TextView titleText, TextView adUnlockTitle, TextView watchAdLabel,
      TextView unlockButtonLabel, TextView adCountdownText, TextView vipTitle,
      TextView warningView, ConstraintLayout purchaseLayout, ConstraintLayout adLayout,
      ConstraintLayout restoreLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adStatusText = adStatusText;
    this.titleText = titleText;
    this.watchAdLabel = watchAdLabel;
    this.unlockButtonLabel = unlockButtonLabel;
    this.adCountdownText = adCountdownText;
    this.purchaseLayout = purchaseLayout;
    this.adLayout = adLayout;
    this.restoreLayout = restoreLayout;
  }

  public abstract void setAdViewModel(ViewModelBilling adViewModel);

  public abstract void setFragment(FragmentMain fragment);

  public abstract void setViewModel(ViewModelFragmentMain viewModel);
}
