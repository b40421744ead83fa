/*
 * Contract for building upload request maps, either for a list of images sharing one reimbId or
 * for a single image with an upload type.
 */
package com.velbevio.weinicaishuicommonbusiness.common.api.delegate;

import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import java.util.List;
import java.util.Map;

public interface ApiDelegate {

    Map<String, Object> getPacketJsonUpParam(List<ImageEven> imageEvens, String reimbId);

    Map<String, Object> getPacketJsonUpParam(ImageEven imageEvens, int uploadType);
}
