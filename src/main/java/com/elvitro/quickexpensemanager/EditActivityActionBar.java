/*
 * Builds a custom action bar for a category-editing screen: a back arrow that finishes the
 * activity, a title, and a plus icon that opens a popup for adding a new expense or income
 * category. Inside the popup the user picks an icon from a grid, or switches the same grid to
 * background colours. The choices live in shared fields read by the grid, save, cancel and dismiss
 * handlers. Saving writes the category through ExpenseSQLiteHelper, appends it to the caller's
 * lists and refreshes the caller's adapter.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditActivityActionBar {
	private Activity activity;
	private EditText newCategory;
	private ImageView icon;
	private PopupWindow popupWindow;
	private PopupWindow attentionWindow;
	private List<String> categoryList;
	private List<Integer> imageList;
	private ExpandableGridView expandableGridView;
	private ExpandableGridView gridViewExpenseCategory;
	/**
	 * Background key for the popup's icon when the popup opens; both onActivityResult overloads
	 * overwrite it, so later popups start from the last returned key.
	 */
	private String imageString = "ic_help";
	private EditCategoryAdapter adapter;
	private String categoryType;
	/**
	 * True while the grid shows icons and false while it shows colours; it decides how a grid tap
	 * is read, and the popup's dismiss listener sets it back to true.
	 */
	private boolean iconSelected = true;
	/**
	 * Icon and background keys stored with a new category; save, cancel and dismiss each reset
	 * them to "ic_help".
	 */
	private String selectedIconKey = "ic_help";
	private String selectedBackgroundKey = "ic_help";
	/**
	 * Parallel lists rebuilt on every colour-tab tap, so colour cell i maps to backgrounds.get(i)
	 * and keys.get(i).
	 */
	private List<Integer> backgrounds;
	private List<String> keys;
	/**
	 * The lists and adapter passed in are the ones the save handler appends to and refreshes.
	 * categoryType picks the database table: a value other than "expense" or "income" skips the
	 * write but still adds the name to the lists.
	 */
	public EditActivityActionBar(Activity activity, List<String> categoryList, List<Integer> imageList, ExpandableGridView expandableGridView, EditCategoryAdapter adapter, String categoryType){
		this.activity = activity;
		this.categoryList = categoryList;
		this.imageList = imageList;
		this.expandableGridView = expandableGridView;
		this.adapter = adapter;
		this.categoryType = categoryType;
	}

	public void setActionBar(String title){
		setActionBarTitleAndIcon(title);
	}

	public void setActionBarTitleAndIcon(String title){
		ActionBar actionBar = new CurrentActionBar(activity).getCurrentActionBar();
		LinearLayout actionBarLinearLayout = (LinearLayout) new ActionBarLayout(activity).getActionBarLinearLayout();
		ImageView leftIcon = new ImageView(activity);
		leftIcon.setScaleType(ScaleType.CENTER);
		leftIcon.setImageResource(R.drawable.baseline_arrow_back_white_24);
		// Weight 0 keeps the arrow at its natural width, while the title's weight 1 takes the
		// remaining space and pushes the right icon to the end.
		LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
		bParams.rightMargin = 40;
		bParams.gravity = Gravity.CENTER_VERTICAL;
		leftIcon.setLayoutParams(bParams);
		actionBarLinearLayout.addView(leftIcon);
		leftIcon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				activity.finish();
			}
		});
		TextView actionBarTitle = new ActionBarTitle(activity,title).getActionBarTitle();
		actionBarTitle.setLayoutParams(
				new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		actionBarTitle.setGravity(Gravity.CENTER_VERTICAL);
		actionBarLinearLayout.addView(actionBarTitle); 
		ImageView rightIcon = new ActionBarRightIcon(activity, R.drawable.ic_control_point_white_36dp).getActionBarRightIcon();
		actionBarLinearLayout.addView(rightIcon);
		actionBar.setCustomView(actionBarLinearLayout);
		rightIcon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The container only supplies layout params for inflation; with attachToRoot false
				// the dialog view is not added to the activity's content. If the lookup fails, the
				// decor view's content is used instead.
				ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
				if (container == null) {
				    container = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
				}
				View dialogView = inflater.inflate(R.layout.add_new_category, container, false);  
				newCategory = (EditText) dialogView.findViewById(R.id.newCategoryName);
				TextView saveButton = (TextView) dialogView.findViewById(R.id.saveButton);
				TextView cancelButton = (TextView) dialogView.findViewById(R.id.cancelButton);
				TextView allCategory = (TextView) dialogView.findViewById(R.id.allCategory);
				TextView favCategory = (TextView) dialogView.findViewById(R.id.favCategory);
				gridViewExpenseCategory = (ExpandableGridView) dialogView.findViewById(R.id.gridviewExpenseCategory);
				ExpenseCategoryIconsGridAdapter gridAdapter = new ExpenseCategoryIconsGridAdapter(activity, QEMUtility.getIconStringList());
				gridViewExpenseCategory.setAdapter(gridAdapter);
				popupWindow = new PopupWindow(dialogView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    	popupWindow = null;
                    }
                });
				gridViewExpenseCategory.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// In icon mode the position indexes the icon string list, and the white
						// variant is shown; for example, position 2 looks up
						// getIconStringList().get(2) + "_white". In colour mode it indexes the
						// lists built by the colour tab.
						if(iconSelected){
						icon.setImageResource(QEMUtility.getCategoryImageMap().get(QEMUtility.getIconStringList().get(position)+"_white"));
						selectedIconKey = QEMUtility.getIconStringList().get(position);
						}else{
							icon.setBackgroundResource(backgrounds.get(position));
							selectedBackgroundKey = keys.get(position);
						}
					}
				});

				allCategory.setOnClickListener(new TextView.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Returns the grid to icon mode with a fresh adapter; a background already
						// chosen is kept.
						iconSelected = true;
						ExpenseCategoryIconsGridAdapter gridAdapter = new ExpenseCategoryIconsGridAdapter(activity, QEMUtility.getIconStringList());
						gridViewExpenseCategory.setAdapter(gridAdapter);
					}});

				favCategory.setOnClickListener(new TextView.OnClickListener(){
					@Override
					public void onClick(View v) {
						iconSelected = false;
						// keys and backgrounds are filled in one pass over the same key set, so
						// their indexes line up. Their order is the map's iteration order.
						Map<String,Integer> Mymap = QEMUtility.getImageBackgroundMap();
						keys = new ArrayList<String>();
						backgrounds = new ArrayList<Integer>();
						for(String entry : Mymap.keySet()){
							keys.add(entry);
							backgrounds.add(Mymap.get(entry));
						}
						ColorGridAdapter colorGridAdapter = new ColorGridAdapter(activity, backgrounds);
						gridViewExpenseCategory.setAdapter(colorGridAdapter);
					}});
				cancelButton.setBackgroundResource(R.drawable.black_button);
				saveButton.setBackgroundResource(R.drawable.black_button);

				cancelButton.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// Resets the keys before dismissing; the dismiss listener resets them
						// again and restores icon mode.
						selectedIconKey = "ic_help";
						selectedBackgroundKey = "ic_help";
						popupWindow.dismiss();
					}});

				saveButton.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// Checks run in this order: a blank name (after trimming) gets a toast,
						// and a name whose untrimmed text holds a single quote gets the attention
						// popup. In both cases the dialog stays open; any other name is saved.
						if ( newCategory.getText().toString().trim().equals("")) {
							Toast.makeText(activity, activity.getResources().getString(R.string.categoryEmpty), Toast.LENGTH_SHORT).show();
						} else if ( newCategory.getText().toString().contains("'") ) {
							// Hides the keyboard first so it does not cover the attention popup.
							InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
							if (container == null) {
							    container = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
							}
							View dialogView = inflater.inflate(R.layout.attention_popup, container, false); 
							TextView saveButton = (TextView) dialogView.findViewById(R.id.saveButton);
							saveButton.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									attentionWindow.dismiss();
								}
							});
							// The OK listener above reads attentionWindow only when clicked, which
							// is after this assignment.
							attentionWindow = new PopupWindow(dialogView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							final View layout = activity.findViewById(R.id.editActivityLayout);
							attentionWindow.setOutsideTouchable(true);
							attentionWindow.setBackgroundDrawable(new ColorDrawable());
							// A tap outside dismisses the attention popup and consumes the event;
							// other touches pass through.
							attentionWindow.setTouchInterceptor(new OnTouchListener() {  
								@Override
								public boolean onTouch(View v, MotionEvent event) {  
									if(event.getAction()==MotionEvent.ACTION_OUTSIDE){  
										if (attentionWindow != null) {
											attentionWindow.dismiss();
										}
										return true;
									}  
									return false;  
								}
							});
							// The attention popup shows only while the activity reports running,
							// is not finishing and the layout is attached; otherwise nothing
							// appears. Exceptions from showing it are ignored.
							if(activity instanceof IIsRunning){
								if(((IIsRunning)activity).ismIsRunning() && !activity.isFinishing()){
									try{
										if(layout.isAttachedToWindow()){
											attentionWindow.showAtLocation(layout, Gravity.CENTER,0,0);
											attentionWindow.setFocusable(true);
											attentionWindow.update();
										}
									}catch(Exception e){
									}
								}
							}
						} else {
							if (categoryType.equals("expense")) {
								ExpenseSQLiteHelper.getInstance(activity).addNewExpenseCategory(newCategory.getText().toString().trim(),selectedIconKey,selectedBackgroundKey);
							} else if (categoryType.equals("income")) {
								ExpenseSQLiteHelper.getInstance(activity).addNewIncomeCategory(newCategory.getText().toString().trim(),selectedIconKey,selectedBackgroundKey);
							}
							Toast.makeText(activity, activity.getResources().getString(R.string.categorySaveSuccess), Toast.LENGTH_SHORT).show();
							// The list gets the trimmed name and the white image for
							// selectedIconKey, so with no icon picked it receives the "ic_help"
							// white image.
							categoryList.add(newCategory.getText().toString().trim());
							imageList.add(QEMUtility.getCategoryImageMap().get(selectedIconKey+"_white"));
							adapter.notifyDataSetChanged();
							if (expandableGridView != null) {
								// Posted so the scroll runs after the grid has taken in the new
								// item; with 5 items it scrolls to position 4.
								expandableGridView.post(new Runnable(){
									@Override
									public void run() {
										if (adapter != null && adapter.getCount() > 0) {
											expandableGridView.smoothScrollToPosition(adapter.getCount() - 1);
										}
									}});
							}
							// Dismissing triggers the dismiss listener, which already resets the
							// keys and icon mode; the two lines after it repeat the key reset.
							popupWindow.dismiss();
							selectedIconKey = "ic_help";
							selectedBackgroundKey = "ic_help";
						}
					}});
				// The icon is looked up again each time the popup opens, and its background comes
				// from imageString.
				icon = (ImageView) dialogView.findViewById(R.id.icon);
				icon.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(imageString));
				icon.setPadding(15,15,15,15);
				// This is the window that is actually shown, centred over editActivityLayout, and
				// it replaces the one created earlier in this handler.
				popupWindow = new PopupWindow(dialogView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				final View layout = activity.findViewById(R.id.editActivityLayout);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(new ColorDrawable());
				popupWindow.setTouchInterceptor(new OnTouchListener() {  
					@Override
					public boolean onTouch(View v, MotionEvent event) {  
						// An outside tap dismisses the popup and clears the field, so the next
						// plus tap builds a new one.
						if(event.getAction()==MotionEvent.ACTION_OUTSIDE){  
							if (popupWindow != null) {
								popupWindow.dismiss();
							}
							popupWindow=null;
							return true;  
						}  
						return false;  
					}
				});
				// On every dismissal (save, cancel or outside tap), icon mode and both keys go
				// back to their defaults, so the next popup starts fresh.
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						iconSelected = true;
						selectedIconKey = "ic_help";
						selectedBackgroundKey = "ic_help";
					}
				});
				// Keeps the soft keyboard visible while the popup is open, ready for typing the
				// name.
				popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				// The same running, not-finishing and attached guards as for the attention popup,
				// but without a try block.
				if(activity instanceof IIsRunning){
					if(((IIsRunning)activity).ismIsRunning() && !activity.isFinishing()){
						if(layout.isAttachedToWindow()){
							popupWindow.showAtLocation(layout, Gravity.CENTER,0,0);
							popupWindow.setFocusable(true);
							popupWindow.update();
						}
					}
				}
			}


		});
	}

	/**
	 * Looks up the white image and the background with the same key, then stores the key so the
	 * next popup opens with that background. It uses the popup's icon, which is set only once the
	 * popup has been opened.
	 */
	public void onActivityResult(String stringResult){
		icon.setImageResource(QEMUtility.getCategoryImageMap().get(stringResult+"_white"));
		icon.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(stringResult));
		imageString = stringResult;
	}

	/**
	 * Same lookup for a view the caller supplies; it returns the key unchanged so the caller can
	 * keep it.
	 */
	public String onActivityResult(ImageView inputImageViewIcon, String stringResult){
		inputImageViewIcon.setImageResource(QEMUtility.getCategoryImageMap().get(stringResult+"_white"));
		inputImageViewIcon.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(stringResult));
		imageString = stringResult;
		return stringResult;
	}
}
