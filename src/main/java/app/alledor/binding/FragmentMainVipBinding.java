/*
 * Declares the abstract binding for the main screen variant that embeds the VIP purchase panel
 * instead of the ad-unlock panel. It keeps the root layout, motion layout and viewPullie as public
 * final fields, plus a fragment variable. It declares the same three setters as
 * FragmentMainAdBinding, but FragmentMainVipBindingImpl gives only setFragment an effect.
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

public abstract class FragmentMainVipBinding extends ViewDataBinding {
  public final ConstraintLayout rootLayout;

  public final MotionLayout motionLayout;

  public final View viewPullie;

  public FragmentMain mFragment;

  /**
   * Ten views are passed in, but only the last three are kept; the banner ad, settings layouts,
   * pager, tab layout, title and frame are not stored.
   */
  public FragmentMainVipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView bannerAd, DailySettingsLayout dailySettingsLayout, ConstraintLayout frame,
      HellSettingsLayout hellSettingsLayout, ViewPager2 pagerMain, TabLayout tabLayoutMain,
      TextView tvNotificationTitle, ConstraintLayout rootLayout, MotionLayout motionLayout,
      View viewPullie) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.motionLayout = motionLayout;
    this.viewPullie = viewPullie;
  }

  public abstract void setFragment(FragmentMain fragment);

  public abstract void setViewModel(ViewModelFragmentMain viewModel);

  public abstract void setAdViewModel(ViewModelBilling adViewModel);
}
