/*
 * Drives the calculator keypad: each button's tag picks an action, and displayData holds the
 * expression text, starting at "0" and mirrored to the display. At most one binary operator is
 * kept: typing a second one after a complete pair evaluates the pair first. "=" shows the result,
 * while "OK" evaluates or validates the text, writes it into viewWhereClickHappen and dismisses
 * the popup. Every operator search skips the first character, so a leading minus counts as a sign.
 */
package com.elvitro.quickexpensemanager;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitro.quickexpensemanager.util.CustomNumberFormat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CalculatorButtonsClickListener implements View.OnClickListener  {

	boolean operationBtnClick = false;
	CalculatorContentView calculatorView;
	String displayData = "0";
	
	public CalculatorButtonsClickListener(CalculatorContentView calculatorContentView){
		super();
		calculatorView = calculatorContentView;
	}
	
	public void onClick(View v) {
		
		// The tag, not the label, picks the action; a view without a tag throws
		// NullPointerException here.
		String buttonText = v.getTag().toString();
		String currData = displayData;
		if(buttonText.equalsIgnoreCase("+")){
			displayData = operationClick(v, buttonText, currData);
			calculatorView.display.setText(displayData);
		}else if(buttonText.equalsIgnoreCase("-")){
			displayData = operationClick(v, buttonText, currData);
			calculatorView.display.setText(displayData);
		}else if(buttonText.equalsIgnoreCase("X")){
			displayData = operationClick(v, buttonText, currData);
			calculatorView.display.setText(displayData);
		}else if(buttonText.equalsIgnoreCase("/")){
			displayData = operationClick(v, buttonText, currData);
			calculatorView.display.setText(displayData);
		}else if(buttonText.equalsIgnoreCase("=")){		
			operationBtnClick = false;
			equalButtonClick(currData);			
		}
		else if(buttonText.equalsIgnoreCase(".")){
			displayData = currData + ((TextView)v).getText().toString();		
			calculatorView.display.setText(displayData);
		} 
		else if(buttonText.equalsIgnoreCase("CLR")){
			operationBtnClick = false;
			String data = removeLastChar(currData);
			// Removes one character at a time, so "12" becomes "1" and then "0".
			displayData = data.length() > 0 ? data : "0"; 				
			calculatorView.display.setText(displayData);
		}
		else if(buttonText.equalsIgnoreCase("OK")){
			operationBtnClick = false;
			okButtonClick(currData);			
		}
		else{
			operationBtnClick = false;
			// A lone "0" is replaced rather than extended, so "0" then 5 gives "5".
			currData = currData.equalsIgnoreCase("0") ? "" : currData;
			displayData = currData+buttonText;
			calculatorView.display.setText(displayData);
		}
	}


	
	private void equalButtonClick(String currData){
		try{
			String total = "";
			String vals = "";
			if(!doDataContainOperationText(currData)){
				return;
			}
			// Index 1 in the substring maps back to index 2, so "-3+4" picks '+', compute gives
			// 1.0 and the decimal trim shows "1"; any failure, such as "5+" with no second number,
			// leaves the display unchanged.
			vals = currData.charAt(indexOfFirstOperation("[^0-9\\.]", currData.substring(1, currData.length()))+1)+"";
			total =  compute(vals, currData)+"";			
			total = removeUnwantedValueInDecimal(total);					
			displayData = CustomNumberFormat.getNumberFormatUS().format(Double.parseDouble(total));
			// Grouping commas are stripped so the shown text can be parsed again.
			displayData = displayData.replace(",", "");
			calculatorView.display.setText(displayData);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void okButtonClick(String data){
		try{
			if(data!=null){
				data = data.replace(",", "");
			}
			// The first character is dropped so a leading sign is not taken as the operator.
			String refinedData = data.length() > 0 ? data.substring(1, data.length()) : data;
			int indexOfFirstOperationTxt = indexOfFirstOperation("[^0-9\\.]", refinedData)+1;	//+1 :as substring is taking from position 1
			
			// A complete pair such as "5+3" is evaluated; a trailing operator falls to the else
			// branch.
			if(isFirstOperationTextInBetweenNumber(indexOfFirstOperationTxt, refinedData)){
				String total =  compute(""+data.charAt(indexOfFirstOperationTxt), data)+"";
				total = removeUnwantedValueInDecimal(total);			
				total = CustomNumberFormat.getNumberFormatUS().format(Double.parseDouble(total));
				total = total.replace(",", "");
				((TextView)calculatorView.viewWhereClickHappen).setText(total);				
				calculatorView.calculatorPopup.dismiss();
			}else{			
				if(isLastTextDot(data) || isLastTextOperation(data)){
					// Text of two characters or fewer is kept, so "12+" becomes "12" but "5+"
					// stays and is rejected below.
					data = data.length() > 2 ? removeLastChar(data) : data;				
				}
				
				if(isValidNumber(data)){					
					String total = Double.parseDouble(data)+"";
					total = removeUnwantedValueInDecimal(total);
					total = CustomNumberFormat.getNumberFormatUS().format(Double.parseDouble(total));
					total = total.replace(",", "");					
					((TextView)calculatorView.viewWhereClickHappen).setText(total);
					calculatorView.calculatorPopup.dismiss();
				}else{
					Toast.makeText(calculatorView.getContext(), "Not a valid number "+data, Toast.LENGTH_SHORT).show();
				}
			}
		}catch(Exception e){
			// On any exception the popup stays open and the target view is unchanged.
			Log.e("error", "error" );
		}
	}
	
	private String operationClick(View v, String buttonText, String prevData){
		String data = "";
		try{
			if(!allowToAppendOperationText(true, prevData, buttonText)){
				Toast.makeText(v.getContext(), "Invalid", Toast.LENGTH_SHORT).show();
				// Resets the expression to "0".
				return "0";
			}
			// A minus on a fresh "0" starts a negative number.
			if(prevData.equalsIgnoreCase("0") && buttonText.equalsIgnoreCase("-")){
				return buttonText;
			}			
			if(isFirstTextNegativeSign(prevData) && prevData.length() <= 1){
				return prevData;
			}
			// The first operator is appended as is: "12" then "+" gives "12+".
			if(!doDataContainOperationText(prevData)){
				return prevData+buttonText;
			}		
			String orgData = prevData+buttonText;	
			String temp = orgData.substring(1, orgData.length());		
			// "12+3" then "X" evaluates to 15 and gives "15X"; "12+" then "X" has no number
			// between the operators, so the old one is replaced and gives "12X".
			if(doComputeTotal("([^0-9\\.])", temp)){		
				int indexOfFirstOperationTxt = indexOfFirstOperation("[^0-9\\.]", temp)+1;
				String total = compute(""+orgData.charAt(indexOfFirstOperationTxt), removeLastChar(orgData))+"";
				total = removeUnwantedValueInDecimal(total);
				data  = total+buttonText;
			}else{
				data = removePreviousOperationText(orgData);
			}
		}catch (Exception e) {
			e.printStackTrace();
			calculatorView.display.setText("Error");			
			data = prevData;
		}
	  return data;
	}

	
	/**
	 * Because the index was shifted by one, refinedData.charAt(index-1) is the operator itself;
	 * the check passes only when an operator exists and is not the last character.
	 */
	private boolean isFirstOperationTextInBetweenNumber(int indexOfFirstOperationTxt, String refinedData){
		int length = refinedData.length();
		if(indexOfFirstOperationTxt > 0 && indexOfFirstOperationTxt < length
				&& String.valueOf(refinedData.charAt(indexOfFirstOperationTxt-1)).matches("[^0-9\\.]")){
			return true;
		}
		return false;
	}
	
	/**
	 * Accepts whatever Double.parseDouble accepts, including exponent forms and surrounding
	 * whitespace.
	 */
	private boolean isValidNumber(String str){
		try{
			 Double.parseDouble(str);
			 return true;
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Requires a '.' in total; "15.0" becomes "15" and "2.5" is kept, while "Infinity" has no dot
	 * and makes substring throw, which the callers catch.
	 */
	private String removeUnwantedValueInDecimal(String total){
		String lastDecimalPartAfterPointPos = total.substring(total.lastIndexOf("."), total.length());
		if(containNumberNotZero("[1-9]", lastDecimalPartAfterPointPos)){
			return total;
		}else{
			return total.substring(0, total.lastIndexOf("."));
		}
	}
	
	/**
	 * Splits at the first occurrence of the operator after the first character. An unknown
	 * operator gives 0. Dividing by zero gives Infinity or NaN, not an exception.
	 */
	private double compute(String operation, String data) throws Exception{
		double number1 = 0,number2 = 0;				
		// Searching from index 1 skips a leading sign, so "-5-2" splits into -5 and 2 and gives
		// -7.
		number1 = Double.parseDouble(data.substring(0, data.indexOf(operation, 1)));
		number2 = Double.parseDouble(data.substring(data.indexOf(operation, 1)+1, data.length()));				
		if(operation.equalsIgnoreCase("+")){
			return  number1+number2;
		}else if(operation.equalsIgnoreCase("-")){
			return number1-number2;
		}else if(operation.equalsIgnoreCase("X")){
			return number1*number2;
		}else if(operation.equalsIgnoreCase("/")){
			return number1/number2;
		}else{
			return 0;
		}
	}

	
	/**
	 * True only when a second operator match starts after the first one ends, meaning a number
	 * sits between two operators.
	 */
	private boolean doComputeTotal(String operation, String data){
		boolean doTotal = false;					
		Pattern p =  Pattern.compile(operation);
		Matcher m = p.matcher(data);
		int  counter = 0;
		int firstAppear = 0;
		int secondAppear = 0;
		while(m.find()){		
			if(counter == 0){
				firstAppear = m.end();
			}else if(counter == 1){
				secondAppear = m.start();
			}
			counter++;
		}		
		if(counter > 1 && firstAppear < secondAppear){
			doTotal = true;
		}
		return doTotal;
	}
	
	/**
	 * Returns 0 both for no match and for a match at 0; callers add 1 and test separately for an
	 * operator.
	 */
	private int indexOfFirstOperation(String operation, String data){
		Pattern p =  Pattern.compile(operation);
		Matcher m = p.matcher(data);		
		if(m.find()){
			return m.start();
		}	
		return 0;
	}
	
	private boolean containNumberNotZero(String pattern, String data){	
		Pattern p =  Pattern.compile(pattern);
		Matcher m = p.matcher(data);		
		if(m.find()){			
			return true;
		}else{
			return false;
		}
	}
	
	private boolean allowToAppendOperationText(boolean appendOperationText, String data, String buttonText){
		// Always true while the text is non-empty, because every caller passes true.
		if(data.length()>0 || !appendOperationText || buttonText.equalsIgnoreCase("-")){
			return true;
		}
		return false;
	}
	
	private boolean isFirstTextNegativeSign(String prevData){
		if(prevData.length()>0 && ((prevData.charAt(0)+"").equalsIgnoreCase("-"))){
			return true;
		}
	    return false;
	}
	
	// checks whether the last character is a dot
	private boolean isLastTextDot(String data){
		if(data.length()>0 && (data.substring(data.length()-1, data.length())).equalsIgnoreCase(".")){
			return true;
		}
		return false;
	}
	
	// checks whether the last character is an operator
	private boolean isLastTextOperation(String data){
		if(data.length()>0){
			String getPrev = data.substring(data.length()-1, data.length());
			if(getPrev.equalsIgnoreCase("+") ||
			   getPrev.equalsIgnoreCase("-") ||
			   getPrev.equalsIgnoreCase("/") ||
			   getPrev.equalsIgnoreCase("X")){				
				return true;
			}
		}
		return false;
	}
	
	private String removePreviousOperationText(String data){ 
		// Drops the second-to-last character, the earlier operator, so "12+X" gives "12X".
		return data.substring(0, data.length()-2)+data.substring(data.length()-1, data.length());
	}
	
	private String removeLastChar(String data){
		return data.length() > 0 ? data.substring(0, data.length()-1) : data;
	}
	
	/**
	 * Single-character text never counts, so a lone "-" is not an operator.
	 */
	private boolean doDataContainOperationText(String data){
		if(data.length() > 1 ){
			String tempData = data.substring(1, data.length());
			if(tempData.contains("+") ||
			   tempData.contains("-") ||
			   tempData.contains("X") ||
			   tempData.contains("/")){
				return true;
			}	
		}
		return false;
	}
	


}
