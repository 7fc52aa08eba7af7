package app.alledor.reminder

/**
 * Kinds of notification, each with its own vibration pattern (off/on durations in ms), so the user
 * can tell them apart without looking.
 */
enum class ReminderType(val pattern: LongArray) {
    // Two short buzzes: the ad reward is expiring or expired
    AD_REMINDER(longArrayOf(0, 200, 150, 200)),
    // Three medium buzzes: a daily challenge topic
    DAILY_CHALLENGE(longArrayOf(0, 300, 200, 300, 200, 300)),
    // One long buzz then a short one: a hell event topic
    HELL_EVENT(longArrayOf(0, 700, 250, 250))
}
