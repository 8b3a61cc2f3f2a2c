// Stand-in for the badge view library (q.rorbin.badgeview), which no registry serves; written
// from this project's callers.
package q.rorbin.badgeview;

import android.view.View;

/** A count badge bound to a target view; every setter returns the badge for chaining. */
public interface Badge {
    Badge bindTarget(View target);
    Badge setBadgeTextSize(float size, boolean isSp);
    Badge setBadgeTextColor(int color);
    Badge setBadgeBackgroundColor(int color);
    Badge setBadgeNumber(int number);
    Badge setExactMode(boolean exact);
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDp);
}
