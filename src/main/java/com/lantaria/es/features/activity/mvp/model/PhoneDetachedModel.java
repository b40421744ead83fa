/*
 * Empty model for the phone-detached screen; it holds no state or logic.
 */
package com.lantaria.es.features.activity.mvp.model;

import com.lantaria.es.features.activity.mvp.contract.PhoneDetachedContract;

public class PhoneDetachedModel implements PhoneDetachedContract.Model {
    public PhoneDetachedModel() {
    }
}
