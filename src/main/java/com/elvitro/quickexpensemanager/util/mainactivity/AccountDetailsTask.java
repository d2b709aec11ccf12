/*
 * Loads account and payment-method data from ExpenseSQLiteHelper in one pass, then hands itself
 * back to its ITaskManager, which reads the results through the getters. Every getter returns null
 * until execute has run, so the results are meaningful only after the ACCOUNTS_TASK_COMPLETE call.
 * That call happens on whichever thread ran execute.
 */
package com.elvitro.quickexpensemanager.util.mainactivity;

import com.elvitro.quickexpensemanager.ExpenseSQLiteHelper;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountDetailsTask implements ITask {

	List<String> accounts;
	private ExpenseSQLiteHelper expenseSQLiteHelper;
	private ITaskManager taskManager;
	List<String> paymentMethods;
	Map<String, String> accountsExpense;
	Map<String, String> accountsIncome;
	Set<String> excludedPaymentMethods;
	Map<String, Double> accountToInitialAmount;
	Map<String, IconAndBackground> paymentMethodToIconbackground;
	
	/**
	 * Only stores its collaborators; no query runs until execute.
	 */
	public AccountDetailsTask(ITaskManager taskManager, ExpenseSQLiteHelper expenseSQLiteHelper) {
		this.taskManager = taskManager;
		this.expenseSQLiteHelper = expenseSQLiteHelper;
	}
	
	public ITaskManager getTaskManager() {
		return this.taskManager;
	}

	public List<String> getAccounts() {
		return accounts;
	}
	
	public List<String> getPaymentMethods() {
		return paymentMethods;
	}
	
	public Map<String, String> getAccountsExpense() {
		return accountsExpense;
	}
	
	public Map<String, String> getAccountsIncome() {
		return accountsIncome;
	}

	public Set<String> getExcludedPaymentMethods() {
		return excludedPaymentMethods;
	}
	
	public Map<String, Double> getAccountToInitialAmount() {
		return accountToInitialAmount;
	}
	
	public Map<String, IconAndBackground> getPaymentMethodToIconbackground() {
		return paymentMethodToIconbackground;
	}
	
	@Override
	public void execute() {	
		// The seven queries run in this fixed order before completion is reported. A manager
		// reading any getter after the callback therefore sees every field filled by the same run.
		accounts = this.expenseSQLiteHelper.getAllPaymentCategoriesForAccount();
		paymentMethods = this.expenseSQLiteHelper.getAllPaymentMethods();
		accountsExpense = this.expenseSQLiteHelper.getExpenseAmountsForAccountsList();
		accountsIncome = this.expenseSQLiteHelper.getIncomeAmountsForAccountsList();
		excludedPaymentMethods = this.expenseSQLiteHelper.getExcludedPaymentTypes();
		accountToInitialAmount = this.expenseSQLiteHelper.getStoredInitialAmounts();
		paymentMethodToIconbackground = this.expenseSQLiteHelper.getPaymentCategoryIconKeys();
		
		// 5: accounts and payment methods loaded
		this.taskManager.handleTaskCompletion(this, TaskCompletionCode.ACCOUNTS_TASK_COMPLETE);
	}

}
