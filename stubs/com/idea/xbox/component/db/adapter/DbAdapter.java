// Stand-in for the app's framework (com.idea.xbox), which is not served anywhere: a small working replacement.
package com.idea.xbox.component.db.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.idea.xbox.framework.core.Beans;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简单的对象映射：res/raw/db_mappings 每行 "表名 类名"，类的实例字段即列，id 由存储填写。
 */
public class DbAdapter {
    private static final Map<Class<?>, String> TABLES = new HashMap<Class<?>, String>();
    private static SQLiteOpenHelper sHelper;
    private static Context sContext;

    private static synchronized SQLiteDatabase db() {
        if (sHelper == null || sContext != Beans.getContext()) {
            final Context context = Beans.getContext();
            sContext = context;
            TABLES.clear();
            try {
                int id = context.getResources().getIdentifier("db_mappings", "raw", context.getPackageName());
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        context.getResources().openRawResource(id), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.trim().split("\\s+");
                    if (parts.length == 2) {
                        TABLES.put(Class.forName(parts[1]), parts[0]);
                    }
                }
                reader.close();
            } catch (Exception e) {
                throw new IllegalStateException("db_mappings", e);
            }
            sHelper = new SQLiteOpenHelper(context, context.getPackageName() + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (Map.Entry<Class<?>, String> e : TABLES.entrySet()) {
                        StringBuilder sql = new StringBuilder("create table ").append(e.getValue())
                                .append(" (id integer primary key autoincrement");
                        for (Field f : fields(e.getKey())) {
                            if (!f.getName().equals("id")) {
                                sql.append(", ").append(f.getName());
                            }
                        }
                        db.execSQL(sql.append(")").toString());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String table(Class<?> clazz) {
        db();
        String table = TABLES.get(clazz);
        if (table == null) {
            throw new IllegalArgumentException("no table for " + clazz.getName());
        }
        return table;
    }

    public void save(Object item) throws Exception {
        String table = table(item.getClass());
        ContentValues values = new ContentValues();
        Field idField = null;
        for (Field f : fields(item.getClass())) {
            Object value = f.get(item);
            if (f.getName().equals("id")) {
                idField = f;
                if (value == null || ((Number) value).longValue() == 0) {
                    continue;
                }
            }
            if (value instanceof Boolean) {
                value = ((Boolean) value) ? 1 : 0;
            }
            values.put(f.getName(), value == null ? null : value.toString());
        }
        long id = db().insertOrThrow(table, null, values);
        if (idField != null) {
            idField.set(item, idField.getType() == int.class || idField.getType() == Integer.class
                    ? Integer.valueOf((int) id) : Long.valueOf(id));
        }
    }

    public void execute(String sql, Object[] args) {
        db().execSQL(sql, args);
    }

    public <T> List<T> findAll(Class<T> clazz) throws Exception {
        List<T> items = new ArrayList<T>();
        Cursor cursor = db().query(table(clazz), null, null, null, null, null, "id");
        try {
            java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            List<Field> fields = fields(clazz);
            while (cursor.moveToNext()) {
                T item = ctor.newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) {
                        f.set(item, read(cursor, i, f.getType()));
                    }
                }
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        if (type == int.class || type == Integer.class) return c.getInt(i);
        if (type == long.class || type == Long.class) return c.getLong(i);
        if (type == float.class || type == Float.class) return c.getFloat(i);
        if (type == double.class || type == Double.class) return c.getDouble(i);
        if (type == boolean.class || type == Boolean.class) return c.getInt(i) != 0;
        return c.getString(i);
    }
}
