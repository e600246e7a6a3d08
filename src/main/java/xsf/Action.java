/*
 * Action codes are distinct powers of two, so they can be combined as flags.
 */
package xsf;

public class Action {

	public final static int None = 0;/* 空操作 */

	public final static int AddNew = 1;/* 添加操作 */

	public final static int Delete = 2;/* 删除操作 */

	public final static int Update = 4;/* 修改操作 */

	public final static int Query = 8;/* 查询操作 */

	public final static int Excute = 16;/* 执行操作 */

	public final static int Alloc = 32;/* 分配操作 */

	/**
	 * Any value other than 1, 2 or 4, including None and combined flags, is named "查询".
	 */
	public static String getName(int value) {
		return value == AddNew ? "添加" : (value == Delete ? "删除" : (value == Update ? "修改" : "查询"));
	}
}
