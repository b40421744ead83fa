/*
 * Implements IDao on LitePal tables. Queue images are inserted or replaced by their id, filled
 * with the logged-in user when they have no owner, and listed per user or per id. Each reimbId
 * keeps at most one TempImageListJson row, which is created or overwritten on save and removed on
 * delete.
 */
package com.velbevio.weinicaishuicommonbusiness.common.db;

import com.blankj.utilcode.util.ObjectUtils;
import com.velbevio.weinicaishuicommonbusiness.common.bean.UserBean;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import java.util.List;

import org.litepal.LitePal;

/**
 * IDao on LitePal: ImageEven rows keyed by their id, TempImageListJson rows by reimbId.
 */
public class LitePalDao implements IDao {

    /**
     * An image without a userId is queued for the logged-in user.
     */
    @Override
    public void addImage(ImageEven image) {
        // An empty userId, null or "", is filled from the user stored in DaoPrefs. When no user is
        // stored, it stays empty and the row will not appear in any user's getImage list.
        if (ObjectUtils.isEmpty(image.userId)) {
            UserBean user = DaoPrefs.getInstance().getUser();
            if (user != null) {
                image.userId = user.id;
            }
        }
        // Updates the rows whose id matches, or inserts a new row when none match, so saving the
        // same image twice keeps one row.
        image.saveOrUpdate("id = ?", image.id);
    }

    @Override
    public void deleteImage(String id) {
        // Removes every row with that id. Nothing happens when no row matches.
        LitePal.deleteAll(ImageEven.class, "id = ?", id);
    }

    @Override
    public List<ImageEven> getImage(String userId) {
        return LitePal.where("userId = ?", userId).find(ImageEven.class);
    }

    @Override
    public List<ImageEven> getImageById(String imageId) {
        return LitePal.where("id = ?", imageId).find(ImageEven.class);
    }

    @Override
    public String getTempImageListJson(String reimbId) {
        // Without a row for this reimbId the result is null, not an empty string.
        TempImageListJson row = LitePal.where("reimbId = ?", reimbId).findFirst(TempImageListJson.class);
        return row == null ? null : row.json;
    }

    @Override
    public void saveTempImageListJson(String reimbId, String json) {
        // A fresh object is built on each save, and saveOrUpdate keyed on reimbId overwrites an
        // existing row instead of adding a second one.
        TempImageListJson row = new TempImageListJson();
        row.reimbId = reimbId;
        row.json = json;
        row.saveOrUpdate("reimbId = ?", reimbId);
    }

    @Override
    public void deleteTempImageListJson(String reimbId) {
        LitePal.deleteAll(TempImageListJson.class, "reimbId = ?", reimbId);
    }
}
