package app.hell.listeners;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telmenex.lordshellnotification.ui.alleDor.FragmentPagerRepeat;

/**
 * Enter on the reps field ends the edit: the field loses focus and the keyboard closes. The typed
 * value is already checked and stored by the fragment's reps watcher.
 */
public final class RepsKeyListener implements View.OnKeyListener {
    public final FragmentPagerRepeat fragment;

    public RepsKeyListener(FragmentPagerRepeat fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Other keys return false so the field keeps handling normal typing.
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        // Both halves of Enter are consumed, so no newline or focus move reaches the field.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            v.clearFocus();
            // requireContext throws IllegalStateException if the fragment is no longer attached.
            InputMethodManager imm = (InputMethodManager) fragment.requireContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0, not HIDE_IMPLICIT_ONLY, so a keyboard the user opened explicitly closes
            // too.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return true;
    }
}
