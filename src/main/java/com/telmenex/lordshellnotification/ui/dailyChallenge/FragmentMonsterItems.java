/*
 * Shows a checkbox for each of thirteen monster items and keeps their checked states in default
 * SharedPreferences under each MonsterItem key. Each checkbox getter reads its view through a
 * ReadOnlyProperty built by fragmentLazy from a view id, paired with the KProperty at the same
 * index of checkBoxProperties. After the layout is inflated, onViewCreated calls setupCheckBoxes.
 * That method attaches one click listener per item, each constructed with this fragment, then
 * restores every state with a default of true and writes it back. getPref and getPrefEdit are
 * public, and the listeners are handed the fragment itself.
 */
package com.telmenex.lordshellnotification.ui.dailyChallenge;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import app.util.AppUtilsKt;
import app.alledor.model.MonsterItem;
import app.ui.dailyclick.AncientBlueprintsCheckListener;
import app.ui.dailyclick.BloodSuckerCheckListener;
import app.ui.dailyclick.CorrosiveToxinCheckListener;
import app.ui.dailyclick.CursedSkullCheckListener;
import app.ui.dailyclick.FestiveBellCheckListener;
import app.ui.dailyclick.FrostwingHeartCheckListener;
import app.ui.dailyclick.GargantuanEyeCheckListener;
import app.ui.dailyclick.GlowingEyeCheckListener;
import app.ui.dailyclick.GryphonCoreCheckListener;
import app.ui.dailyclick.JadeOrbCheckListener;
import app.ui.dailyclick.LightningVialCheckListener;
import app.ui.dailyclick.MutatedBrainCheckListener;
import app.ui.dailyclick.TerrorthornSeedCheckListener;

