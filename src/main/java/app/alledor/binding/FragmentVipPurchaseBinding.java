/*
 * Declares the abstract binding for the VIP purchase panel. It keeps five of its views as public
 * final fields and one variable, the main fragment, to which clicks on the panel are sent.
 * FragmentVipPurchaseBindingImpl fills the views through this constructor and implements
 * setFragment.
 */
package app.alledor.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.telmenex.lordshellnotification.ui.FragmentMain;

public abstract class FragmentVipPurchaseBinding extends ViewDataBinding {
  public final TextView purchaseVipText;

  public final TextView reviewDismissText;

  public final ConstraintLayout watchAdLayout;

  public final ConstraintLayout vipInfoLayout;

  public final ConstraintLayout reviewConfirmLayout;

  public FragmentMain mFragment;

  /**
   * Eleven views come in and five are kept; the ad title, expiry, click-to-watch, price, VIP title
   * and warning texts are accepted but not stored.
   */
  public FragmentVipPurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView adClickToWatch, TextView adExpiresIn, TextView adUnlockTitle,
      TextView purchaseVipText, TextView reviewDismissText, TextView vipPrice, TextView vipTitle,
      TextView warningView, ConstraintLayout watchAdLayout, ConstraintLayout vipInfoLayout,
      ConstraintLayout reviewConfirmLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.purchaseVipText = purchaseVipText;
    this.reviewDismissText = reviewDismissText;
    this.watchAdLayout = watchAdLayout;
    this.vipInfoLayout = vipInfoLayout;
    this.reviewConfirmLayout = reviewConfirmLayout;
  }

  public abstract void setFragment(FragmentMain fragment);
}
