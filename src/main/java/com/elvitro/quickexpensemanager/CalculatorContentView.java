package com.elvitro.quickexpensemanager;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Content of the calculator dialog, built in code: a display line over a grid of keys. Every key
 * carries its label as its tag, which CalculatorButtonsClickListener reads; OK writes the result
 * into viewWhereClickHappen and dismisses calculatorPopup.
 */
public class CalculatorContentView extends LinearLayout {

    /**
     * Key labels row by row. "X" is multiply, "CLR" removes the last character.
     */
    private static final String[][] KEYS = {
            {"7", "8", "9", "/"},
            {"4", "5", "6", "X"},
            {"1", "2", "3", "-"},
            {".", "0", "=", "+"},
            {"CLR", "OK"}
    };

    TextView display;
    View viewWhereClickHappen;
    CalculatorPopup calculatorPopup;

    public CalculatorContentView(CalculatorPopup calculatorPopup) {
        super(calculatorPopup.getContext());
        this.calculatorPopup = calculatorPopup;
        Context context = getContext();
        setOrientation(VERTICAL);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);

        display = new TextView(context);
        display.setText("0");
        display.setTextColor(Color.WHITE);
        display.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        display.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        display.setSingleLine(true);
        display.setPadding(dp(8), dp(12), dp(8), dp(12));
        addView(display, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        CalculatorButtonsClickListener listener = new CalculatorButtonsClickListener(this);
        for (String[] keyRow : KEYS) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (String key : keyRow) {
                TextView button = new TextView(context);
                button.setText(key);
                button.setTag(key);
                button.setGravity(Gravity.CENTER);
                button.setTextColor(Color.WHITE);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                button.setPadding(0, dp(14), 0, dp(14));
                button.setBackgroundColor(key.equals("OK") ? Color.parseColor("#388E3C") : Color.parseColor("#454545"));
                button.setClickable(true);
                button.setOnClickListener(listener);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                params.setMargins(dp(2), dp(2), dp(2), dp(2));
                row.addView(button, params);
            }
            addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The view that receives the result when OK is pressed; it must be a TextView.
     */
    public void setViewWhereClickHappen(View viewWhereClickHappen) {
        this.viewWhereClickHappen = viewWhereClickHappen;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
