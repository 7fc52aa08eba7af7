/*
 * Forwards a click to the hell settings layout's handleBackPress, so the clicked view behaves the
 * same way as that method.
 */
package app.ui.settingsclick;

import android.view.View;

import com.telmenex.lordshellnotification.ui.custom.HellSettingsLayout;

import kotlin.jvm.internal.Intrinsics;

public final class HellSettingsClickListener implements View.OnClickListener {

    public final HellSettingsLayout layout;

    public HellSettingsClickListener(HellSettingsLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        HellSettingsLayout layout = this.layout;

        Intrinsics.checkNotNullParameter(layout, "this$0");
        // The layout is fixed at construction, and the clicked view v is ignored.
        layout.handleBackPress();
    }
}
