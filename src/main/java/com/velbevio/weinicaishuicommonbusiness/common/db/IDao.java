/*
 * Storage contract for a per-user queue of ImageEven uploads and for one JSON image list kept
 * under each reimbId; LitePalDao implements it.
 */
package com.velbevio.weinicaishuicommonbusiness.common.db;

import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import java.util.List;

/**
 * 本地数据：待上传的图片队列和报销单的临时图片列表
 */
public interface IDao {

    /**
     * 保存图片，id 相同则更新
     */
    void addImage(ImageEven image);

    void deleteImage(String id);

    /**
     * 用户的上传队列
     */
    List<ImageEven> getImage(String userId);

    List<ImageEven> getImageById(String imageId);

    /**
     * Returns the stored JSON for that reimbId, as last saved by saveTempImageListJson.
     */
    String getTempImageListJson(String reimbId);

    void saveTempImageListJson(String reimbId, String json);

    void deleteTempImageListJson(String reimbId);
}
