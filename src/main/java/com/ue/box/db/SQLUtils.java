package com.ue.box.db;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import xsf.util.StringHelper;

public class SQLUtils {
	public static List<String> getSQL(InputStream input) {
		InputStreamReader inputReader = new InputStreamReader(input);

		return getSQL(inputReader);
	}
	
	public static List<String> getSQL(String input) {
		if (input == null) {
			input = "";
		}

		StringReader sr = new StringReader(input);

		return getSQL(sr);
	}
	
	/**
	 * Splits a script into statements. A statement ends at a line ending in ";", at a blank line,
	 * or at end of input. A null reader gives an empty list.
	 */
	public static List<String> getSQL(Reader reader) {
		List<String> statements = new ArrayList<String>();
		BufferedReader bReader = null;

		if (reader != null) {
			try {
				bReader = new BufferedReader(reader);

				StringBuilder sb = new StringBuilder();
				String temp = "";
				while (temp != null) {
					temp = bReader.readLine();
					String realLine = "";

					if (temp != null) {
						// The line as read: only a truly blank line ends a statement, not a
						// comment-only one.
						realLine = temp;
						// Removes a "--" comment to the end of the line; a "--" inside quoted text
						// ('...' or "...") stays.
						temp = temp.replaceAll("^((?:[^'\"-]|'[^']*'|\"[^\"]*\"|-(?!-))*+)--.*", "$1");

						// Lines are joined with a newline, so "CREATE TABLE t" and "(a INT);"
						// become "CREATE TABLE t\n(a INT);".
						if (sb.length() > 0 && temp.length() > 0) {
							sb.append('\n');
						}
						sb.append(temp);
					}

					/*
					 * 讀到結尾(null)、空行或以分號結尾的句子，
					 * 且已累積內容時，
					 * 就代表一個SQL語法結束
					 * */
					if ((temp == null 
							|| StringHelper.isNullOrEmpty(realLine) 
							|| temp.trim().endsWith(";"))
							&& StringHelper.isNotNullAndEmpty(sb.toString())) {
						statements.add(sb.toString());
						sb.delete(0, sb.length());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return statements;
	}
}
