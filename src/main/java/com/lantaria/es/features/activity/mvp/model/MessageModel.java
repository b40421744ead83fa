/*
 * Empty model for the message screen; it holds no state or logic.
 */
package com.lantaria.es.features.activity.mvp.model;

import com.lantaria.es.features.activity.mvp.contract.MessageContract;

public class MessageModel implements MessageContract.Model {

    public MessageModel() {
    }
}
