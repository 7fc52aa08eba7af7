package app.ui.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.billing.ViewModelBilling;

import c.q.l0;
import c.q.m0;

import c.v.f_2;
import c.v.j;

import com.telmenex.lordshellnotification.R;

import f.n.c.i;
import f.n.c.p;

public final class SettingsFragment extends f_2
{
    @Override
    @SuppressLint("NewApi")
    public void a0(View view, Bundle savedInstanceState)
    {
        i.d(view, "view");
        super.a0(view, savedInstanceState);
        // API 22 and below lack Context.getColor(int), so the compat helper resolves the same
        // color there.
        if (Build.VERSION.SDK_INT <= 22)
        {
            this.l0.setBackgroundColor(c.i.c.a.b(this.g0(), 17170443));
        }
        else
        {
            this.l0.setBackgroundColor(this.g0().getColor(17170443));
        }

    }

    @Override
    public void p0(Bundle savedInstanceState, String rootKey)
    {
        // The preference manager exists only after super.onCreate, so calling this earlier throws.
        j prefManager = this.k0;
        PreferenceScreen screen;
        if (prefManager == null)
            throw new RuntimeException("This should be called after super.onCreate.");

        Context ctx = j();
        PreferenceScreen provider = this.k0.g;
        // The flag is raised while inflating so preference defaults can be written, and it is
        // lowered once the pending editor is applied.
        prefManager.e = true;
        c.v.i preferenceInflater = new c.v.i(ctx, prefManager);
        XmlResourceParser parser = ctx.getResources().getXml(R.xml.settings_test);

        Preference e;
        try
        {
            e = preferenceInflater.c(parser, provider);
        }
        finally
        {
            parser.close();
        }

        screen = (PreferenceScreen) e;
        screen.o(prefManager);
        SharedPreferences.Editor editor = prefManager.d;
        if (editor != null)
            editor.apply();

        prefManager.e = false;

        PreferenceGroup oldScreen;
        j manager = this.k0;
        oldScreen = manager.g;
        // Installing the same screen again changes nothing; screen is nulled so no rebind is
        // scheduled.
        if (screen != oldScreen)
        {

            if (oldScreen != null)
            {
                // The old screen is detached before the new one replaces it.
                oldScreen.s();
            }
            manager.g = screen;
        }
        else
        {
            screen = null;
        }

        if (screen != null)
        {
            m0 = true;

            // A bind message is posted only when binding is enabled and none is already queued, so
            // repeated calls never stack duplicate rebinds.
            if (n0 && !p0.hasMessages(1))
            {
                p0.obtainMessage(1).sendToTarget();
            }
        }
    }

    @Override
    public boolean c(Preference preference)
    {
        i.d(preference, "preference");
        // Returning false leaves preference clicks to the default handling.
        return false;
    }


    /**
     * Scoped to the activity's store, so this fragment shares the billing view model with the
     * activity and other fragments.
     */
    public final f.b_2 viewModel = c.i.b.f_2.v(this, p.a(ViewModelBilling.class),
            new f.n.b.a()
            {
                @Override
                public m0 a()
                {
                    m0 store = SettingsFragment.this.g0().l();
                    i.c(store, "requireActivity().viewModelStore");
                    return store;
                }
            }, new f.n.b.a()
            {
                @Override
                public l0.b_2 a()
                {
                    l0.b_2 factory = SettingsFragment.this.g0().r();
                    i.c(factory, "requireActivity().defaultViewModelProviderFactory");
                    return factory;
                }
            });

}
