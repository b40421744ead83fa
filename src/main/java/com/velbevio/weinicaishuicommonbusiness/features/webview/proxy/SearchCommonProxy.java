/*
 * Empty interface: it declares no methods, so implementing it requires nothing.
 */
package com.velbevio.weinicaishuicommonbusiness.features.webview.proxy;

public interface SearchCommonProxy {
}
