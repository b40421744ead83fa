/*
 * Presenter for the phone-detached screen, with no behaviour beyond its base class.
 */
package com.lantaria.es.features.activity.mvp.presenter;

import com.chinaj.library.mvp.RxNullPresenter;
import com.lantaria.es.features.activity.mvp.contract.PhoneDetachedContract;

public class PhoneDetachedPresenter extends RxNullPresenter<PhoneDetachedContract.View> implements PhoneDetachedContract.Presenter {

}
