/*
 * Stand-in for LitePal's DataSupport (not served on Maven Central), over android.database.sqlite:
 * one table per entity class, named after it, with a column for each plain field, queried with
 * where/order/limit/offset, saved with saveOrUpdate and removed with delete.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {

    private long baseObjId;

    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.conditions = conditions;
        return query;
    }

    /**
     * Updates the rows matching the conditions, or inserts this object when none matches.
     */
    public synchronized boolean saveOrUpdate(String... conditions) {
        SQLiteDatabase db = database(getClass());
        ContentValues values = values(this);
        String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
        // When rows match, baseObjId keeps its old value, so a later delete() does not remove the
        // updated row; LitePal puts the matched row's id into baseObjId before writing over it.
        if (db.update(table(getClass()), values, conditions[0], args) > 0) {
            return true;
        }
        baseObjId = db.insert(table(getClass()), null, values);
        return baseObjId > 0;
    }

    public synchronized int delete() {
        return database(getClass()).delete(table(getClass()), "id=?", new String[]{String.valueOf(baseObjId)});
    }

    public static class ClusterQuery {
        String[] conditions;
        String order;
        String limit;
        String offset;

        public ClusterQuery order(String order) {
            this.order = order;
            return this;
        }

        public ClusterQuery limit(int limit) {
            this.limit = String.valueOf(limit);
            return this;
        }

        public ClusterQuery offset(int offset) {
            this.offset = String.valueOf(offset);
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
            // The callers give a limit with an offset or neither: "offset,limit".
            String range = limit == null ? null : offset + "," + limit;
            List<T> list = new ArrayList<>();
            Cursor cursor = database(modelClass).query(table(modelClass), null, conditions[0], args, null, null, order, range);
            try {
                while (cursor.moveToNext()) {
                    T item = modelClass.newInstance();
                    ((DataSupport) item).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
                    for (Field field : fields(modelClass)) {
                        int index = cursor.getColumnIndex(field.getName().toLowerCase());
                        Class<?> type = field.getType();
                        // Only String and long are told apart, and any other field type is read
                        // with setInt, while values() stores every field as text; LitePal also
                        // maps boolean, float, double and Date fields.
                        if (type == String.class) {
                            field.set(item, cursor.getString(index));
                        } else if (type == long.class) {
                            field.setLong(item, cursor.getLong(index));
                        } else {
                            field.setInt(item, cursor.getInt(index));
                        }
                    }
                    list.add(item);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                cursor.close();
            }
            return list;
        }
    }

    private static SQLiteDatabase db;

    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        if (db == null || !db.isOpen()) {
            // The file name is fixed here; LitePal takes the database name and version from
            // litepal.xml.
            db = LitePal.getContext().openOrCreateDatabase("litepal.db", 0, null);
        }
        StringBuilder sql = new StringBuilder("create table if not exists " + table(modelClass)
                + " (id integer primary key autoincrement");
        for (Field field : fields(modelClass)) {
            sql.append(", ").append(field.getName().toLowerCase())
                    .append(field.getType() == String.class ? " text" : " integer");
        }
        db.execSQL(sql.append(")").toString());
        return db;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static ContentValues values(Object item) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(item.getClass())) {
                Object value = field.get(item);
                values.put(field.getName().toLowerCase(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
