/*
 * Declares the MVP contract for an expense-account details screen: the presenter loads backend
 * images by id and restores an upload image list, while the view shows image lists, a restore
 * prompt, refresh state and a delayed success message before finishing.
 */
package com.velbevio.expenseaccount.features.reimbursement.contract;

import com.chinaj.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import java.util.List;

public interface ExpenseAccountDetailsContract {

    interface Model {

    }

    interface View extends BaseMvpView {

        void setBackendImage(List<ImageEven> imageEvens);

        void showRestorePrompt();

        void restoreImageList(List<ImageEven> imageEvens);

        void delayShowSuccessThenFinish(String msg);

        void setRefresh(boolean isRefresh);

    }

    interface Presenter extends MvpPresenter<View> {

        void getBackendImage(String id);

        void restoreUploadImg(List<ImageEven> imageEvens);
    }

}
