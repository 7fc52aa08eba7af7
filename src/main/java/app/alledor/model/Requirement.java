/*
 * Lists seven requirement kinds and turns each into display text from the app's string resources
 * through the given context. Topic.getRequirementKey pairs each kind with a topic to build a key.
 */
package app.alledor.model;

import android.content.Context;
import android.content.res.Resources;

import com.telmenex.lordshellnotification.R;

import kotlin.NoWhenBranchMatchedException;

public enum Requirement {
    BUILDING,
    RESEARCH,
    LABYRINTH,
    HUNTING,
    TRAINING,
    MERGE,
    TYCOON;

    public static final Companion Companion = new Companion();

    /**
     * Reads the string through context.getResources(), so the text follows that context's
     * configuration; a null context throws before the switch.
     */
    public final String getRequirementText(Context context) {
        Resources res = context.getResources();
        String text;
        switch (this) {
            case BUILDING:
                text = res.getString(R.string.req_building);
                return text;
            case RESEARCH:
               text = res.getString(R.string.req_research);
                return text;
            case LABYRINTH:
                text = res.getString(R.string.req_labyrinth);
                return text;
            case HUNTING:
                text = res.getString(R.string.req_hunting);
                return text;
            case TRAINING:
                text = res.getString(R.string.req_training);
                return text;
            case MERGE:
                text = res.getString(R.string.req_merge);
                return text;
            case TYCOON:
                text = res.getString(R.string.req_tycoon);
                return text;
            // Reached only by a constant added without a case here, and throws at call time.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    private Requirement() {
    }

    // Stateless companion holder.
    public static final class Companion {
        private Companion() {}
    }
}
