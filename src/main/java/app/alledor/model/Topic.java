/*
 * Lists ten notification topics and maps each to a settings key, a per-requirement key, a title
 * from string resources and a notification channel. getKey and getRequirementKey return fixed
 * literals, getTitle reads resources through the given context, and getChannel hands the topic to
 * NotifyChannel.ChannelSelector. PagerOtherBinding.onItemClick uses getChannel to find the channel
 * id it opens in system settings. Every switch ends in a default that throws
 * NoWhenBranchMatchedException, reached only by a constant with no case of its own.
 */
package app.alledor.model;

import android.content.Context;
import android.content.res.Resources;

import app.alledor.store.NotifyChannel;

import com.telmenex.lordshellnotification.R;

import kotlin.NoWhenBranchMatchedException;

public enum Topic {
        HELL_EVENT_SOURCE,
        CHAOS_DRAGON,
        WATCHER,
        BRIGHT_ORB,
        BRILLIANT_ORB,
        CHAOS_CORE,
        ANCIENT_CORE,
        DAILY_CHAOS_DRAGON,
        DAILY_BRILLIANT_ORB,
        DAILY_MONSTER_ITEMS;

        public static final Companion Companion = new Companion();

        /**
         * Returns a distinct literal per topic. CHAOS_DRAGON gives 'key_chaos' and the orb keys
         * put 'orb' first ('key_orb_bright'), so these keys do not follow the constant names.
         */
        public final String getKey() {
            switch (this) {
                case HELL_EVENT_SOURCE:
                    return "key_hell_event_source";
                case CHAOS_DRAGON:
                    return "key_chaos";
                case WATCHER:
                    return "key_watcher";
                case BRIGHT_ORB:
                    return "key_orb_bright";
                case BRILLIANT_ORB:
                    return "key_orb_brilliant";
                // The cases are not in declaration order, but each constant still has exactly one
                // case, so the order changes no result.
                case DAILY_CHAOS_DRAGON:
                    return "key_daily_chaos_dragon";
                case DAILY_BRILLIANT_ORB:
                    return "key_daily_brilliant_orb";
                case CHAOS_CORE:
                    return "key_chaos_core";
                case ANCIENT_CORE:
                    return "key_ancient_core";
                case DAILY_MONSTER_ITEMS:
                    return "key_daily_monster_items";

                // Thrown only for a constant without a case; all ten current constants have one.
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

    /**
     * Combines a topic and a requirement into one of 70 fixed keys (10 topics by 7 requirements),
     * each a topic prefix plus a requirement suffix. The prefix is not always getKey(): BRIGHT_ORB
     * gives 'key_bright_orb_building' while its getKey() is 'key_orb_bright'. A null req throws
     * NullPointerException when the inner switch reads it.
     */
    public final String getRequirementKey(Requirement req) {
        switch (this) {
            // Here the prefix matches getKey(), 'key_daily_brilliant_orb'.
            case DAILY_BRILLIANT_ORB:
                switch (req) {
                    case BUILDING:
                        return "key_daily_brilliant_orb_building";
                    case RESEARCH:
                        return "key_daily_brilliant_orb_research";
                    case LABYRINTH:
                        return "key_daily_brilliant_orb_labyrinth";
                    case HUNTING:
                        return "key_daily_brilliant_orb_hunting";
                    case TRAINING:
                        // TRAINING uses the suffix '_troops', not '_training', here and in every
                        // other topic's block.
                        return "key_daily_brilliant_orb_troops";
                    case MERGE:
                        return "key_daily_brilliant_orb_merge";
                    case TYCOON:
                        return "key_daily_brilliant_orb_tycoon";
                    default:
                        // Every branch returns or throws, so no case falls through into the next
                        // topic's block.
                        throw new NoWhenBranchMatchedException();
                }

            // Example: DAILY_CHAOS_DRAGON with HUNTING returns 'key_daily_chaos_dragon_hunting',
            // the getKey() value plus '_hunting'.
            case DAILY_CHAOS_DRAGON:
                switch (req) {
                    case BUILDING:
                        return "key_daily_chaos_dragon_building";
                    case RESEARCH:
                        return "key_daily_chaos_dragon_research";
                    case LABYRINTH:
                        return "key_daily_chaos_dragon_labyrinth";
                    case HUNTING:
                        return "key_daily_chaos_dragon_hunting";
                    case TRAINING:
                        return "key_daily_chaos_dragon_troops";
                    case MERGE:
                        return "key_daily_chaos_dragon_merge";
                    case TYCOON:
                        return "key_daily_chaos_dragon_tycoon";
                    default:
                        throw new NoWhenBranchMatchedException();
                }

            // The prefix 'key_bright_orb' reverses the word order of this topic's getKey() value.
            case BRIGHT_ORB:
                switch (req) {
                    case BUILDING:
                        return "key_bright_orb_building";
                    case RESEARCH:
                        return "key_bright_orb_research";
                    case LABYRINTH:
                        return "key_bright_orb_labyrinth";
                    case HUNTING:
                        return "key_bright_orb_hunting";
                    case TRAINING:
                        return "key_bright_orb_troops";
                    case MERGE:
                        return "key_bright_orb_merge";
                    case TYCOON:
                        return "key_bright_orb_tycoon";
                    default:
                        throw new NoWhenBranchMatchedException();
                }

            // The same reversal applies: getKey() is 'key_orb_brilliant', but these keys start
            // with 'key_brilliant_orb'.
            case BRILLIANT_ORB:
                switch (req) {
                    case BUILDING:
                        return "key_brilliant_orb_building";
                    case RESEARCH:
                        return "key_brilliant_orb_research";
                    case LABYRINTH:
                        return "key_brilliant_orb_labyrinth";
                    case HUNTING:
                        return "key_brilliant_orb_hunting";
                    case TRAINING:
                        return "key_brilliant_orb_troops";
                    case MERGE:
                        return "key_brilliant_orb_merge";
                    case TYCOON:
                        return "key_brilliant_orb_tycoon";
                    default:
                        throw new NoWhenBranchMatchedException();
                }

            // Example: CHAOS_CORE with MERGE returns 'key_chaos_core_merge'.
            case CHAOS_CORE:
                switch (req) {
                    case BUILDING:
                        return "key_chaos_core_building";
                    case RESEARCH:
                        return "key_chaos_core_research";
                    case LABYRINTH:
                        return "key_chaos_core_labyrinth";
                    case HUNTING:
                        return "key_chaos_core_hunting";
                    case TRAINING:
                        return "key_chaos_core_troops";
                    case MERGE:
                        return "key_chaos_core_merge";
                    case TYCOON:
                        return "key_chaos_core_tycoon";
                    default:
                        throw new NoWhenBranchMatchedException();
                }

            // Example: WATCHER with TRAINING returns 'key_watcher_troops'.
            case WATCHER:
                switch (req) {
                    case BUILDING:
                        return "key_watcher_building";
                    case RESEARCH:
                        return "key_watcher_research";
                    case LABYRINTH:
                        return "key_watcher_labyrinth";
                    case HUNTING:
                        return "key_watcher_hunting";
                    case TRAINING:
                        return "key_watcher_troops";
                    case MERGE:
                        return "key_watcher_merge";
                    case TYCOON:
                        return "key_watcher_tycoon";
                    default:
                        throw new NoWhenBranchMatchedException();
                }

            // Example: ANCIENT_CORE with RESEARCH returns 'key_ancient_core_research'.
            case ANCIENT_CORE:
                switch (req) {
                    case BUILDING:
                        return "key_ancient_core_building";
                    case RESEARCH:
                        return "key_ancient_core_research";
                    case LABYRINTH:
                        return "key_ancient_core_labyrinth";
                    case HUNTING:
                        return "key_ancient_core_hunting";
                    case TRAINING:
                        return "key_ancient_core_troops";
                    case MERGE:
                        return "key_ancient_core_merge";
                    case TYCOON:
                        return "key_ancient_core_tycoon";
                    default:
                        throw new NoWhenBranchMatchedException();
                }

            // Example: DAILY_MONSTER_ITEMS with TYCOON returns 'key_daily_monster_items_tycoon'.
            case DAILY_MONSTER_ITEMS:
                switch (req) {
                    case BUILDING:
                        return "key_daily_monster_items_building";
                    case RESEARCH:
                        return "key_daily_monster_items_research";
                    case LABYRINTH:
                        return "key_daily_monster_items_labyrinth";
                    case HUNTING:
                        return "key_daily_monster_items_hunting";
                    case TRAINING:
                        return "key_daily_monster_items_troops";
                    case MERGE:
                        return "key_daily_monster_items_merge";
                    case TYCOON:
                        return "key_daily_monster_items_tycoon";
                    default:
                        throw new NoWhenBranchMatchedException();
                }

            // The prefix 'key_chaos' follows getKey() rather than the constant name, so
            // CHAOS_DRAGON with BUILDING gives 'key_chaos_building'.
            case CHAOS_DRAGON:
                switch (req) {
                    case BUILDING:
                        return "key_chaos_building";
                    case RESEARCH:
                        return "key_chaos_research";
                    case LABYRINTH:
                        return "key_chaos_labyrinth";
                    case HUNTING:
                        return "key_chaos_hunting";
                    case TRAINING:
                        return "key_chaos_troops";
                    case MERGE:
                        return "key_chaos_merge";
                    case TYCOON:
                        return "key_chaos_tycoon";
                    default:
                        throw new NoWhenBranchMatchedException();
                }

            // Example: HELL_EVENT_SOURCE with LABYRINTH returns 'key_hell_event_source_labyrinth'.
            case HELL_EVENT_SOURCE:
                switch (req) {
                    case BUILDING:
                        return "key_hell_event_source_building";
                    case RESEARCH:
                        return "key_hell_event_source_research";
                    case LABYRINTH:
                        return "key_hell_event_source_labyrinth";
                    case HUNTING:
                        return "key_hell_event_source_hunting";
                    case TRAINING:
                        return "key_hell_event_source_troops";
                    case MERGE:
                        return "key_hell_event_source_merge";
                    case TYCOON:
                        return "key_hell_event_source_tycoon";
                    default:
                        throw new NoWhenBranchMatchedException();
                }

            // Reached only by a Topic constant missing from the outer switch.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Each call delegates the channel lookup to NotifyChannel.ChannelSelector with this topic.
     */
    public final NotifyChannel getChannel(Context context) {
            return NotifyChannel.ChannelSelector.selectChannel(context, this);
        }

    /**
     * Resolves each topic's title from a string resource through context.getResources(); a null
     * context throws before the switch.
     */
    public final String getTitle(Context context) {
        Resources res = context.getResources();
        switch (this) {
            // HELL_EVENT_SOURCE takes its title from the hell_event_requirements resource, not one
            // named after the topic.
            case HELL_EVENT_SOURCE:
                String title;
                title = res.getString(R.string.hell_event_requirements);
                return title;
            case CHAOS_DRAGON:
                title = res.getString(R.string.chaos_dragon);
                return title;
            case WATCHER:
                title = res.getString(R.string.watcher);
                return title;
            case BRIGHT_ORB:
                title = res.getString(R.string.bright_orb);
                return title;
            case BRILLIANT_ORB:
                title = res.getString(R.string.brilliant_orb);
                return title;
            case CHAOS_CORE:
                title = res.getString(R.string.chaos_core);
                return title;
            case ANCIENT_CORE:
                title = res.getString(R.string.ancient_core);
                return title;
            // The three daily topics read resources with a topic_ prefix, and DAILY_BRILLIANT_ORB
            // reads the plural topic_daily_brilliant_orbs.
            case DAILY_CHAOS_DRAGON:
                title = res.getString(R.string.topic_daily_chaos_dragon);
                return title;
            case DAILY_BRILLIANT_ORB:
                title = res.getString(R.string.topic_daily_brilliant_orbs);
                return title;
            case DAILY_MONSTER_ITEMS:
                title = res.getString(R.string.topic_daily_monster_items);
                return title;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

        /**
         * The constants carry no per-constant fields, so the constructor takes no arguments.
         */
        private Topic() {
        }

        // Stateless companion holder.
        public static final class Companion {

            private Companion() {}
        }
    }
