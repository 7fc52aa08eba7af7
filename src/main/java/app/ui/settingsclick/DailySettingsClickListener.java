/*
 * Closes the daily settings layout when the view this listener is bound to gets clicked.
 */
package app.ui.settingsclick;

import android.view.View;

import com.telmenex.lordshellnotification.ui.custom.DailySettingsLayout;

import kotlin.jvm.internal.Intrinsics;

public final class DailySettingsClickListener implements View.OnClickListener {

    public final DailySettingsLayout layout;

    public DailySettingsClickListener(DailySettingsLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        DailySettingsLayout layout = this.layout;

        Intrinsics.checkNotNullParameter(layout, "this$0");
        // Only the layout captured at construction is closed, and the clicked view is not checked.
        layout.closeSettings();
    }
}
