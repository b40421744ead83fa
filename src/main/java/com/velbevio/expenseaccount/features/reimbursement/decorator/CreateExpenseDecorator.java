/*
 * Delegate contract plus a flag that decides whether this decorator takes over expense creation
 * with images.
 */
package com.velbevio.expenseaccount.features.reimbursement.decorator;

import com.velbevio.expenseaccount.features.reimbursement.delegate.CreateExpenseDelegate;

public interface CreateExpenseDecorator extends CreateExpenseDelegate {
  boolean getUseCreateDecorator();
}
