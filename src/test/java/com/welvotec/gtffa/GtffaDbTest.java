/*
 * Maps a small annotated entity to table T_ITEM and drives GtffaDb through saving, lookups by
 * where clause and by primary key, updates, deletes, raw SQL into DbModel, and transactions. The
 * tests also check that a dropped table is reported missing and is created again on later use.
 */
package com.welvotec.gtffa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvotec.gtffa.annotation.db.PrimaryKey;
import com.welvotec.gtffa.annotation.db.Property;
import com.welvotec.gtffa.annotation.db.Table;
import com.welvotec.gtffa.db.DbModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GtffaDbTest
{
	@Table(name = "T_ITEM")
	public static class Item
	{
		/**
		 * A primitive id, unlike the boxed fields, cannot be null, so it is never taken as unset.
		 * The saved rows receive ids greater than 0.
		 */
		@PrimaryKey(column = "N_ID")
		private int id;
		@Property(column = "V_NAME")
		private String name;
		/**
		 * Boxed types let null mean "not set", which update relies on to skip a column.
		 */
		@Property(column = "N_QTY")
		private Integer qty;
		@Property(column = "F_PRICE")
		private Double price;
		/**
		 * Items saved with a null flag read back as "0".
		 */
		@Property(column = "C_FLAG", defaultValue = "0")
		private String flag;

		static Item of(String name, Integer qty, Double price)
		{
			Item item = new Item();
			item.name = name;
			item.qty = qty;
			item.price = price;
			return item;
		}
	}

	@Test
	public void saveFindUpdateDelete()
	{
		// Each test uses its own database file, so no table carries over between them.
		GtffaDb db = new GtffaDb(RuntimeEnvironment.getApplication(), "gtffa_t1.db");
		assertFalse(db.tableIsExist(Item.class));
		db.save(Item.of("a", 1, 2.5));
		db.save(Item.of("b", 2, 3.0));
		assertTrue(db.tableIsExist(Item.class));

		Item a = db.findAllByWhere(Item.class, "V_NAME='a'").get(0);
		assertEquals(Integer.valueOf(1), a.qty);
		assertEquals(2.5, a.price, 0.0001);
		assertEquals("0", a.flag);
		assertTrue(a.id > 0);
		assertEquals("a", db.findByPkey(String.valueOf(a.id), Item.class).name);

		// 按主键只更新非 null 字段
		Item change = new Item();
		change.id = a.id;
		change.qty = 7;
		// Only qty is set besides the key, so the name stays "a".
		db.update(change);
		Item a2 = db.findByPkey(String.valueOf(a.id), Item.class);
		assertEquals(Integer.valueOf(7), a2.qty);
		assertEquals("a", a2.name);

		Item flag = new Item();
		flag.flag = "1";
		// Sets the flag on every row matching the where clause, here only "b".
		db.update(flag, "V_NAME='b'");
		// V_NAME DESC puts "b" first, which has flag "1", ahead of "a", still at its default "0".
		List<Item> ordered = db.findAllByWhere(Item.class, "C_FLAG='1' OR C_FLAG='0'", "V_NAME DESC");
		assertEquals("b", ordered.get(0).name);
		assertEquals("1", ordered.get(0).flag);
		assertEquals("0", ordered.get(1).flag);

		// Deletes by the object's primary key, leaving only "b".
		db.delete(a2);
		assertEquals(1, db.findAll(Item.class).size());
		db.deleteByWhere(Item.class, "V_NAME='b'");
		assertTrue(db.findAll(Item.class).isEmpty());
		assertNull(db.findByPkey(String.valueOf(a.id), Item.class));
	}

	@Test
	public void rawQueriesAndDroppedTable()
	{
		GtffaDb db = new GtffaDb(RuntimeEnvironment.getApplication(), "gtffa_t2.db");
		// The two saves are committed together; endTransaction closes the transaction after
		// commitTransaction.
		db.beginTransaction();
		db.save(Item.of("a", 1, null));
		db.save(Item.of("b", 5, null));
		db.commitTransaction();
		db.endTransaction();

		DbModel m = db.findDbModelBySQL("select count(1) N_COUNT, sum(N_QTY) V_SUM from T_ITEM");
		assertEquals(2, m.getInt("N_COUNT"));
		// Column lookup ignores case, and the sum 1 + 5 reads back as the string "6".
		assertEquals("6", m.getString("v_sum"));
		// An unaliased aggregate is looked up by its expression text.
		assertEquals(2, db.findDbModelBySQL("select count(*) from T_ITEM").getInt("COUNT(*)"));
		// A query with no rows gives null rather than an empty model.
		assertNull(db.findDbModelBySQL("select * from T_ITEM where V_NAME='x'"));
		List<DbModel> rows = db.findDbModelListBySQL("select V_NAME from T_ITEM order by V_NAME desc");
		assertEquals(2, rows.size());
		assertEquals("b", rows.get(0).getString("V_NAME"));

		// 删表后 tableIsExist 为 false，下一次使用重新建表
		db.exeSql("drop table T_ITEM");
		assertFalse(db.tableIsExist(Item.class));
		// Only compiling a statement is enough to recreate the table.
		db.compileStatement("insert into T_ITEM (V_NAME) values (?)");
		assertTrue(db.tableIsExist(Item.class));
		// clean followed by one save leaves exactly one row.
		db.clean(Item.class);
		db.save(Item.of("c", 3, 1.0));
		assertEquals(1, db.findAll(Item.class).size());
	}
}