import com.telmenex.lordshellnotification.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public final class FragmentMonsterItems extends Fragment {

    /**
     * Property metadata passed to each delegate's getValue. Each getter's index must point at the
     * entry with the same name: index 0 for cbJadeOrb through index 12 for cbAncientBlueprints. As
     * a static field, the array exists before any instance getter can run.
     */
    @NonNull
    public static final KProperty[] checkBoxProperties = {
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentMonsterItems.class), "cbJadeOrb", "getCbJadeOrb()Landroid/widget/CheckBox;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentMonsterItems.class), "cbGryphonCore", "getCbGryphonCore()Landroid/widget/CheckBox;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentMonsterItems.class), "cbTerrorthornSeed", "getCbTerrorthornSeed()Landroid/widget/CheckBox;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentMonsterItems.class), "cbGargantuanEye", "getCbGargantuanEye()Landroid/widget/CheckBox;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentMonsterItems.class), "cbGlowingEye", "getCbGlowingEye()Landroid/widget/CheckBox;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentMonsterItems.class), "cbFrostwingHeart", "getCbFrostwingHeart()Landroid/widget/CheckBox;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentMonsterItems.class), "cbCursedSkull", "getCbCursedSkull()Landroid/widget/CheckBox;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentMonsterItems.class), "cbLightningVial", "getCbLightningVial()Landroid/widget/CheckBox;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentMonsterItems.class), "cbBloodSucker", "getCbBloodSucker()Landroid/widget/CheckBox;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentMonsterItems.class), "cbFestiveBell", "getCbFestiveBell()Landroid/widget/CheckBox;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentMonsterItems.class), "cbCorrosiveToxin", "getCbCorrosiveToxin()Landroid/widget/CheckBox;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentMonsterItems.class), "cbMutatedBrain", "getCbMutatedBrain()Landroid/widget/CheckBox;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentMonsterItems.class), "cbAncientBlueprints", "getCbAncientBlueprints()Landroid/widget/CheckBox;"))
    };

    /**
     * Delegates are created when the fragment is constructed, before any view exists. The ids
     * point into pager_monster_items, which is inflated in onCreateView, and the getters are first
     * called from onViewCreated, after inflation.
     */
    @NonNull
    private final ReadOnlyProperty cbJadeOrb = AppUtilsKt.fragmentLazy(FragmentMonsterItems.this, R.id.cb_jade_orb);
    @NonNull
    private final ReadOnlyProperty cbGryphonCore = AppUtilsKt.fragmentLazy(FragmentMonsterItems.this, R.id.cb_gryphon_core);
    @NonNull
    private final ReadOnlyProperty cbTerrorthornSeed = AppUtilsKt.fragmentLazy(FragmentMonsterItems.this, R.id.cb_terrorthorn_seed);
    @NonNull
    private final ReadOnlyProperty cbGargantuanEye = AppUtilsKt.fragmentLazy(FragmentMonsterItems.this, R.id.cb_gargantuan_eye);
    @NonNull
    private final ReadOnlyProperty cbGlowingEye = AppUtilsKt.fragmentLazy(FragmentMonsterItems.this, R.id.cb_glowing_eye);
    @NonNull
    private final ReadOnlyProperty cbFrostwingHeart = AppUtilsKt.fragmentLazy(FragmentMonsterItems.this, R.id.cb_frostwing_heart);
    @NonNull
    private final ReadOnlyProperty cbCursedSkull = AppUtilsKt.fragmentLazy(FragmentMonsterItems.this, R.id.cb_cursed_skull);
    @NonNull
    private final ReadOnlyProperty cbLightningVial = AppUtilsKt.fragmentLazy(FragmentMonsterItems.this, R.id.cb_lightning_vial);
    @NonNull
    private final ReadOnlyProperty cbBloodSucker = AppUtilsKt.fragmentLazy(FragmentMonsterItems.this, R.id.cb_blood_sucker);
    @NonNull
    private final ReadOnlyProperty cbFestiveBell = AppUtilsKt.fragmentLazy(FragmentMonsterItems.this, R.id.cb_festive_bell);
    @NonNull
    private final ReadOnlyProperty cbCorrosiveToxin = AppUtilsKt.fragmentLazy(FragmentMonsterItems.this, R.id.cb_corrosive_toxin);
    @NonNull
    private final ReadOnlyProperty cbMutatedBrain = AppUtilsKt.fragmentLazy(FragmentMonsterItems.this, R.id.cb_mutated_brain);
    @NonNull
    private final ReadOnlyProperty cbAncientBlueprints = AppUtilsKt.fragmentLazy(FragmentMonsterItems.this, R.id.cb_ancient_blueprints);
    /**
     * Resolved on the first getPref() call. getContext() is null before attach, so the first call
     * has to come while the fragment is attached, as it does from onViewCreated.
     */
    @NonNull
    private final Lazy pref = LazyKt.lazy(new Function0<SharedPreferences>() {
        @NonNull
        public final SharedPreferences invoke() {
            return PreferenceManager.getDefaultSharedPreferences(FragmentMonsterItems.this.getContext());
        }
    });
    /**
     * A single Editor, created from the same preferences, is reused for every write. Each
     * putBoolean on it is followed by apply() to store the change.
     */
    @NonNull
    private final Lazy prefEdit = LazyKt.lazy(new Function0<Editor>() {
        @NonNull
        public final Editor invoke() {
            return FragmentMonsterItems.this.getPref().edit();
        }
    });

    /**
     * Index 0 matches the cbJadeOrb entry. Reordering the array without updating these indices
     * would pass the wrong property to the delegate.
     */
    public final CheckBox getCbJadeOrb() {
        return (CheckBox) cbJadeOrb.getValue(this, checkBoxProperties[0]);
    }

    /**
     * Index 1 pairs with cbGryphonCore. Each getter below follows the same pattern with the next
     * index.
     */
    public final CheckBox getCbGryphonCore() {
        return (CheckBox) cbGryphonCore.getValue(this, checkBoxProperties[1]);
    }

    public final CheckBox getCbTerrorthornSeed() {
        return (CheckBox) cbTerrorthornSeed.getValue(this, checkBoxProperties[2]);
    }

    public final CheckBox getCbGargantuanEye() {
        return (CheckBox) cbGargantuanEye.getValue(this, checkBoxProperties[3]);
    }

    public final CheckBox getCbGlowingEye() {
        return (CheckBox) cbGlowingEye.getValue(this, checkBoxProperties[4]);
    }

    public final CheckBox getCbFrostwingHeart() {
        return (CheckBox) cbFrostwingHeart.getValue(this, checkBoxProperties[5]);
    }

    public final CheckBox getCbCursedSkull() {
        return (CheckBox) cbCursedSkull.getValue(this, checkBoxProperties[6]);
    }

    public final CheckBox getCbLightningVial() {
        return (CheckBox) cbLightningVial.getValue(this, checkBoxProperties[7]);
    }

    public final CheckBox getCbBloodSucker() {
        return (CheckBox) cbBloodSucker.getValue(this, checkBoxProperties[8]);
    }

    public final CheckBox getCbFestiveBell() {
        return (CheckBox) cbFestiveBell.getValue(this, checkBoxProperties[9]);
    }

    public final CheckBox getCbCorrosiveToxin() {
        return (CheckBox) cbCorrosiveToxin.getValue(this, checkBoxProperties[10]);
    }

    public final CheckBox getCbMutatedBrain() {
        return (CheckBox) cbMutatedBrain.getValue(this, checkBoxProperties[11]);
    }

    /**
     * The last entry, index 12. Adding an item means adding an array entry, a delegate field, a
     * getter, and three lines in setupCheckBoxes: listener, restore and write-back.
     */
    public final CheckBox getCbAncientBlueprints() {
        return (CheckBox) cbAncientBlueprints.getValue(this, checkBoxProperties[12]);
    }

    /**
     * Public, so code holding this fragment can read the same preferences the checkboxes are
     * restored from.
     */
    public final SharedPreferences getPref() {
        return (SharedPreferences)this.pref.getValue();
    }

    /**
     * Returns the cached Editor, not a new one per call, so every write in setupCheckBoxes goes
     * through the same instance.
     */
    public final Editor getPrefEdit() {
        return (Editor)this.prefEdit.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.pager_monster_items, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layout.pager_monster_items, container, false)");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Runs after onCreateView has returned the inflated view, so the checkbox ids are present
        // when the getters are first called.
        setupCheckBoxes();
    }

    public final void setupCheckBoxes() {
        // Listeners are attached before the states are restored. setChecked does not fire an
        // OnClickListener, so restoring the saved states below does not run these listeners; only
        // a user click does.
        getCbJadeOrb().setOnClickListener(new JadeOrbCheckListener(FragmentMonsterItems.this));
        getCbGryphonCore().setOnClickListener(new GryphonCoreCheckListener(FragmentMonsterItems.this));
        getCbTerrorthornSeed().setOnClickListener(new TerrorthornSeedCheckListener(FragmentMonsterItems.this));
        getCbGargantuanEye().setOnClickListener(new GargantuanEyeCheckListener(FragmentMonsterItems.this));
        getCbGlowingEye().setOnClickListener(new GlowingEyeCheckListener(FragmentMonsterItems.this));
        getCbFrostwingHeart().setOnClickListener(new FrostwingHeartCheckListener(FragmentMonsterItems.this));
        getCbCursedSkull().setOnClickListener(new CursedSkullCheckListener(FragmentMonsterItems.this));
        getCbLightningVial().setOnClickListener(new LightningVialCheckListener(FragmentMonsterItems.this));
        getCbBloodSucker().setOnClickListener(new BloodSuckerCheckListener(FragmentMonsterItems.this));
        getCbFestiveBell().setOnClickListener(new FestiveBellCheckListener(FragmentMonsterItems.this));
        getCbCorrosiveToxin().setOnClickListener(new CorrosiveToxinCheckListener(FragmentMonsterItems.this));
        getCbMutatedBrain().setOnClickListener(new MutatedBrainCheckListener(FragmentMonsterItems.this));
        getCbAncientBlueprints().setOnClickListener(new AncientBlueprintsCheckListener(FragmentMonsterItems.this));
        // Default true means an item that was never saved shows as checked. For example, with no
        // JADE_ORB key stored, getBoolean returns true and the box is checked; with false stored,
        // the box is unchecked.
        getCbJadeOrb().setChecked(getPref().getBoolean(MonsterItem.JADE_ORB.getKey(), true));
        getCbGryphonCore().setChecked(getPref().getBoolean(MonsterItem.GRYPHON_CORE.getKey(), true));
        getCbTerrorthornSeed().setChecked(getPref().getBoolean(MonsterItem.TERRORTHORN_SEED.getKey(), true));
        getCbGargantuanEye().setChecked(getPref().getBoolean(MonsterItem.GARGANTUAN_EYE.getKey(), true));
        getCbGlowingEye().setChecked(getPref().getBoolean(MonsterItem.GLOWING_EYE.getKey(), true));
        getCbFrostwingHeart().setChecked(getPref().getBoolean(MonsterItem.FROSTWING_HEART.getKey(), true));
        getCbCursedSkull().setChecked(getPref().getBoolean(MonsterItem.CURSED_SKULL.getKey(), true));
        getCbLightningVial().setChecked(getPref().getBoolean(MonsterItem.LIGHTNING_VIAL.getKey(), true));
        getCbBloodSucker().setChecked(getPref().getBoolean(MonsterItem.BLOOD_SUCKER.getKey(), true));
        getCbFestiveBell().setChecked(getPref().getBoolean(MonsterItem.FESTIVE_BELL.getKey(), true));
        getCbCorrosiveToxin().setChecked(getPref().getBoolean(MonsterItem.CORROSIVE_TOXIN.getKey(), true));
        getCbMutatedBrain().setChecked(getPref().getBoolean(MonsterItem.MUTATED_BRAIN.getKey(), true));
        getCbAncientBlueprints().setChecked(getPref().getBoolean(MonsterItem.ANCIENT_BLUEPRINTS.getKey(), true));
        // Writes each restored state back. For an unsaved item this stores true, so the key exists
        // from then on; for a saved item it rewrites the same value. For example, with no JADE_ORB
        // key the box is checked by default and true is stored.
        getPrefEdit().putBoolean(MonsterItem.JADE_ORB.getKey(), getCbJadeOrb().isChecked()).apply();
        getPrefEdit().putBoolean(MonsterItem.GRYPHON_CORE.getKey(), getCbGryphonCore().isChecked()).apply();
        getPrefEdit().putBoolean(MonsterItem.TERRORTHORN_SEED.getKey(), getCbTerrorthornSeed().isChecked()).apply();
        getPrefEdit().putBoolean(MonsterItem.GARGANTUAN_EYE.getKey(), getCbGargantuanEye().isChecked()).apply();
        getPrefEdit().putBoolean(MonsterItem.GLOWING_EYE.getKey(), getCbGlowingEye().isChecked()).apply();
        getPrefEdit().putBoolean(MonsterItem.FROSTWING_HEART.getKey(), getCbFrostwingHeart().isChecked()).apply();
        getPrefEdit().putBoolean(MonsterItem.CURSED_SKULL.getKey(), getCbCursedSkull().isChecked()).apply();
        getPrefEdit().putBoolean(MonsterItem.LIGHTNING_VIAL.getKey(), getCbLightningVial().isChecked()).apply();
        getPrefEdit().putBoolean(MonsterItem.BLOOD_SUCKER.getKey(), getCbBloodSucker().isChecked()).apply();
        getPrefEdit().putBoolean(MonsterItem.FESTIVE_BELL.getKey(), getCbFestiveBell().isChecked()).apply();
        getPrefEdit().putBoolean(MonsterItem.CORROSIVE_TOXIN.getKey(), getCbCorrosiveToxin().isChecked()).apply();
        getPrefEdit().putBoolean(MonsterItem.MUTATED_BRAIN.getKey(), getCbMutatedBrain().isChecked()).apply();
        // Each write is applied on its own, so the thirteen keys are stored through thirteen
        // separate apply() calls on the same editor.
        getPrefEdit().putBoolean(MonsterItem.ANCIENT_BLUEPRINTS.getKey(), getCbAncientBlueprints().isChecked()).apply();
    }
}
