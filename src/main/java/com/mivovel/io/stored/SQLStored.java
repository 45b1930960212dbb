/*
 * Persists plain objects in a SQLite database named by the config, mapping a class to a table and
 * each @Column field, including inherited ones, to a column by reflection. Each public call opens
 * a fresh SQLiteOpenHelper, does its work and closes it, all under a lock on SQLStored.class, so
 * calls from any thread or instance run one at a time. Tables are created only by insert, from the
 * field types, so query and delete find no table for a class until its first insert.
 */
package com.mivovel.io.stored;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivovel.FUtil;
import com.mivovel.annotation.sql.Column;
import com.mivovel.annotation.sql.Table;
import com.mivovel.config.SQLConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体存储：表名取@Table，列取@Column（按字段反射读写），isId列为自增主键
 */
public class SQLStored
{
    /**
     * Database file name given to SQLiteOpenHelper; instances built from configs with the same
     * name share one database.
     */
    private final String name;

    private SQLStored(String name)
    {
        this.name = name;
    }

    /**
     * Builds a new instance on every call; it holds nothing but the name.
     */
    public static SQLStored get(SQLConfig config)
    {
        return new SQLStored(config.getName());
    }

    /** 查询全部行；表不存在或出错时返回空列表 */
    public <T> List<T> query(Class<T> clazz)
    {
        List<T> list = new ArrayList<>();
        synchronized (SQLStored.class)
        {
            SQLiteOpenHelper helper = open();
            Cursor c = null;
            try
            {
                // No selection, grouping or order, so every row of the class's table is read.
                c = helper.getReadableDatabase().query(table(clazz), null, null, null, null, null, null);
                // Requires a no-argument constructor, which may be private; if it is absent, the
                // exception is caught and an empty list is returned.
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                List<Field> fields = columns(clazz);
                while (c.moveToNext())
                {
                    T obj = constructor.newInstance();
                    for (Field f : fields)
                    {
                        // Columns are found by their @Column name; a column absent from the table
                        // (index -1) or holding NULL leaves the field at its constructor value.
                        int i = c.getColumnIndex(f.getAnnotation(Column.class).name());
                        if (i < 0 || c.isNull(i))
                            continue;
                        Class<?> t = f.getType();
                        // int, long and double are read with the matching getter; any other field
                        // type is assigned the column's string, so a field that cannot hold a
                        // String makes set throw and the whole query return empty.
                        if (t == int.class)
                            f.setInt(obj, c.getInt(i));
                        else if (t == long.class)
                            f.setLong(obj, c.getLong(i));
                        else if (t == double.class)
                            f.setDouble(obj, c.getDouble(i));
                        else
                            f.set(obj, c.getString(i));
                    }
                    list.add(obj);
                }
            }
            catch (Exception e)
            {
                // Any failure, including a missing table, discards rows already built, so the
                // caller gets all rows or none.
                list.clear();
            }
            finally
            {
                // c is still null when the query itself threw.
                if (c != null)
                    c.close();
                helper.close();
            }
        }
        return list;
    }

    /** 插入一行，isId列为0时自增并回填 */
    public void insert(Object obj)
    {
        synchronized (SQLStored.class)
        {
            SQLiteOpenHelper helper = open();
            try
            {
                SQLiteDatabase db = helper.getWritableDatabase();
                String table = table(obj.getClass());
                List<Field> fields = columns(obj.getClass());
                StringBuilder sql = new StringBuilder();
                ContentValues values = new ContentValues();
                Field id = null;
                for (Field f : fields)
                {
                    Column col = f.getAnnotation(Column.class);
                    Class<?> t = f.getType();
                    Object v = f.get(obj);
                    // int and long both map to INTEGER and are stored as long.
                    boolean integer = t == int.class || t == long.class;
                    // The CREATE TABLE column list is rebuilt from the fields on every insert.
                    // Example: fields id (isId, int), title (String) and price (double) give "id"
                    // INTEGER PRIMARY KEY AUTOINCREMENT, "title" TEXT, "price" REAL.
                    sql.append(sql.length() == 0 ? "" : ", ").append('"').append(col.name()).append(col.isId()
                            ? "\" INTEGER PRIMARY KEY AUTOINCREMENT" : integer ? "\" INTEGER" : t == double.class ? "\" REAL" : "\" TEXT");
                    if (col.isId())
                    {
                        id = f;
                        // An id of 0 is left out of the values so SQLite assigns the key; a
                        // non-zero id is inserted as given, and a duplicate makes insertOrThrow
                        // throw. The cast requires the isId field to be numeric.
                        if (((Number) v).longValue() == 0)
                            continue;
                    }
                    if (v == null)
                        values.putNull(col.name());
                    else if (integer)
                        values.put(col.name(), ((Number) v).longValue());
                    else if (t == double.class)
                        values.put(col.name(), (Double) v);
                    else
                        values.put(col.name(), String.valueOf(v));
                }
                // IF NOT EXISTS leaves an existing table with the columns it was created with.
                db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table + "\" (" + sql + ")");
                // The returned rowid equals the INTEGER PRIMARY KEY value and is written back into
                // the object, narrowed to int for int fields.
                long row = db.insertOrThrow(table, null, values);
                if (id != null && id.getType() == int.class)
                    id.setInt(obj, (int) row);
                else if (id != null)
                    id.setLong(obj, row);
            }
            catch (IllegalAccessException e)
            {
                // Only reflection errors are wrapped; SQL errors from execSQL or insertOrThrow
                // propagate unchanged.
                throw new IllegalStateException(e);
            }
            finally
            {
                helper.close();
            }
        }
    }

    /** 按isId列删除一行；表不存在时无操作 */
    public void delete(Object obj)
    {
        synchronized (SQLStored.class)
        {
            SQLiteOpenHelper helper = open();
            try
            {
                // Each isId column issues a delete matching its value as text; a class with no
                // isId column deletes nothing.
                for (Field f : columns(obj.getClass()))
                {
                    Column col = f.getAnnotation(Column.class);
                    if (col.isId())
                        helper.getWritableDatabase().delete(table(obj.getClass()), "\"" + col.name() + "\" = ?",
                                new String[]{String.valueOf(f.get(obj))});
                }
            }
            catch (Exception e)
            {
                // Errors, such as a missing table, are only logged.
                e.printStackTrace();
            }
            finally
            {
                helper.close();
            }
        }
    }

    private SQLiteOpenHelper open()
    {
        // Version 1 with empty onCreate and onUpgrade: the helper only opens or creates the file,
        // and tables come from insert.
        return new SQLiteOpenHelper(FUtil.get().app().getContext(), name, null, 1)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
            }
        };
    }

    private static String table(Class<?> clazz)
    {
        Table table = clazz.getAnnotation(Table.class);
        // Without @Table the simple class name is used, so same-named classes in different
        // packages share a table.
        return table != null ? table.name() : clazz.getSimpleName();
    }

    private static List<Field> columns(Class<?> clazz)
    {
        List<Field> fields = new ArrayList<>();
        // Walks from the class up to, but excluding, Object, so a subclass's fields come before
        // inherited ones.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.getAnnotation(Column.class) != null)
                {
                    // Lets private fields be read and written.
                    f.setAccessible(true);
                    fields.add(f);
                }
        return fields;
    }
}
