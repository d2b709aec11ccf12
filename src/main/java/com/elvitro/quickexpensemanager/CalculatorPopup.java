/*
 * Dialog hosting a CalculatorContentView with a dark background; the title is removed and the
 * content set only when the context is an Activity that is not finishing, otherwise it has no
 * content view.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;

public class CalculatorPopup extends Dialog {
	
	CalculatorContentView calculator;

	public CalculatorPopup(Context context) {
		super(context);
	    calculator = new CalculatorContentView(this);
	    calculator.setBackgroundColor(Color.parseColor("#272727"));

	    if (context instanceof Activity && !((Activity)context).isFinishing()) {
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(calculator);
	    }
	}

	
	public CalculatorContentView getCalculator(){
		return calculator;
	}
}
