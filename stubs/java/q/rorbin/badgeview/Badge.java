package q.rorbin.badgeview;

/** Replacement for BadgeView's badge interface (not served). */
public interface Badge {
    /** Shows the number; 0 or less hides the badge. */
    Badge setBadgeNumber(int number);

    int getBadgeNumber();

    /** Where on the target the badge sits (Gravity flags, e.g. END|TOP). */
    Badge setBadgeGravity(int gravity);
}
