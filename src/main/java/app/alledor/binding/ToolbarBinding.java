/*
 * Looks up the required toolbar inside a given view and wraps that view; the main-screen bindings
 * call bind on their toolbar slot.
 */
package app.alledor.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.telmenex.lordshellnotification.R;

public final class ToolbarBinding {
  public final View rootView;

  public ToolbarBinding(View rootView, Toolbar toolbar) {
    this.rootView = rootView;
  }

  public static ToolbarBinding bind(View rootView) {
    View view;

    view = rootView.findViewById(R.id.toolbar);
    // A missing toolbar fails at once, with its resource name in the message, instead of returning
    // a binding without one.
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(R.id.toolbar);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    Toolbar toolbar = (Toolbar) view;

    return new ToolbarBinding(rootView, toolbar);
  }
}
