/*
 * Loads records for the selected payment method in the background and adds one row per record to
 * the given parent container. setLastTenRecordsLayout creates a vertical child container and then
 * starts the query. handleTaskCompletion passes the finished task to the shared handler, and
 * setDataFromHandler later adds the rows. The child container is created before the query starts,
 * so it already exists when results arrive.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.elvitro.quickexpensemanager.util.HandlerUtil;
import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.mainactivity.LastTenRecordsTask;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;
import com.elvitro.quickexpensemanager.util.task.TaskCallable;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LastTenRecordsMovement implements ITaskManager {
	
	private Activity activity;
	private LinearLayout childLinearLayout;
	private LinearLayout parent;
	/**
	 * Static, so every instance shares one worker thread, and their queries run one at a time in
	 * submission order.
	 */
	private static final Executor mExecutor = Executors.newSingleThreadExecutor();
	
	public LastTenRecordsMovement(Activity activity, LinearLayout parent) {
		this.activity = activity;
		this.parent = parent;
	}
	
	public void setLastTenRecordsLayout() {

		LayoutUtility layoutHelper = new LayoutUtility(activity);
		childLinearLayout = layoutHelper.getParentLayout();
		
		// The localized "all" label becomes the literal "All" that the query expects.
		String paymentMethodName= ((TextView) activity.findViewById(R.id.popupMenuText)).getText().toString();
		if(paymentMethodName.equalsIgnoreCase(activity.getResources().getString(R.string.paymentAll))) {
			paymentMethodName = "All";
		}
		
		ExpenseSQLiteHelper db = ExpenseSQLiteHelper.getInstance(activity);
		getLastTenRecordsAsync(paymentMethodName, db);
	}

	/**
	 * Shows the lastTenRecordsCard only when there are records. Each record becomes a row in the
	 * child container, which is then attached to parent.
	 */
	public void setDataFromHandler(List<Record> recordList) {
		
		// Results arrive after a background query, and the activity may be closing by then, so
		// nothing is added.
		if(activity != null && activity.isFinishing()) {
			return;
		}
		
		View mainActivityCard = activity.findViewById(R.id.lastTenRecordsCard);
		if(recordList == null || recordList.size() == 0) {
			mainActivityCard.setVisibility(View.GONE);
		} else {
			mainActivityCard.setVisibility(View.VISIBLE);
		}

		for(Record record : recordList) {
			View layoutContainer = (new ChildCategoryRecordLayoutDaily(activity, record, false, true)).getChildRecordLayout();
			childLinearLayout.addView(layoutContainer);
		}
		parent.addView(childLinearLayout);
	}
	
	private Task<Void> getLastTenRecordsAsync(String paymentMethodName, final ExpenseSQLiteHelper db) {

		LastTenRecordsTask task = new LastTenRecordsTask(this, db, paymentMethodName);
		TaskCallable callable = new TaskCallable(task);
		Task<Void> backgroundTask = Tasks.call(mExecutor, callable);
		return backgroundTask;
	}
	
	@Override
	public void handleTaskCompletion(ITask task, int event) {
		switch (event) {
			// last ten records task completed
			case TaskCompletionCode.LAST_TEN_TASK_COMPLETE:
				HandlerUtil.getHandler().obtainMessage(TaskCompletionCode.LAST_TEN_TASK_COMPLETE, task).sendToTarget();
				break;
			default:

		}
	}
}
