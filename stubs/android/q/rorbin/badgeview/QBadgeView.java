// Stand-in for the badge view library (q.rorbin.badgeview), which no registry serves; written
// from this project's callers.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws a round count badge over the top-right corner of its target. Binding wraps the target in
 * a frame that takes the target's place (and layout params) in its parent; binding a new badge to
 * the same target replaces the old badge. A number of 0 or less hides the badge.
 */
public class QBadgeView extends View implements Badge {

    /** The frame that holds a bound target and its badge. */
    private static class BadgeFrame extends FrameLayout {
        BadgeFrame(Context context) {
            super(context);
        }
    }

    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int number;
    private boolean exact;
    private float offsetX, offsetY;

    public QBadgeView(Context context) {
        super(context);
        background.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(unit(TypedValue.COMPLEX_UNIT_SP, 11));
        offsetX = offsetY = unit(TypedValue.COMPLEX_UNIT_DIP, 1);
    }

    @Override
    public Badge bindTarget(View target) {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        // A target without a parent leaves the badge unattached here; the library throws
        // IllegalStateException instead.
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof BadgeFrame) {
            for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                if (parent.getChildAt(i) instanceof QBadgeView) parent.removeViewAt(i);
            }
            parent.addView(this, match());
        } else if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeViewAt(index);
            BadgeFrame frame = new BadgeFrame(getContext());
            frame.addView(target, match());
            frame.addView(this, match());
            parent.addView(frame, index, params);
        }
        return this;
    }

    private static FrameLayout.LayoutParams match() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private float unit(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSp) {
        text.setTextSize(isSp ? unit(TypedValue.COMPLEX_UNIT_SP, size) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        text.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        invalidate();
        return this;
    }

    @Override
    public Badge setExactMode(boolean exact) {
        this.exact = exact;
        invalidate();
        return this;
    }

    /** Distance of the badge from the target's right and top edges. */
    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDp) {
        this.offsetX = isDp ? unit(TypedValue.COMPLEX_UNIT_DIP, offsetX) : offsetX;
        this.offsetY = isDp ? unit(TypedValue.COMPLEX_UNIT_DIP, offsetY) : offsetY;
        invalidate();
        return this;
    }

    /** The text shown, or null when the badge is hidden. */
    private String getBadgeText() {
        // A negative number hides the badge here; the library draws a dot without text for it.
        if (number <= 0) return null;
        return !exact && number > 99 ? "99+" : String.valueOf(number);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String label = getBadgeText();
        if (label == null) return;
        Paint.FontMetrics fm = text.getFontMetrics();
        float height = (fm.descent - fm.ascent) * 1.2f;
        float width = Math.max(height, text.measureText(label) + height * 0.6f);
        float right = getWidth() - offsetX;
        rect.set(right - width, offsetY, right, offsetY + height);
        canvas.drawRoundRect(rect, height / 2, height / 2, background);
        canvas.drawText(label, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, text);
    }
}
