/*
 * Checks SQLUtils.getSQL: statements end at a semicolon line or a blank line, comments after --
 * are cut (a whole comment line along with its newline), quoted dashes stay, and trailing spaces
 * are kept.
 */
package com.ue.box.db;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class SQLUtilsTest {
	@Test
	public void splitsScriptIntoStatements() {
		String script = "CREATE TABLE t -- the table\n(a INT);\n\nINSERT INTO t VALUES (1)\n\nDELETE FROM t;\n"
				+ "INSERT INTO t VALUES ('a--b'); -- quoted dashes stay\nSELECT a\n-- the rows\nFROM t;";
		assertEquals(Arrays.asList("CREATE TABLE t \n(a INT);", "INSERT INTO t VALUES (1)", "DELETE FROM t;",
				"INSERT INTO t VALUES ('a--b'); ", "SELECT a\nFROM t;"),
				SQLUtils.getSQL(script));
	}
}
