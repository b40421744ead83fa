/*
 * Same contract as CommonWebViewDelegate under a separate type; declares no methods of its own.
 */
package com.velbevio.weinicaishuicommonbusiness.features.webview.extend;

import com.velbevio.weinicaishuicommonbusiness.features.webview.delegate.CommonWebViewDelegate;

public interface CommonWebViewDecorator extends CommonWebViewDelegate {

}
