/*
 * Launches MainActivity under Robolectric at a phone-sized screen and checks that the main screen
 * was built: the toolbar title, a tab layout with two tabs whose first custom tab view shows the
 * hell event title, and a hell topic list whose adapter holds seven rows.
 */
package com.telmenex.lordshellnotification;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {
    @Test
    public void startShowsTheMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks queued on the main looper, so work posted during setup has finished
        // before any view is read.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.toolbar_name), toolbar.getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tab_layout_main);
        assertEquals(2, tabs.getTabCount());
        // The tab text is read from the tab's custom view, through its tv_tab_title, and not from
        // the tab's own text.
        assertEquals(activity.getString(R.string.tab_title_hell_event),
                ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_title)).getText().toString());
        RecyclerView hellRows = activity.findViewById(R.id.rv_topics_hell);
        assertEquals(7, hellRows.getAdapter().getItemCount());
    }
}
