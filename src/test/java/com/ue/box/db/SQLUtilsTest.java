package com.ue.box.db;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class SQLUtilsTest {
	@Test
	public void splitsScriptIntoStatements() {
		String script = "CREATE TABLE t -- the table\n(a INT);\n\nINSERT INTO t VALUES (1)\n\nDELETE FROM t;";
		assertEquals(Arrays.asList("CREATE TABLE t (a INT);", "INSERT INTO t VALUES (1)", "DELETE FROM t;"),
				SQLUtils.getSQL(script));
	}
}
