/*
 * Maps annotated entity classes to SQLite tables by reflection. Entity calls resolve the class to
 * a cached TableInfo holding the table name, key and columns, and run CREATE TABLE IF NOT EXISTS
 * once per table per instance, tracked in mCreatedTables. exeSql clears those marks so that
 * dropped tables are rebuilt on next use. Writes build INSERT or UPDATE text from non-null fields
 * with ? placeholders, reads turn cursor rows into entities or DbModel objects, and SQL and
 * reflection failures from the data calls come out as DbException.
 */
package com.welvotec.gtffa;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.db.PrimaryKey;
import com.welvotec.gtffa.db.Property;
import com.welvotec.gtffa.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注解 ORM 的数据库入口（Constant.mGtffaDb）。
 * 表由实体类的 @Table/@PrimaryKey/@Property 在第一次使用时建立；int/long 主键为自增列。
 * 保存和更新只写非 null 的字段（null 字段有默认值时写默认值）。
 * where、orderBy 按调用者给的 SQL 片段原样拼接。数据库错误一律抛出 DbException。
 */
public class GtffaDb
{
	/**
	 * Captures the table name from SQLite's error text; \w+ stops at the first non-word character,
	 * so "main.person" yields only "main".
	 */
	private static final Pattern NO_SUCH_TABLE = Pattern.compile("no such table: (\\w+)");

	private SQLiteDatabase mDb = null;

	/**
	 * Per-class mapping cache, filled by getTableInfo and never cleared; the concurrent map allows
	 * lookups from several threads.
	 */
	private final Map<Class<?>, TableInfo> mTableInfos = new ConcurrentHashMap<Class<?>, TableInfo>();

	/**
	 * 本实例已执行过建表语句的表。exeSql 可能删表或改表，执行后清空。
	 */
	private final Set<String> mCreatedTables = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * 打开（不存在则创建）应用数据目录下的 dbName。不设置数据库版本号，可与 SQLiteOpenHelper
	 * 打开的同一文件共用。
	 */
	public GtffaDb(Context context, String dbName)
	{
		try
		{
			mDb = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		}
		catch (SQLException e)
		{
			throw dbError(e);
		}
	}

	/**
	 * Transactions belong to the calling thread and may nest; each begin needs an endTransaction,
	 * and the outermost one commits only if every level called commitTransaction first.
	 */
	public void beginTransaction()
	{
		mDb.beginTransaction();
	}

	/**
	 * 标记当前事务成功，endTransaction 时提交；未标记的事务在 endTransaction 时回滚。
	 */
	public void commitTransaction()
	{
		mDb.setTransactionSuccessful();
	}

	public void endTransaction()
	{
		mDb.endTransaction();
	}

	public void save(Object entity)
	{
		TableInfo table = createTableIfNeeded(entity.getClass());
		List<String> columns = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		Object id = table.mKey.getValue(entity);
		// An int or long key that is null or 0 is left out so that AUTOINCREMENT assigns it, and
		// the new id is not written back into the entity; other keys are inserted as given. The
		// cast runs only for integer keys.
		if (!(table.mKey.isInteger() && (id == null || ((Number) id).longValue() == 0)))
		{
			columns.add(table.mKey.getColumn());
			values.add(id);
		}
		// Example: key 0, name "a", and age null with default "1" give INSERT INTO t (name,age)
		// VALUES (?,?), bound to "a" and "1".
		addValues(table, entity, columns, values);

		StringBuilder sql = new StringBuilder("INSERT INTO ").append(table.mName);
		if (columns.isEmpty())
		{
			// Reached when nothing is bound, e.g. an integer key of 0 and every field null with no
			// default.
			sql.append(" DEFAULT VALUES");
		}
		else
		{
			sql.append(" (").append(join(columns, ",")).append(") VALUES (");
			for (int i = 0; i < columns.size(); i++)
				sql.append(i == 0 ? "?" : ",?");
			sql.append(")");
		}
		execute(sql.toString(), values.toArray());
	}

	/**
	 * 按主键更新实体中非 null 的字段
	 */
	public void update(Object entity)
	{
		TableInfo table = createTableIfNeeded(entity.getClass());
		Object id = table.mKey.getValue(entity);
		if (id == null)
			throw new DbException("update " + table.mName + ": primary key " + table.mKey.getColumn() + " is null");
		// The key's ? comes after the SET placeholders, which is why updateRows appends the id
		// last.
		updateRows(table, entity, table.mKey.getColumn() + "=?", id);
	}

