/*
 * Declares an empty presenter, model and view contract for the phone-detached screen; it adds
 * nothing beyond the base MVP types.
 */
package com.lantaria.es.features.activity.mvp.contract;

import com.chinaj.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

public interface PhoneDetachedContract {
    interface Presenter extends MvpPresenter<PhoneDetachedContract.View> {

    }

    interface Model {

    }

    interface View extends BaseMvpView {

    }
}
