package com.velbevio.expenseaccount.features.reimbursement.contract;

import com.chinaj.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import java.util.List;

/**
 * Contract of the create expense screen: keeping the chosen images until the bill is created.
 */
public interface CreateExpenseContract {

    interface View extends BaseMvpView {

        void setRestoreImage(List<ImageEven> list);

        void showRestoreImgDialog();
    }

    interface Presenter extends MvpPresenter<View> {

        void restoreImg();

        void saveImgList(List<ImageEven> list);

        void clearImgList();

        void setRestoreImgList();

        void restoreUploadImg(List<ImageEven> list);
    }
}
