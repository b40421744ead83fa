package com.chinaj.library.mvp;

import com.hannesdorfmann.mosby3.mvp.MvpView;

/** Replacement for the maker's MVP view (not published): a Mosby view with a loading dialog. */
public interface BaseMvpView extends MvpView {
    void showLoadingDialog();

    void dissmissLoadingDialog();
}
