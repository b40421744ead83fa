package com.velbevio.weinicaishuicommonbusiness.common.callback;

import java.io.Serializable;

/**
 * The envelope of every server answer: {"success": true|false, "info": …, "message": …}.
 */
public class LzyResponse<T> implements Serializable {

    private static final long serialVersionUID = 5213230387175987834L;

    public boolean success;
    public String message;
    public T info;
}
