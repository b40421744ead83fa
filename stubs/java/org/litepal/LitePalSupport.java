package org.litepal;

import android.content.ContentValues;

import java.util.List;

/**
 * Replacement for LitePal (not served): base class of a stored model. It needs a no-argument
 * constructor; {@link Mapping} says which fields are stored. {@link #save()} and the updates write
 * every stored field.
 */
public class LitePalSupport {

    /** The row id, 0 while not saved. */
    long baseObjId;

    /** Inserts this object, or updates its row when it was saved and the row still exists. */
    public boolean save() {
        Mapping mapping = LitePal.mapping(getClass());
        ContentValues values = mapping.values(this);
        if (baseObjId > 0 && mapping.db().update(mapping.table(), values, Mapping.ID + " = ?",
                new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        long id = mapping.db().insert(mapping.table(), null, values);
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        return true;
    }

    /** Writes this object's fields into the row with the given id; returns the rows changed. */
    public int update(long id) {
        Mapping mapping = LitePal.mapping(getClass());
        return mapping.db().update(mapping.table(), mapping.values(this), Mapping.ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Writes this object's fields into every row matching the conditions and takes the first
     * one's id; saves it as a new row when none matches (or no conditions are given).
     */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        Mapping mapping = LitePal.mapping(getClass());
        List<? extends LitePalSupport> rows = LitePal.where(conditions).order(Mapping.ID).find(getClass());
        if (rows.isEmpty()) {
            baseObjId = 0;
            return save();
        }
        mapping.db().update(mapping.table(), mapping.values(this), Mapping.clause(conditions),
                Mapping.args(conditions));
        baseObjId = rows.get(0).baseObjId;
        return true;
    }

    /** Deletes this object's row; returns the rows deleted. */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        Mapping mapping = LitePal.mapping(getClass());
        int count = mapping.db().delete(mapping.table(), Mapping.ID + " = ?",
                new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return count;
    }
}