	/**
	 * 更新满足 where 的所有行中实体非 null 的字段；where 为空时更新全表
	 */
	public void update(Object entity, String where)
	{
		TableInfo table = createTableIfNeeded(entity.getClass());
		updateRows(table, entity, where, null);
	}

	/**
	 * 按实体的主键值删除
	 */
	public void delete(Object entity)
	{
		TableInfo table = createTableIfNeeded(entity.getClass());
		// A null key binds NULL, and key = NULL matches no row, so nothing is deleted.
		execute("DELETE FROM " + table.mName + " WHERE " + table.mKey.getColumn() + "=?",
				new Object[] { table.mKey.getValue(entity) });
	}

	public void deleteById(Class<?> clazz, String id)
	{
		TableInfo table = createTableIfNeeded(clazz);
		// The id is bound as text; when the key column is INTEGER, SQLite's affinity rules still
		// let "5" match 5.
		execute("DELETE FROM " + table.mName + " WHERE " + table.mKey.getColumn() + "=?", new Object[] { id });
	}

	public void deleteByWhere(Class<?> clazz, String where)
	{
		TableInfo table = createTableIfNeeded(clazz);
		// A blank where adds no WHERE, which deletes every row just like clean.
		execute("DELETE FROM " + table.mName + whereClause(where), new Object[0]);
	}

	/**
	 * 清空表中全部数据，保留表
	 */
	public void clean(Class<?> clazz)
	{
		TableInfo table = createTableIfNeeded(clazz);
		execute("DELETE FROM " + table.mName, new Object[0]);
	}

	/**
	 * 执行调用者给出的整句 SQL（改表、删表等）
	 */
	public void exeSql(String sql)
	{
		try
		{
			mDb.execSQL(sql);
		}
		catch (SQLException e)
		{
			throw dbError(e);
		}
		finally
		{
			// The marks are cleared even when the SQL fails, so the next entity call reruns each
			// CREATE TABLE IF NOT EXISTS and rebuilds any table the statement dropped.
			mCreatedTables.clear();
		}
	}

