/*
 * Shows and edits the repeat settings of one Topic: an on/off switch, a repetition count and an
 * interval count, each backed by the app's default SharedPreferences under keys that
 * RepeatScheduler derives for the topic. onViewCreated binds Topic.WATCHER, and bindTopic reads
 * the stored values into the views, then attaches text watchers that clamp each typed number and
 * write it straight back to preferences. The two watcher fields hold the listeners currently
 * attached, so a later bindTopic call can detach them before attaching new ones for another topic.
 * updateFieldStates enables and dims both number fields to match the switch; every view lookup
 * goes through getView(), so these methods need the fragment's view to exist.
 */
package com.telmenex.lordshellnotification.ui.alleDor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.telmenex.lordshellnotification.R;

import app.alledor.model.Topic;
import app.alledor.store.RepeatScheduler;
import app.hell.listeners.RepeatSwitchListener;
import app.hell.listeners.RepsKeyListener;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FragmentPagerRepeat extends Fragment {
    /**
     * Typed value treated as too small for either field: when a watcher parses 0 it shows the min
     * warning and rewrites both the field and the stored value to 1.
     */
    public static final int ZERO_VALUE = 0;

    /**
     * Alpha that updateFieldStates applies to both titles and both inputs while the switch is off;
     * 1.0 is restored when it is on.
     */
    public final float disabledAlpha = 0.25F;


    /**
     * Watchers that bindTopic last attached to the intervals and reps fields, kept so the next
     * bindTopic can remove them; each captured the topic it was built for, so one left attached
     * would keep writing to the earlier topic's keys.
     */
    public TextWatcher intervalsWatcher;
    public TextWatcher repsWatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.pager_repeat, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layout.pager_repeat, container, false)");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Runs after onCreateView has returned the inflated layout, so the getView() lookups
        // inside bindTopic find the switch and both fields.
        bindTopic(Topic.WATCHER);
        View root = this.getView();
        EditText repsField = (EditText)(root == null ? null : root.findViewById(R.id.et_repeat_reps));
        // Key events from the reps field go to RepsKeyListener, which is given this fragment; it
        // is set once here rather than in bindTopic, so rebinding to another topic leaves it in
        // place.
        repsField.setOnKeyListener(new RepsKeyListener(this));
    }

    /**
     * Reloads every control for topic in a fixed order: switch state and click listener, then for
     * reps and then intervals, detach the old watcher, build a new one, load and show the stored
     * value, and only then attach the watcher; finally syncs enabled state and dimming.
     */
    public final void bindTopic(Topic topic) {
        Intrinsics.checkNotNullParameter(topic, "topic");
        View root = this.getView();
        SwitchCompat enabledSwitch = (SwitchCompat)(root == null ? null : root.findViewById(R.id.swt_repeat_enabled));
        FragmentActivity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // The switch shows the stored enabled flag, which RepeatScheduler reads with the activity
        // as context.
        enabledSwitch.setChecked(RepeatScheduler.INSTANCE.isRepeatEnabled(activity, topic));
        root = this.getView();
        enabledSwitch = (SwitchCompat)(root == null ? null : root.findViewById(R.id.swt_repeat_enabled));
        // A view holds a single OnClickListener, so each call replaces the listener from any
        // earlier call with one carrying the new topic.
        enabledSwitch.setOnClickListener(new RepeatSwitchListener(this, topic));
        // On a rebind the previous reps watcher is detached first; left attached, it would also
        // save every later edit under the earlier topic's reps key.
        if (this.repsWatcher != null) {
            root = this.getView();
            EditText oldRepsField = (EditText)(root == null ? null : root.findViewById(R.id.et_repeat_reps));
            TextWatcher oldRepsWatcher = this.repsWatcher;
            if (oldRepsWatcher == null) {
                Intrinsics.throwUninitializedPropertyAccessException("repsWatcher");
                throw null;
            }

            oldRepsField.removeTextChangedListener(oldRepsWatcher);
        }

        // Reps run from 1 to 60, and each non-blank edit is parsed and saved at once. For example
        // "45" stores 45, "75" shows the max warning and stores 60, and "0" shows the min warning
        // and stores 1.
        this.repsWatcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {            }

                public void onTextChanged(CharSequence s, int start, int before, int count) {            }

                public void afterTextChanged(Editable s) {
                    String input = s == null ? null : s.toString();
                    // Blank input, such as a cleared field, is ignored, so the stored value stays
                    // as it was until a digit is typed.
                    if (!(input == null ? true : StringsKt.isBlank(input))) {
                        // The field takes digits only; more than nine are past any limit and an int.
                        int valueInt =  s == null ? -1 : s.length() > 9 ? Integer.MAX_VALUE : Integer.parseInt(s.toString());
                        if (valueInt != ZERO_VALUE) {
                            if (valueInt > 60) {
                                String warning = getString(R.string.warning_max_value_reps);
                                Intrinsics.checkNotNullExpressionValue(warning, "getString(R.string.warning_max_value_reps)");
                                Toast.makeText(requireActivity(), warning, Toast.LENGTH_SHORT).show();
                                View fragmentView = getView();
                                ((EditText) (fragmentView == null ? null : fragmentView.findViewById(R.id.et_repeat_reps))).setText(getString(R.string.number_sixty));
                                FragmentActivity maxActivity = requireActivity();
                                Intrinsics.checkNotNullExpressionValue(maxActivity, "requireActivity()");
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(maxActivity);
                                String key = RepeatScheduler.INSTANCE.getRepsKey(maxActivity, topic);
                                // 60 is written here directly, as the number matching the max
                                // warning, alongside the text set above.
                                preferences.edit().putInt(key, 60).apply();
                                fragmentView = getView();
                                ((EditText) fragmentView.findViewById(R.id.et_repeat_reps)).setSelection(((EditText) getView().findViewById(R.id.et_repeat_reps)).getText().length());
                            } else if (valueInt >= 0) {
                                FragmentActivity valueActivity = requireActivity();
                                Intrinsics.checkNotNullExpressionValue(valueActivity, "requireActivity()");
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(valueActivity);
                                String key = RepeatScheduler.INSTANCE.getRepsKey(valueActivity, topic);
                                preferences.edit().putInt(key, valueInt).apply();
                            }
                        } else {
                            String warning = getString(R.string.warning_min_value);
                            Intrinsics.checkNotNullExpressionValue(warning, "getString(R.string.warning_min_value)");
                            Toast.makeText(requireActivity(), warning, Toast.LENGTH_SHORT).show();
                            View fragmentView = getView();
                            ((EditText) (fragmentView == null ? null : fragmentView.findViewById(R.id.et_repeat_reps))).setText("1");
                            FragmentActivity minActivity = requireActivity();
                            Intrinsics.checkNotNullExpressionValue(minActivity, "requireActivity()");
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(minActivity);
                            String key = RepeatScheduler.INSTANCE.getRepsKey(minActivity, topic);
                            preferences.edit().putInt(key, 1).apply();
                            fragmentView = getView();
                            ((EditText) fragmentView.findViewById(R.id.et_repeat_reps)).setSelection(((EditText) getView().findViewById(R.id.et_repeat_reps)).getText().length());
                        }

                    }
                }
            };
        // The stored value is loaded after the new watcher is built but before it is attached, so
        // the setText below doesn't run it: a stored 0 is shown as "0" with no min warning and no
        // rewrite to 1.
        FragmentActivity repsActivity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(repsActivity, "requireActivity()");
        SharedPreferences repsPreferences = PreferenceManager.getDefaultSharedPreferences(repsActivity);
        String repsKey = RepeatScheduler.INSTANCE.getRepsKey(repsActivity, topic);
        // 1 is the default both for a missing key and, through the catch, for a stored value that
        // getInt can't read as an int.
        int reps = 1;
        try {
            reps = repsPreferences.getInt(repsKey, 1);
        } catch (Exception e) {
            // an unreadable stored value falls back to the default
        }
        // Negative stored counts are shown as 0; a stored -3 displays "0", and the preference
        // keeps -3 until the field is edited.
        if (reps < 0) {
            reps = 0;
        }

        root = this.getView();
        EditText repsField = (EditText)(root == null ? null : root.findViewById(R.id.et_repeat_reps));
        repsField.setText(String.valueOf(reps));
        root = this.getView();
        repsField = (EditText)(root == null ? null : root.findViewById(R.id.et_repeat_reps));
        TextWatcher newRepsWatcher = this.repsWatcher;
        if (newRepsWatcher == null) {
            Intrinsics.throwUninitializedPropertyAccessException("repsWatcher");
            throw null;
        }
        // From here on every edit of the reps field, including text the watcher sets itself, is
        // saved under this topic's reps key.
        repsField.addTextChangedListener(newRepsWatcher);
        // Same detach-before-replace step for the intervals watcher, so only the current topic's
        // watcher saves interval edits.
        if (this.intervalsWatcher != null) {
            root = this.getView();
            EditText oldIntervalsField = (EditText)(root == null ? null : root.findViewById(R.id.et_repeat_intervals));
            TextWatcher oldIntervalsWatcher = this.intervalsWatcher;
            if (oldIntervalsWatcher == null) {
                Intrinsics.throwUninitializedPropertyAccessException("intervalsWatcher");
                throw null;
            }

            oldIntervalsField.removeTextChangedListener(oldIntervalsWatcher);
        }

        // Intervals run from 1 to 9 under the same rules as reps, but the work happens in
        // onTextChanged rather than afterTextChanged, on the same text. For example "4" stores 4,
        // "12" shows the interval max warning and stores 9, and "0" shows the min warning and
        // stores 1.
        this.intervalsWatcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {            }

                public void afterTextChanged(Editable s) {            }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String input = s == null ? null : s.toString();
                    if (!(input == null ? true : StringsKt.isBlank(input))) {
                        // The field takes digits only; more than nine are past any limit and an int.
                        int valueInt =  s == null ? -1 : s.length() > 9 ? Integer.MAX_VALUE : Integer.parseInt(s.toString());
                        if (valueInt != ZERO_VALUE) {
                            if (valueInt > 9) {
                                String warning = getString(R.string.warning_max_value_interval);
                                Intrinsics.checkNotNullExpressionValue(warning, "getString(R.string.warning_max_value_interval)");
                                Toast.makeText(requireActivity(), warning, Toast.LENGTH_SHORT).show();
                                View fragmentView = getView();
                                ((EditText) (fragmentView == null ? null : fragmentView.findViewById(R.id.et_repeat_intervals))).setText("9");
                                FragmentActivity maxActivity = requireActivity();
                                Intrinsics.checkNotNullExpressionValue(maxActivity, "requireActivity()");
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(maxActivity);
                                String key = RepeatScheduler.INSTANCE.getIntervalsKey(maxActivity, topic);
                                preferences.edit().putInt(key, 9).apply();
                                fragmentView = getView();
                                ((EditText) fragmentView.findViewById(R.id.et_repeat_intervals)).setSelection(((EditText) getView().findViewById(R.id.et_repeat_intervals)).getText().length());
                            } else if (valueInt >= 0) {
                                FragmentActivity valueActivity = requireActivity();
                                Intrinsics.checkNotNullExpressionValue(valueActivity, "requireActivity()");
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(valueActivity);
                                String key = RepeatScheduler.INSTANCE.getIntervalsKey(valueActivity, topic);
                                preferences.edit().putInt(key, valueInt).apply();
                            }
                        } else {
                            String warning = getString(R.string.warning_min_value);
                            Intrinsics.checkNotNullExpressionValue(warning, "getString(R.string.warning_min_value)");
                            Toast.makeText(requireActivity(), warning, Toast.LENGTH_SHORT).show();
                            View fragmentView = getView();
                            ((EditText) (fragmentView == null ? null : fragmentView.findViewById(R.id.et_repeat_intervals))).setText("1");
                            FragmentActivity minActivity = requireActivity();
                            Intrinsics.checkNotNullExpressionValue(minActivity, "requireActivity()");
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(minActivity);
                            String key = RepeatScheduler.INSTANCE.getIntervalsKey(minActivity, topic);
                            preferences.edit().putInt(key, 1).apply();
                            fragmentView = getView();
                            ((EditText) fragmentView.findViewById(R.id.et_repeat_intervals)).setSelection(((EditText) getView().findViewById(R.id.et_repeat_intervals)).getText().length());
                        }

                    }
                }
            };
        // Loaded, defaulted, floored at 0 and shown the same way as reps, again before the watcher
        // is attached so showing it saves nothing.
        FragmentActivity intervalsActivity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(intervalsActivity, "requireActivity()");
        SharedPreferences intervalsPreferences = PreferenceManager.getDefaultSharedPreferences(intervalsActivity);
        String intervalsKey = RepeatScheduler.INSTANCE.getIntervalsKey(intervalsActivity, topic);
        int intervals = 1;
        try {
            intervals = intervalsPreferences.getInt(intervalsKey, 1);
        } catch (Exception e) {
            // an unreadable stored value falls back to the default
        }
        if (intervals < 0) {
            intervals = 0;
        }

        View intervalsRoot = getView();
        EditText intervalsField = (EditText)(intervalsRoot == null ? null : intervalsRoot.findViewById(R.id.et_repeat_intervals));
        intervalsField.setText(String.valueOf(intervals));
        root = this.getView();
        intervalsField = (EditText)(root == null ? null : root.findViewById(R.id.et_repeat_intervals));
        TextWatcher newIntervalsWatcher = this.intervalsWatcher;
        if (newIntervalsWatcher == null) {
            Intrinsics.throwUninitializedPropertyAccessException("intervalsWatcher");
            throw null;
        }
        intervalsField.addTextChangedListener(newIntervalsWatcher);
        // Brings the fields' enabled state and dimming in line with the switch just set from
        // storage.
        this.updateFieldStates();
    }

    /**
     * Enables both number fields only while the switch is checked and sets both titles and both
     * inputs to full opacity or disabledAlpha; it reads the switch's current checked state each
     * time, so it can run again after the switch changes, as long as the view exists.
     */
    public final void updateFieldStates() {
        View root = this.getView();
        EditText field = (EditText)(root == null ? null : root.findViewById(R.id.et_repeat_intervals));
        root = this.getView();
        SwitchCompat enabledSwitch = (SwitchCompat)(root == null ? null : root.findViewById(R.id.swt_repeat_enabled));
        field.setEnabled(enabledSwitch.isChecked());
        root = this.getView();
        field = (EditText)(root == null ? null : root.findViewById(R.id.et_repeat_reps));
        root = this.getView();
        enabledSwitch = (SwitchCompat)(root == null ? null : root.findViewById(R.id.swt_repeat_enabled));
        field.setEnabled(enabledSwitch.isChecked());
        root = this.getView();
        enabledSwitch = (SwitchCompat)(root == null ? null : root.findViewById(R.id.swt_repeat_enabled));
        // setEnabled above covers only the two inputs; the alpha change also fades the two titles,
        // so the whole group looks off together.
        if (enabledSwitch.isChecked()) {
            root = this.getView();
            TextView title = (TextView)(root == null ? null : root.findViewById(R.id.tv_repeat_intervals_title));
            title.setAlpha(1.0F);
            root = this.getView();
            title = (TextView)(root == null ? null : root.findViewById(R.id.tv_repeat_reps_titles));
            title.setAlpha(1.0F);
            root = this.getView();
            EditText input = (EditText)(root == null ? null : root.findViewById(R.id.et_repeat_reps));
            input.setAlpha(1.0F);
            root = this.getView();
            input = (EditText)(root == null ? null : root.findViewById(R.id.et_repeat_intervals));
            input.setAlpha(1.0F);
        } else {
            root = this.getView();
            TextView disabledTitle = (TextView)(root == null ? null : root.findViewById(R.id.tv_repeat_intervals_title));
            disabledTitle.setAlpha(this.disabledAlpha);
            root = this.getView();
            disabledTitle = (TextView)(root == null ? null : root.findViewById(R.id.tv_repeat_reps_titles));
            disabledTitle.setAlpha(this.disabledAlpha);
            root = this.getView();
            EditText disabledInput = (EditText)(root == null ? null : root.findViewById(R.id.et_repeat_reps));
            disabledInput.setAlpha(this.disabledAlpha);
            root = this.getView();
            disabledInput = (EditText)(root == null ? null : root.findViewById(R.id.et_repeat_intervals));
            disabledInput.setAlpha(this.disabledAlpha);
        }

    }

}
