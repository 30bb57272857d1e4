// Stand-in for the colour picker library (see ColorPickerView): a dialog of `density` colours
// (black, white and hues around the wheel), the chosen one framed.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {

    private final AlertDialog.Builder builder;
    private int selected;
    private int density = 10;
    private OnColorSelectedListener colorListener;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        selected = color;
        return this;
    }

    /**
     * This stub ignores the wheel type and draws no wheel. In the library, wheelType chooses the
     * style (FLOWER or CIRCLE) in which its ColorPickerView renders the colour wheel.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        colorListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, final ColorPickerClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, selected, new Integer[]{selected});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        final LinearLayout row = new LinearLayout(builder.getContext());
        for (int i = 0; i < density; i++) {
            final int color = i == 0 ? Color.BLACK : i == 1 ? Color.WHITE
                    : Color.HSVToColor(new float[]{360f * (i - 2) / (density - 2), 1, 1});
            View swatch = new View(builder.getContext());
            swatch.setTag(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = color;
                    mark(row);
                    if (colorListener != null) colorListener.onColorSelected(color);
                }
            });
            row.addView(swatch, new LinearLayout.LayoutParams(0, 96, 1));
        }
        mark(row);
        return builder.setView(row).create();
    }

    private void mark(LinearLayout row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            int color = (Integer) row.getChildAt(i).getTag();
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(color);
            swatch.setStroke(color == selected ? 8 : 1, Color.GRAY);
            row.getChildAt(i).setBackground(swatch);
        }
    }
}
