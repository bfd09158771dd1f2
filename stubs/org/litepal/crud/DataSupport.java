/*
 * Stand-in for the LitePal ORM library (not served by any registry): base class of the stored
 * models. Each model class gets a table named after it, created on first use; its columns are the
 * model's non-static, non-transient fields of a simple type (column = field name), the field "id"
 * is the INTEGER AUTOINCREMENT primary key, and a field whose type is another model is stored as
 * that model's id in the column "<field>_id". Collection fields are not stored.
 * A model with no "id" field of its own keeps its row id in baseObjId, as LitePal does.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataSupport {

    private static final Map<Class<?>, Table> sTables = new HashMap<>();
    private static final Set<String> sCreated = new HashSet<>();
    private static SQLiteDatabase sCreatedIn;

    private long baseObjId;

    /**
     * Inserts the model, or updates its row when it has already been saved, and sets its id.
     */
    public boolean save() {
        Table table = table(getClass());
        SQLiteDatabase db = open(table);
        long id = table.getId(this);
        ContentValues values = table.values(this, id > 0);
        if (id > 0) {
            if (db.update(table.name, values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            // The row was deleted meanwhile: write it again under the same id.
            values.put("id", id);
        }
        long newId = db.insert(table.name, null, values);
        if (newId == -1) {
            return false;
        }
        table.setId(this, newId);
        return true;
    }

    /**
     * Deletes the model's row and clears baseObjId, as LitePal does: a model's own id field keeps
     * its value; returns the number of rows deleted.
     */
    public int delete() {
        Table table = table(getClass());
        long id = table.getId(this);
        if (id <= 0) {
            return 0;
        }
        int count = open(table).delete(table.name, "id = ?", new String[]{String.valueOf(id)});
        baseObjId = 0;
        return count;
    }

    public boolean isSaved() {
        return table(getClass()).getId(this) > 0;
    }

    /**
     * All rows of the model's table in id order; eager also loads the models the rows link to.
     */
    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager) {
        return query(modelClass, null, null, isEager);
    }

    private static <T> T findById(Class<T> modelClass, long id) {
        List<T> list = query(modelClass, "id = ?", new String[]{String.valueOf(id)}, false);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The first argument is a condition with ? placeholders, the rest are its values.
     */
    public static Query where(String... conditionAndArgs) {
        return new Query(conditionAndArgs);
    }

    /**
     * Deletes the rows matching the condition (all rows without one); returns how many.
     */
    public static int deleteAll(Class<?> modelClass, String... conditionAndArgs) {
        Table table = table(modelClass);
        String condition = conditionAndArgs.length > 0 ? conditionAndArgs[0] : null;
        return open(table).delete(table.name, condition, args(conditionAndArgs));
    }

    public static class Query {

        private final String[] conditionAndArgs;

        Query(String[] conditionAndArgs) {
            this.conditionAndArgs = conditionAndArgs;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String condition = conditionAndArgs.length > 0 ? conditionAndArgs[0] : null;
            return query(modelClass, condition, args(conditionAndArgs), false);
        }
    }

    private static String[] args(String[] conditionAndArgs) {
        if (conditionAndArgs.length <= 1) {
            return null;
        }
        return Arrays.copyOfRange(conditionAndArgs, 1, conditionAndArgs.length);
    }

    private static <T> List<T> query(Class<T> modelClass, String selection, String[] args,
                                     boolean eager) {
        Table table = table(modelClass);
        List<T> result = new ArrayList<>();
        Cursor cursor = open(table).query(table.name, null, selection, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                result.add(modelClass.cast(table.read(cursor, eager)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static synchronized Table table(Class<?> modelClass) {
        Table table = sTables.get(modelClass);
        if (table == null) {
            table = new Table(modelClass);
            sTables.put(modelClass, table);
        }
        return table;
    }

    /**
     * Opens the database and creates the table the first time it is used in that database.
     */
    private static synchronized SQLiteDatabase open(Table table) {
        SQLiteDatabase db = Connector.getDatabase();
        if (db != sCreatedIn) {
            sCreated.clear();
            sCreatedIn = db;
        }
        if (sCreated.add(table.name)) {
            db.execSQL(table.createSql());
        }
        return db;
    }

    private static boolean isModel(Class<?> type) {
        return DataSupport.class.isAssignableFrom(type) && type != DataSupport.class;
    }

    /**
     * Column layout of one model class, found by reflection.
     */
    private static class Table {

        final Class<?> type;
        final String name;
        Field idField;
        final List<Field> fields = new ArrayList<>();

        Table(Class<?> type) {
            this.type = type;
            this.name = type.getSimpleName().toLowerCase();
            Set<String> names = new HashSet<>();
            for (Class<?> c = type; c != null && c != DataSupport.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || sqlType(f.getType()) == null || !names.add(f.getName())) {
                        continue;
                    }
                    f.setAccessible(true);
                    if (f.getName().equals("id")) {
                        idField = f;
                    } else {
                        fields.add(f);
                    }
                }
            }
            if (idField == null) {
                try {
                    idField = DataSupport.class.getDeclaredField("baseObjId");
                    idField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        static String sqlType(Class<?> t) {
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                    || t == boolean.class || t == Boolean.class || isModel(t)) {
                return "INTEGER";
            }
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            }
            if (t == String.class) {
                return "TEXT";
            }
            return null;
        }

        static String column(Field f) {
            return isModel(f.getType()) ? f.getName() + "_id" : f.getName();
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields) {
                sql.append(", ").append(column(f)).append(' ').append(sqlType(f.getType()));
            }
            return sql.append(')').toString();
        }

        long getId(Object model) {
            try {
                Object id = idField.get(model);
                return id == null ? 0 : ((Number) id).longValue();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        void setId(Object model, long id) {
            try {
                Class<?> t = idField.getType();
                if (t == int.class || t == Integer.class) {
                    idField.set(model, (int) id);
                } else {
                    idField.set(model, id);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * On update a link to an unset or unsaved model is left as it is in the row.
         */
        ContentValues values(Object model, boolean update) {
            ContentValues values = new ContentValues();
            try {
                for (Field f : fields) {
                    Object v = f.get(model);
                    String col = column(f);
                    if (isModel(f.getType())) {
                        long linkId = v == null ? 0 : table(f.getType()).getId(v);
                        if (linkId > 0) {
                            values.put(col, linkId);
                        } else if (!update) {
                            values.putNull(col);
                        }
                    } else if (v == null) {
                        values.putNull(col);
                    } else if (v instanceof Boolean) {
                        values.put(col, (Boolean) v ? 1 : 0);
                    } else if (v instanceof Float || v instanceof Double) {
                        values.put(col, ((Number) v).doubleValue());
                    } else if (v instanceof Number) {
                        values.put(col, ((Number) v).longValue());
                    } else {
                        values.put(col, v.toString());
                    }
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            return values;
        }

        Object read(Cursor cursor, boolean eager) {
            Object model = newInstance();
            setId(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            try {
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(column(f));
                    if (i < 0 || cursor.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (isModel(t)) {
                        if (eager) {
                            f.set(model, findById(t, cursor.getLong(i)));
                        }
                    } else if (t == int.class || t == Integer.class) {
                        f.set(model, cursor.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(model, cursor.getLong(i));
                    } else if (t == short.class || t == Short.class) {
                        f.set(model, cursor.getShort(i));
                    } else if (t == byte.class || t == Byte.class) {
                        f.set(model, (byte) cursor.getInt(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(model, cursor.getInt(i) != 0);
                    } else if (t == float.class || t == Float.class) {
                        f.set(model, cursor.getFloat(i));
                    } else if (t == double.class || t == Double.class) {
                        f.set(model, cursor.getDouble(i));
                    } else {
                        f.set(model, cursor.getString(i));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            return model;
        }

        /**
         * Uses the no-argument constructor, or else the one with the fewest parameters given
         * zero / false / null; the fields are filled from the row afterwards.
         */
        Object newInstance() {
            Constructor<?> best = null;
            for (Constructor<?> c : type.getDeclaredConstructors()) {
                if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) {
                    best = c;
                }
            }
            if (best == null) {
                throw new IllegalStateException("No constructor for " + type.getName());
            }
            Class<?>[] params = best.getParameterTypes();
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                args[i] = defaultValue(params[i]);
            }
            try {
                best.setAccessible(true);
                return best.newInstance(args);
            } catch (Exception e) {
                throw new RuntimeException("Cannot create " + type.getName(), e);
            }
        }

        static Object defaultValue(Class<?> t) {
            if (t == boolean.class) {
                return false;
            } else if (t == char.class) {
                return '\0';
            } else if (t == byte.class) {
                return (byte) 0;
            } else if (t == short.class) {
                return (short) 0;
            } else if (t == int.class) {
                return 0;
            } else if (t == long.class) {
                return 0L;
            } else if (t == float.class) {
                return 0f;
            } else if (t == double.class) {
                return 0d;
            }
            return null;
        }
    }
}
