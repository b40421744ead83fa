/*
 * Empty model class that fills the message contract's model role and holds no state.
 */
package com.lantaria.es.features.model;

import com.lantaria.es.features.activity.mvp.contract.MessageContract;

public class MessageModel implements MessageContract.Model{
}
