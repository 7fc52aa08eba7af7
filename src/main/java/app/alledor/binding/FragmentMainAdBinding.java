/*
 * Declares the abstract binding for the main screen layout that shows the ad-and-purchase panel.
 * It keeps four views as public final fields and holds the same three variables as the panel
 * binding: a billing view model, the main fragment and its view model. FragmentMainAdBindingImpl
 * fills the views, implements the three setters and passes each variable down into the panel's
 * binding.
 */
package app.alledor.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import app.billing.ViewModelBilling;

import com.telmenex.lordshellnotification.ui.FragmentMain;
import com.telmenex.lordshellnotification.ui.ViewModelFragmentMain;
import com.telmenex.lordshellnotification.ui.custom.DailySettingsLayout;
import com.telmenex.lordshellnotification.ui.custom.HellSettingsLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

public abstract class FragmentMainAdBinding extends ViewDataBinding {
  public final View viewAdAndPurchaseBackground;

  public final ConstraintLayout rootLayout;

  public final MotionLayout motionLayout;

  public final View viewPullie;

  public ViewModelBilling mAdViewModel;

  public FragmentMain mFragment;

  public ViewModelFragmentMain mViewModel;

  /**
   * Of the eleven views passed in, only viewAdAndPurchaseBackground, rootLayout, motionLayout and
   * viewPullie are kept; the banner ad, both settings layouts, pager, tab layout, title and frame
   * are not stored.
   */
  public FragmentMainAdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView bannerAd, DailySettingsLayout dailySettingsLayout, ConstraintLayout frame,
      HellSettingsLayout hellSettingsLayout, ViewPager2 pagerMain, TabLayout tabLayoutMain,
      TextView tvNotificationTitle, View viewAdAndPurchaseBackground, ConstraintLayout rootLayout,
      MotionLayout motionLayout, View viewPullie) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewAdAndPurchaseBackground = viewAdAndPurchaseBackground;
    this.rootLayout = rootLayout;
    this.motionLayout = motionLayout;
    this.viewPullie = viewPullie;
  }

  public abstract void setAdViewModel(ViewModelBilling adViewModel);

  public abstract void setFragment(FragmentMain fragment);

  public abstract void setViewModel(ViewModelFragmentMain viewModel);
}
