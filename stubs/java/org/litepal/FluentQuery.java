package org.litepal;

import java.util.List;

/** Replacement for LitePal (not served): a query built by LitePal.where(...). */
public class FluentQuery {

    private String[] mConditions;

    FluentQuery() {
    }

    /** The where clause followed by its '?' arguments. */
    public FluentQuery where(String... conditions) {
        mConditions = conditions;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        Mapping mapping = LitePal.mapping(modelClass);
        return mapping.read(mapping.db().query(mapping.table(), null, Mapping.clause(mConditions),
                Mapping.args(mConditions), null, null, null), modelClass);
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }
}
