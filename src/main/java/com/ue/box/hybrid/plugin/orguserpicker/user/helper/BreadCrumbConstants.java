/*
 * Holds the string keys and codes shared by the user picker: the extra names under which picked
 * users and departments are returned, the bundle flags for which kinds of node may be picked, the
 * title and single-select flags, the one-letter node type codes, and the path of the cached
 * organisation data file.
 */
package com.ue.box.hybrid.plugin.orguserpicker.user.helper;

import com.ue.asf.util.FileHelper;

/**
 * 选择人员常量类
 */
public class BreadCrumbConstants {
    public static final String RESULT_USER_DATA = "resultUserData";
    public static final String RESULT_DEPT_DATA = "resultDeptData";

    public static final String SELECT_PARAMETER = "parameter";

    public static final String SELECT_TYPE_USER = "selectTypeUser";
    public static final String SELECT_TYPE_GROUP = "selectTypeGroup";
    public static final String SELECT_TYPE_ORGANIZATION = "selectTypeOrganization";
    public static final String SELECT_TYPE_POST = "selectTypePost";

    public static final String SELECT_TITLE = "selectTitle";
    public static final String SELECT_IS_SINGLE = "selectIsSingle";

    /**
     * These one-letter codes are compared both with a node's "type" field in the organisation JSON
     * and with each character of the "pickType" parameter string.
     */
    public static final String OBJECT_TYPE_USER = "U";
    public static final String OBJECT_TYPE_ORGANIZATION = "O";
    public static final String OBJECT_TYPE_GROUP = "G";
    public static final String OBJECT_TYPE_POST = "P";

    public static final String USER_PICK = "pick";

    /**
     * Computed once, when the class is first loaded, by joining the result of
     * FileHelper.getSDPath() with a relative path, so later changes to that result are not picked
     * up.
     */
    public static final String TEMP_DATA_PATH = FileHelper.getSDPath() + "data/tempData.json";
}