	/**
	 * 每次都查 sqlite_master，删表后即返回 false。不建表。
	 */
	public boolean tableIsExist(Class<?> clazz)
	{
		// The mapping is still cached here, which lets compileStatement recreate this table later.
		TableInfo table = getTableInfo(clazz);
		Cursor cursor = null;
		try
		{
			cursor = mDb.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
					new String[] { table.mName });
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		}
		catch (SQLException e)
		{
			throw dbError(e);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	public <T> List<T> findAll(Class<T> clazz)
	{
		return findAllByWhere(clazz, null, null);
	}

	/**
	 * 唯一的调用者（FfgxDb.SelectAllByJgid，"按机构 id 查询"）传入的是条件，故第二个参数按 where 处理。
	 */
	public <T> List<T> findAll(Class<T> clazz, String where)
	{
		return findAllByWhere(clazz, where, null);
	}

	/**
	 * where 可以自带 order by
	 */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where)
	{
		return findAllByWhere(clazz, where, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy)
	{
		TableInfo table = createTableIfNeeded(clazz);
		String sql = "SELECT * FROM " + table.mName + whereClause(where);
		// Example: where "jgid='1'" and orderBy "name" give SELECT * FROM t WHERE jgid='1' ORDER
		// BY name; a blank orderBy adds nothing.
		if (orderBy != null && orderBy.trim().length() > 0)
			sql += " ORDER BY " + orderBy;
		return queryEntities(table, clazz, sql, null);
	}

	/**
	 * 按主键查找，无此行返回 null
	 */
	public <T> T findByPkey(String id, Class<T> clazz)
	{
		TableInfo table = createTableIfNeeded(clazz);
		// LIMIT 1 stops at the first match; the string id is bound as text, as in deleteById.
		List<T> list = queryEntities(table, clazz,
				"SELECT * FROM " + table.mName + " WHERE " + table.mKey.getColumn() + "=? LIMIT 1", new String[] { id });
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 查询结果的第一行，无结果返回 null
	 */
	public DbModel findDbModelBySQL(String sql)
	{
		return findDbModelBySQL(sql, null);
	}

	/**
	 * 同上，sql 中的 ? 依次取 args 的值
	 */
	public DbModel findDbModelBySQL(String sql, String[] args)
	{
		Cursor cursor = null;
		try
		{
			cursor = mDb.rawQuery(sql, args);
			// Only the first row is converted; any later rows are ignored.
			return cursor.moveToFirst() ? toDbModel(cursor) : null;
		}
		catch (SQLException e)
		{
			throw dbError(e);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 查询结果的全部行，无结果返回空列表
	 */
	public List<DbModel> findDbModelListBySQL(String sql)
	{
		List<DbModel> list = new ArrayList<DbModel>();
		Cursor cursor = null;
		try
		{
			cursor = mDb.rawQuery(sql, null);
			while (cursor.moveToNext())
				list.add(toDbModel(cursor));
			return list;
		}
		catch (SQLException e)
		{
			throw dbError(e);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 预编译语句，供批量插入。语句中的表尚未建立、但其实体类已被本实例用过（如先调用过
	 * tableIsExist）时，先按注解建表再编译。
	 */
	public SQLiteStatement compileStatement(String sql)
	{
		try
		{
			return mDb.compileStatement(sql);
		}
		catch (SQLException e)
		{
			Matcher m = NO_SUCH_TABLE.matcher(String.valueOf(e.getMessage()));
			if (m.find())
			{
				// Only classes this instance has already mapped can match; a table no known class
				// names falls through to the original error.
				for (TableInfo table : mTableInfos.values())
				{
					if (table.mName.equalsIgnoreCase(m.group(1)))
					{
						// The table may still be marked as created after being dropped, so the
						// mark is removed to make createTableIfNeeded really run CREATE before the
						// single retry.
						mCreatedTables.remove(table.mName);
						createTableIfNeeded(table.mClass);
						try
						{
							return mDb.compileStatement(sql);
						}
						catch (SQLException e2)
						{
							throw dbError(e2);
						}
					}
				}
			}
			throw dbError(e);
		}
	}

	// ---------------------------------------------------------------- 内部实现

	private static class TableInfo
	{
		Class<?> mClass;
		String mName;
		/**
		 * The key is in mByColumn but not in mProperties, so writes handle it separately while
		 * reads fill it like any other column.
		 */
		PrimaryKey mKey;
		List<Property> mProperties = new ArrayList<Property>();
		/** 列名（不分大小写）到字段，含主键 */
		Map<String, Property> mByColumn = new TreeMap<String, Property>(String.CASE_INSENSITIVE_ORDER);
	}

	private TableInfo getTableInfo(Class<?> clazz)
	{
		TableInfo table = mTableInfos.get(clazz);
		if (table != null)
			return table;

		Table t = clazz.getAnnotation(Table.class);
		if (t == null)
			throw new DbException(clazz.getName() + " has no @Table");
		table = new TableInfo();
		table.mClass = clazz;
		table.mName = t.name();
		// getDeclaredFields covers only the class's own fields, in no guaranteed order, so
		// inherited fields get no column and the column order in CREATE may vary.
		for (Field field : clazz.getDeclaredFields())
		{
			com.welvotec.gtffa.annotation.db.PrimaryKey pk =
					field.getAnnotation(com.welvotec.gtffa.annotation.db.PrimaryKey.class);
			com.welvotec.gtffa.annotation.db.Property p =
					field.getAnnotation(com.welvotec.gtffa.annotation.db.Property.class);
			// A field annotated as both key and property is treated only as the key.
			if (pk != null)
			{
				table.mKey = new PrimaryKey();
				table.mKey.init(field, pk.column(), "");
				table.mByColumn.put(pk.column(), table.mKey);
			}
			else if (p != null)
			{
				Property property = new Property();
				property.init(field, p.column(), p.defaultValue());
				table.mProperties.add(property);
				table.mByColumn.put(p.column(), property);
			}
		}
		if (table.mKey == null)
			throw new DbException(clazz.getName() + " has no @PrimaryKey");
		// The mapping is stored only after these checks, so a class without @Table or @PrimaryKey
		// fails again on every call; if two threads build the same mapping at once, either copy
		// works.
		mTableInfos.put(clazz, table);
		return table;
	}

	private TableInfo createTableIfNeeded(Class<?> clazz)
	{
		TableInfo table = getTableInfo(clazz);
		// The mark is by table name, so classes that name the same table share it.
		if (mCreatedTables.contains(table.mName))
			return table;

		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(table.mName).append(" (").append(table.mKey.getColumn());
		// Example: int key id and property name with default O'Neil give CREATE TABLE IF NOT
		// EXISTS t (id INTEGER PRIMARY KEY AUTOINCREMENT, name <type> DEFAULT 'O''Neil'), with the
		// quote doubled by the replace below.
		if (table.mKey.isInteger())
			sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		else
			sql.append(" ").append(table.mKey.getSqlType()).append(" PRIMARY KEY");
		for (Property p : table.mProperties)
		{
			sql.append(", ").append(p.getColumn()).append(" ").append(p.getSqlType());
			if (p.getDefaultValue().length() > 0)
				sql.append(" DEFAULT '").append(p.getDefaultValue().replace("'", "''")).append("'");
		}
		sql.append(")");
		// IF NOT EXISTS leaves an existing table unchanged, so fields added to the class later get
		// no new column here; the mark follows only a successful run.
		execute(sql.toString(), new Object[0]);
		mCreatedTables.add(table.mName);
		return table;
	}

	/**
	 * 非 null 字段的列与值；null 字段有默认值时取默认值
	 */
	private void addValues(TableInfo table, Object entity, List<String> columns, List<Object> values)
	{
		for (Property p : table.mProperties)
		{
			Object value = p.getValue(entity);
			if (value == null && p.getDefaultValue().length() > 0)
				value = p.getDefaultValue();
			if (value != null)
			{
				columns.add(p.getColumn());
				values.add(value);
			}
		}
	}

	private void updateRows(TableInfo table, Object entity, String where, Object whereArg)
	{
		List<String> columns = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		// Unlike save, a null field is skipped even when it has a default, so an update never sets
		// a column to NULL.
		for (Property p : table.mProperties)
		{
			Object value = p.getValue(entity);
			if (value != null)
			{
				columns.add(p.getColumn() + "=?");
				values.add(value);
			}
		}
		// With nothing to set, the method returns without touching the database, whatever the
		// where says.
		if (columns.isEmpty())
			return;
		// The key value goes last to match the ? in the WHERE appended after SET; updates by where
		// string pass null and bind nothing there.
		if (whereArg != null)
			values.add(whereArg);
		execute("UPDATE " + table.mName + " SET " + join(columns, ",") + whereClause(where), values.toArray());
	}

	private <T> List<T> queryEntities(TableInfo table, Class<T> clazz, String sql, String[] args)
	{
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try
		{
			// Requires a no-argument constructor of any visibility; without one,
			// NoSuchMethodException is wrapped as DbException below.
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			cursor = mDb.rawQuery(sql, args);
			int count = cursor.getColumnCount();
			Property[] byIndex = new Property[count];
			for (int i = 0; i < count; i++)
				byIndex[i] = table.mByColumn.get(cursor.getColumnName(i));
			while (cursor.moveToNext())
			{
				T entity = constructor.newInstance();
				for (int i = 0; i < count; i++)
				{
					if (byIndex[i] != null)
						byIndex[i].setValue(entity, cursor, i);
				}
				list.add(entity);
			}
			return list;
		}
		catch (SQLException e)
		{
			throw dbError(e);
		}
		catch (NoSuchMethodException | InstantiationException | IllegalAccessException
				| InvocationTargetException e)
		{
			throw dbError(e);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	private DbModel toDbModel(Cursor cursor)
	{
		DbModel model = new DbModel();
		for (int i = 0; i < cursor.getColumnCount(); i++)
			model.set(cursor.getColumnName(i), cursor.isNull(i) ? null : cursor.getString(i));
		return model;
	}

	private void execute(String sql, Object[] args)
	{
		try
		{
			mDb.execSQL(sql, args);
		}
		catch (SQLException e)
		{
			throw dbError(e);
		}
	}

	private static String whereClause(String where)
	{
		return (where == null || where.trim().length() == 0) ? "" : " WHERE " + where;
	}

	private static String join(List<String> parts, String separator)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.size(); i++)
		{
			if (i > 0)
				sb.append(separator);
			sb.append(parts.get(i));
		}
		return sb.toString();
	}

	private static DbException dbError(Exception e)
	{
		DbException ex = new DbException(e.getMessage());
		ex.initCause(e);
		return ex;
	}
}
