/*
 * Lists thirteen monster items and gives each a fixed preference key string; getKey returns the
 * same value as getPrefKey.
 */
package app.alledor.model;

import kotlin.NoWhenBranchMatchedException;

public enum MonsterItem {
    JADE_ORB,
    GRYPHON_CORE,
    TERRORTHORN_SEED,
    GARGANTUAN_EYE,
    GLOWING_EYE,
    FROSTWING_HEART,
    CURSED_SKULL,
    LIGHTNING_VIAL,
    BLOOD_SUCKER,
    FESTIVE_BELL,
    CORROSIVE_TOXIN,
    MUTATED_BRAIN,
    ANCIENT_BLUEPRINTS;

    /**
     * Each constant maps to its own literal, and no two constants share a key.
     */
    public final String getPrefKey() {
        switch (this) {
            case JADE_ORB:
                return "pref_key_jade_orb";
            case GRYPHON_CORE:
                return "pref_key_gryphon_core";
            case TERRORTHORN_SEED:
                return "pref_key_terrorthorn_seed";
            case GARGANTUAN_EYE:
                return "pref_key_gargantuan_eye";
            case GLOWING_EYE:
                return "pref_key_glowing_eye";
            case FROSTWING_HEART:
                return "pref_key_frostwing_heart";
            case CURSED_SKULL:
                return "pref_key_cursed_skull";
            case LIGHTNING_VIAL:
                return "pref_key_lightning_vial";
            case BLOOD_SUCKER:
                return "pref_key_blood_sucker";
            case FESTIVE_BELL:
                return "pref_key_festive_bell";
            case CORROSIVE_TOXIN:
                return "pref_key_corrosive_toxin";
            case MUTATED_BRAIN:
                return "pref_key_mutated_brain";
            case ANCIENT_BLUEPRINTS:
                return "pref_key_ancient_blueprints";
            // Reached only by a constant with no case above, such as one added to the enum without
            // a key; it then throws at call time.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * An alias, so callers of getKey and getPrefKey receive identical strings.
     */
    public final String getKey() { return getPrefKey(); }

    private MonsterItem() {
    }
}
