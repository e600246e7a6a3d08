/*
 * Turns organisation tree JSON into User and Department lists and back for the picker. The tree
 * comes from the cached file at TEMP_DATA_PATH, and test parameters come from asset files.
 * getAllUserByJson and getAllDptByJson walk the tree recursively through each node's "children",
 * building entries with getUserByJsonObj and getDptByJsonObj, and searchUserByKey and
 * searchDeptByKey then filter those lists by name. A parameter object drives setBundleValue for
 * the picker options and setIntentValue for the preselected users and departments.
 */
package com.ue.box.hybrid.plugin.orguserpicker.user.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ue.asf.util.FileHelper;
import com.ue.asf.util.JSONHelper;
import com.ue.box.hybrid.plugin.orguserpicker.user.entity.Department;
import com.ue.box.hybrid.plugin.orguserpicker.user.entity.User;
import com.ue.box.hybrid.plugin.orguserpicker.user.helper.BreadCrumbConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.StringHelper;

/**
 * Stateless; every member is static and takes all its data through its arguments.
 */
public class BreadcrumbUtil {

    /**
     * 从本地缓存文件获取初始化数据（公司数据）的json字符串
     *
     * @return 文件不存在或读取失败时返回null
     */
    public static String getDataJsonByFile() {
        long start = System.currentTimeMillis();
        String fileContent = null;
        try {
            File file = new File(BreadCrumbConstants.TEMP_DATA_PATH);
            // Returns null both when the cache file is missing and when reading it throws, so
            // callers cannot tell those two cases apart.
            if (!file.exists()) {
                return null;
            } else {
                fileContent = FileHelper
                        .getFileContent(BreadCrumbConstants.TEMP_DATA_PATH);
                System.out.println("###getDataJsonByFile " + (System.currentTimeMillis() - start) + "ms");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileContent;
    }

    /**
     * 第一个对象可以是User也可以是Department
     *
     * @param list
     * @return
     */
    public static JSONArray listToJson(ArrayList<?> list) {
        // A null or empty list gives null rather than an empty array, so callers must check for
        // null.
        if (list == null || (list != null && list.size() == 0)) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        // The element type is chosen from the first element only, and every element is then cast
        // to that type. A mixed list therefore throws ClassCastException, and a list whose first
        // element is neither a User nor a Department yields an empty array.
        if (list.get(0) instanceof User) {
            for (Iterator<?> iterator = list.iterator(); iterator.hasNext(); ) {
                User user = (User) iterator.next();
                JSONObject jsonObject = new JSONObject();
                JSONHelper.put(jsonObject, "name", user.getName());
                JSONHelper.put(jsonObject, "id", user.getId());
                JSONHelper.put(jsonObject, "pid", user.getPid());
                // Users are always tagged with the user code, while departments keep their own
                // stored type.
                JSONHelper.put(jsonObject, "type", BreadCrumbConstants.OBJECT_TYPE_USER);
                jsonArray.put(jsonObject);
            }
        } else if (list.get(0) instanceof Department) {
            for (Iterator<?> iterator = list.iterator(); iterator.hasNext(); ) {
                Department department = (Department) iterator.next();
                JSONObject jsonObject = new JSONObject();
                JSONHelper.put(jsonObject, "name", department.getName());
                JSONHelper.put(jsonObject, "id", department.getId());
                JSONHelper.put(jsonObject, "pid", department.getPid());
                JSONHelper.put(jsonObject, "type", department.getType());
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * 用于获取人员选择生成面包屑对应数据的参数用于测试
     *
     * @param mContext presentActivity.this
     * @param flag true 时读取 breadcrumbParameter2.json，否则读取 breadcrumbParameter.json
     * @return result
     */
    public static JSONObject getParameterJsonByFile(Context mContext, boolean flag) {
        long start = System.currentTimeMillis();
        String json = null;
        // The flag only selects which of the two asset parameter files is read.
        if (flag) {
            json = FileHelper.getAssetsFileContext(mContext, "breadcrumbParameter2.json");
        } else {
            json = FileHelper.getAssetsFileContext(mContext, "breadcrumbParameter.json");
        }
        JSONObject jsonObject = null;
        try {
            System.out.println("###getParameterJsonByFile " + (System.currentTimeMillis() - start) + "ms");
            // A parse failure is caught and printed, and null is returned.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 递归遍历传递进来的JSONObject对象，获取所有的human
     *
     * @param jsonObject
     * @return
     */
    public static List<User> getAllUserByJson(JSONObject jsonObject) {
        List<User> users = new ArrayList<User>();
        // Starts the walk with a fresh list, which is filled and returned by the two-argument
        // overload.
        return getAllUserByJson(jsonObject, users);
    }

    /**
     * Collects into the passed list and returns that same list. A root of type "U" contributes
     * only itself; any other node contributes nothing itself, and its children are visited
     * depth-first in order. For example, O{children:[U1, G{children:[U2]}]} gives [U1, U2].
     */
    public static List<User> getAllUserByJson(JSONObject jsonObject, List<User> users) {
        String type = JSONHelper.getString(jsonObject, "type");
        if (BreadCrumbConstants.OBJECT_TYPE_USER.equals(type)) {
            User user = getUserByJsonObj(jsonObject);
            users.add(user);
        } else {
            JSONArray jsonArray = JSONHelper.getJSONArray(jsonObject, "children");
            // A missing or empty "children" array ends this branch.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = JSONHelper.getJSONObject(jsonArray, i);
                    // User children are added directly, while other children are walked
                    // recursively, so the recursion goes as deep as the deepest non-user chain.
                    if (!BreadCrumbConstants.OBJECT_TYPE_USER.equals(JSONHelper.getString(
                            obj, "type"))) {
                        getAllUserByJson(obj, users);
                    } else {
                        users.add(getUserByJsonObj(obj));
                    }
                }
            }
        }
        return users;
    }

    /**
     * 获取User对象通过JSONObject对象
     *
     * @param jsonObject
     * @return
     */
    public static User getUserByJsonObj(JSONObject jsonObject) {
        User user = new User();
        // For a user, both id and pid are read as longs; getDptByJsonObj reads pid as a string
        // instead.
        user.setId(JSONHelper.getLong(jsonObject, "id"));
        user.setName(JSONHelper.getString(jsonObject, "name"));
        user.setPid(JSONHelper.getLong(jsonObject, "pid"));
        // The JSON "selected" field becomes the user's checked state, and "mobile" is stored as
        // the phone.
        user.setChecked(JSONHelper.getBoolean(jsonObject, "selected"));
        user.setEmail(JSONHelper.getString(jsonObject, "email"));
        user.setIcon(JSONHelper.getString(jsonObject, "icon"));
        user.setPhone(JSONHelper.getString(jsonObject, "mobile"));
        return user;
    }

    /**
     * 递归遍历传递进来的JSONObject对象，获取所有的group
     *
     * @param jsonObject
     * @return
     */
    public static List<Department> getAllDptByJson(JSONObject jsonObject) {
        List<Department> dpt = new ArrayList<Department>();
        // Starts with an empty list, which the two-argument overload fills in pre-order.
        return getAllDptByJson(jsonObject, dpt);
    }

    public static Department getDptByJsonObj(JSONObject jsonObject) {
        Department department = new Department();
        department.setId(JSONHelper.getLong(jsonObject, "id"));
        department.setName(JSONHelper.getString(jsonObject, "name"));
        // Here the department's pid is kept as a string, unlike a User's numeric pid.
        department.setPid(JSONHelper.getString(jsonObject, "pid"));
        department.setChecked(JSONHelper.getBoolean(jsonObject, "selected"));
        // The raw type code is kept so that organisation, group and post nodes stay
        // distinguishable in the flat list.
        department.setType(JSONHelper.getString(jsonObject, "type"));
        return department;
    }

    /**
     * 递归遍历JSONObject对象，将所有非人员节点加入dpt
     *
     * @param jsonObject
     * @param dpt
     * @return
     */
    public static List<Department> getAllDptByJson(JSONObject jsonObject,
                                                   List<Department> dpt) {
        // A user root returns the list unchanged. Otherwise the node is added before its children,
        // and any user child is skipped together with everything beneath it. For example,
        // O{children:[U1, G{children:[P]}]} gives [O, G, P].
        String type = JSONHelper.getString(jsonObject, "type");
        if (!BreadCrumbConstants.OBJECT_TYPE_USER.equals(type)) {
            Department department = getDptByJsonObj(jsonObject);
            dpt.add(department);
            JSONArray jsonArray = JSONHelper.getJSONArray(jsonObject, "children");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = JSONHelper.getJSONObject(jsonArray, i);
                    if (!BreadCrumbConstants.OBJECT_TYPE_USER.equals(JSONHelper.getString(
                            obj, "type"))) {
                        getAllDptByJson(obj, dpt);
                    }
                }
            }
        }
        return dpt;
    }

    /**
     * 在人员数组中根据输入的字符串过滤
     *
     * @param allUser
     * @param searchKey
     * @return
     */
    public static List<User> searchUserByKey(List<User> allUser, String searchKey) {
        // Null or empty input gives null, while input with no matches gives an empty list.
        if (allUser == null || (allUser != null && allUser.size() == 0)) {
            return null;
        }
        List<User> resultUserList = new ArrayList<User>();
        for (User user : allUser) {
            String name = user.getName();
            // Matching is a case-sensitive substring test, so an empty searchKey matches every
            // user; for example, the key "an" matches "Jan" but not "AN".
            if (name.indexOf(searchKey) > -1) {
                resultUserList.add(user);
            }
        }
        return resultUserList;
    }

    /**
     * 在部门数组中根据输入的字符串过滤
     *
     * @param allDept
     * @param searchKey
     * @return
     */
    public static List<Department> searchDeptByKey(List<Department> allDept, String searchKey) {
        if (allDept == null || (allDept != null && allDept.size() == 0)) {
            return null;
        }
        List<Department> resultDeptList = new ArrayList<Department>();
        for (Department dept : allDept) {
            String name = dept.getName();
            // This uses the same substring rule as the user search; an empty key returns every
            // department.
            if (name.indexOf(searchKey) > -1) {
                resultDeptList.add(dept);
            }
        }
        return resultDeptList;
    }

    /**
     * 给bundle赋值
     *
     * @param parameterJson
     */
    public static Bundle setBundleValue(Bundle bundle, JSONObject parameterJson) {
        long start = System.currentTimeMillis();
        if (parameterJson != null) {
            String pickType = JSONHelper.getString(parameterJson, "pickType");
            String title = JSONHelper.getString(parameterJson, "title");
            String isMulti = JSONHelper.getString(parameterJson, "isMulti");
            if (StringHelper.isNotNullAndEmpty(pickType)) {
                // Each character of pickType is checked on its own, so "UO" sets both the user and
                // organisation flags, and unknown characters are ignored. Flags are only ever set
                // to true, so any kind not listed keeps whatever value the bundle already held.
                for (int i = 0; i < pickType.length(); i++) {
                    if (BreadCrumbConstants.OBJECT_TYPE_USER.equals(String.valueOf(pickType
                            .charAt(i)))) {
                        bundle.putBoolean(BreadCrumbConstants.SELECT_TYPE_USER, true);
                    } else if (BreadCrumbConstants.OBJECT_TYPE_GROUP.equals(String
                            .valueOf(pickType.charAt(i)))) {
                        bundle.putBoolean(BreadCrumbConstants.SELECT_TYPE_GROUP, true);
                    } else if (BreadCrumbConstants.OBJECT_TYPE_ORGANIZATION.equals(String
                            .valueOf(pickType.charAt(i)))) {
                        bundle.putBoolean(
                                BreadCrumbConstants.SELECT_TYPE_ORGANIZATION, true);
                    } else if (BreadCrumbConstants.OBJECT_TYPE_POST.equals(String
                            .valueOf(pickType.charAt(i)))) {
                        bundle.putBoolean(BreadCrumbConstants.SELECT_TYPE_POST, true);
                    }
                }
            }
            if (StringHelper.isNotNullAndEmpty(title)) {
                bundle.putString(BreadCrumbConstants.SELECT_TITLE, title);
            }
            // Only the exact value "S" sets single selection; any other value leaves the flag
            // unset, which a reader using getBoolean's default of false sees as multi-select.
            if (StringHelper.isNotNullAndEmpty(isMulti) && isMulti.equals("S")) {
                bundle.putBoolean(BreadCrumbConstants.SELECT_IS_SINGLE, true);
            }
        }
        // This is only a timing log of how long filling the bundle took.
        System.out.println("###setBundleValue " + (System.currentTimeMillis() - start) + "ms");
        return bundle;
    }

    /**
     * 给intent赋值
     *
     * @param parameterJson
     */
    public static Intent setIntentValue(Intent intent, JSONObject parameterJson) {
        // The preselected items are expected under "pickData" as two arrays, "users" and "depts".
        JSONObject jsonObject = JSONHelper.getJSONObject(parameterJson, "pickData");
        JSONArray userJsonArray = JSONHelper.getJSONArray(jsonObject, "users");
        JSONArray deptJsonArray = JSONHelper.getJSONArray(jsonObject, "depts");
        ArrayList<User> userArrayList = new ArrayList<User>();
        ArrayList<Department> deptArrayList = new ArrayList<Department>();
        // When either array is absent or empty, its list simply stays empty.
        if (userJsonArray != null && userJsonArray.length() > 0) {
            for (int i = 0; i < userJsonArray.length(); i++) {
                User user = getUserByJsonObj(JSONHelper.getJSONObject(userJsonArray, i));
                userArrayList.add(user);
            }
        }
        if (deptJsonArray != null && deptJsonArray.length() > 0) {
            for (int i = 0; i < deptJsonArray.length(); i++) {
                Department department = getDptByJsonObj(JSONHelper.getJSONObject(deptJsonArray, i));
                deptArrayList.add(department);
            }
        }
        // Both extras are always put, even when empty, so the receiver gets empty lists rather
        // than missing extras. An ArrayList resolves to the Serializable overload of putExtra, so
        // its elements must be serializable when the intent is parceled.
        intent.putExtra(BreadCrumbConstants.RESULT_USER_DATA, userArrayList);
        intent.putExtra(BreadCrumbConstants.RESULT_DEPT_DATA, deptArrayList);
        return intent;
    }
}
