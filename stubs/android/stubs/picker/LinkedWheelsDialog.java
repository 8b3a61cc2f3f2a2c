// Part of the picker stand-ins (cn.qqtheme AddressPicker, com.bigkoo OptionsPickerView), no library's
// class: the bottom dialog both draw, a cancel-title-confirm bar over three linked wheels.
package stubs.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public final class LinkedWheelsDialog {

    /** The texts of column 0, 1 or 2 while the columns before it stand at first and second. */
    public interface Columns {
        List<String> texts(int column, int first, int second);
    }

    /** Called on confirm with the three wheels' positions and the confirm button. */
    public interface OnConfirm {
        void confirm(int first, int second, int third, View button);
    }

    /** A label of the bar: its text, colour and size in sp. */
    public static final class Label {
        final CharSequence text;
        final int color;
        final int sizeSp;

        public Label(CharSequence text, int color, int sizeSp) {
            this.text = text;
            this.color = color;
            this.sizeSp = sizeSp;
        }
    }

    private LinkedWheelsDialog() {
    }

    /** Shows the dialog; a wheelTextSizePx of 0 keeps the wheels' own text size. */
    public static void show(Context context, Label cancel, Label title, Label confirm, int lineColor,
                            int wheelTextColor, float wheelTextSizePx, final Columns columns, final OnConfirm onConfirm) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancelView = label(context, cancel, pad);
        TextView titleView = label(context, title, pad);
        titleView.setGravity(Gravity.CENTER);
        final TextView confirmView = label(context, confirm, pad);
        bar.addView(cancelView);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirmView);

        View line = new View(context);
        line.setBackgroundColor(lineColor);

        LinearLayout wheels = new LinearLayout(context);
        final NumberPicker[] wheel = new NumberPicker[3];
        for (int i = 0; i < 3; i++) {
            wheel[i] = wheel(context, wheels, wheelTextColor, wheelTextSizePx);
        }
        fill(wheel[0], columns.texts(0, 0, 0));
        follow(wheel, columns, 1);
        wheel[0].setOnValueChangedListener((picker, oldVal, newVal) -> follow(wheel, columns, 1));
        wheel[1].setOnValueChangedListener((picker, oldVal, newVal) -> follow(wheel, columns, 2));

        cancelView.setOnClickListener(v -> dialog.dismiss());
        confirmView.setOnClickListener(v -> {
            dialog.dismiss();
            onConfirm.confirm(wheel[0].getValue(), wheel[1].getValue(), wheel[2].getValue(), confirmView);
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /** Refills the wheels from column `from` on, each following the ones before it. */
    private static void follow(NumberPicker[] wheel, Columns columns, int from) {
        for (int column = from; column < wheel.length; column++) {
            fill(wheel[column], columns.texts(column, wheel[0].getValue(), wheel[1].getValue()));
        }
    }

    private static void fill(NumberPicker view, List<String> items) {
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) texts[i] = items.get(i);
        view.setDisplayedValues(null);
        view.setMinValue(0);
        view.setMaxValue(texts.length - 1);
        view.setDisplayedValues(texts);
        view.setValue(0);
        view.setWrapSelectorWheel(false);
    }

    private static NumberPicker wheel(Context context, LinearLayout parent, int textColor, float textSizePx) {
        NumberPicker view = new NumberPicker(context);
        view.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Below Android Q the wheel text colour and size are ignored, since NumberPicker only
        // gained these setters there; the pickers' own wheel views apply them on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setTextColor(textColor);
            if (textSizePx > 0) {
                view.setTextSize(textSizePx);
            }
        }
        parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    private static TextView label(Context context, Label label, int pad) {
        TextView view = new TextView(context);
        view.setText(label.text);
        view.setTextColor(label.color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, label.sizeSp);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
