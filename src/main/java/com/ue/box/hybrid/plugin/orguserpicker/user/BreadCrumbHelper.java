/*
 * Turns flat department and user lists into a nested department tree for the picker and answers
 * queries about that tree. initDeptUsersData attaches users to departments by parent id and
 * records the checked items in the shared static lists. initDept nests departments under a root
 * id, and processRoot can then wrap the result under one root department. addObservers links every
 * department with its descendants and their users, and countCheckedUsers totals checked users
 * across a subtree.
 */
package com.ue.box.hybrid.plugin.orguserpicker.user;

import com.ue.asf.util.JSONHelper;
import com.ue.box.hybrid.plugin.orguserpicker.user.entity.Department;
import com.ue.box.hybrid.plugin.orguserpicker.user.entity.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import xsf.Value;
import xsf.util.StringHelper;

public class BreadCrumbHelper {

    /**
     * Checked users and departments found by the last initDeptUsersData call. These lists are
     * shared static state, and both initDeptUsersData and clearData replace them with new empty
     * lists.
     */
    public static List<User> checkedUsers;
    public static List<Department> checkedDepts;


    /**
     * Returns null for null JSON. Otherwise copies id, name, pid and type, and maps the "selected"
     * key to the checked flag.
     */
    public static Department getRootDept(JSONObject rootDeptJson){
        Department rootDept = null;
        if(rootDeptJson != null){
            rootDept = new Department();
            rootDept.setId(JSONHelper.getLong(rootDeptJson,"id"));
            rootDept.setName(JSONHelper.getString(rootDeptJson,"name"));
            rootDept.setPid(JSONHelper.getString(rootDeptJson,"pid"));
            rootDept.setType(JSONHelper.getString(rootDeptJson,"type"));
            rootDept.setChecked(JSONHelper.getBoolean(rootDeptJson,"selected"));
        }
        return rootDept;
    }


    /**
     * rootDept must be non-null. Moves every department in depts under rootDept and leaves depts
     * holding only rootDept; addAll must run before clear or the children would be lost. For
     * example, [A, B] becomes [root], with A and B appended after any children root already had.
     */
    public static void processRoot(Department rootDept,List<Department> depts){
        if (rootDept.getDepts() == null) {
            rootDept.setDepts(new ArrayList<Department>());
        }
        if (rootDept.getUsers() == null) {
            rootDept.setUsers(new ArrayList<User>());
        }
        rootDept.getDepts().addAll(depts);

        depts.clear();
        depts.add(rootDept);
    }

    /**
     * Resets the shared checked lists first, so even a call with null arguments leaves them empty.
     * Each department's user list is replaced with the users whose pid equals its id, scanning all
     * users for each department, and checked departments and checked matched users are recorded.
     * The returned list is new but holds the same department objects.
     */
    public static List<Department> initDeptUsersData( List<Department> depts, List<User> users) {

        checkedUsers = new ArrayList<>();
        checkedDepts = new ArrayList<>();

        List<Department> returnDepts = new ArrayList<>();
        if(depts == null || users == null ){
            return returnDepts;
        }
        for ( Department dept : depts ) {

            if( dept.isChecked() ){
                checkedDepts.add(dept);
            }

            List<User> deptUsers = new ArrayList<>();
            for ( User user : users ) {
                if ( dept.getId() == user.getPid()) {
                    deptUsers.add(user);

                    if( user.isChecked() ){
                        checkedUsers.add(user);
                    }
                }
            }

            dept.setUsers(deptUsers);
        }

        returnDepts.addAll(depts);

        return returnDepts;
    }



    public static void clearData(){
        checkedUsers = new ArrayList<>();
        checkedDepts = new ArrayList<>();
    }



    /**
     * 构建部门树
     *
     * @param theDepts   部门列表
     * @param rootDeptId 根节点部门
     * @return
     */
    public static List<Department> initDept(List<Department> theDepts, String rootDeptId) {
        // Collects, depth first, the departments whose pid string equals rootDeptId and attaches
        // each one's descendants to its own child list. The caller's list is consumed as it goes.
        List<Department> tempDepts = new ArrayList<>();// 保存节点内容

        if (StringHelper.isNullOrEmpty(rootDeptId) || theDepts == null) {
            return tempDepts;
        }

        Department temp;

        for (int i = 0; i < theDepts.size(); i++) {
            temp = theDepts.get(i);

            if ( temp == null || !rootDeptId.equals( Value.getString( temp.getPid() ) ) ) {
                continue;
            }

            // Nulling the matched entry lets deeper calls and later loop steps skip it. This also
            // ends recursion on a pid cycle: in A→B→A, both entries are already null when the
            // cycle comes back to A.
            theDepts.set(i, null);

            tempDepts.add(temp);

            String deptId = Value.getString(temp.getId());

            List<Department> tempNodes = initDept(theDepts, deptId);

            if (temp.getDepts() == null) {
                temp.setDepts(new ArrayList<Department>());
            }

            temp.getDepts().addAll(tempNodes);

        }

        return tempDepts;
    }




    /**
     * 查询符合条件的部门的子节点
     *
     * @param theDepts  部门列表
     * @param parentDId 父部门
     * @return
     */
    @Deprecated
    public static List<Object> findNodeByParent(List<Department> theDepts, String parentDId) {
        // Depth-first search for the first department whose id string equals parentDId. Returns
        // that department's users followed by its child departments, and stops at the first match
        // or the first non-empty subtree result.
        List<Object> nodes = new ArrayList<>();
        List<Object> tempNodes;

        if (StringHelper.isNullOrEmpty(parentDId) || theDepts == null) {
            return nodes;
        }

        for (Department dept : theDepts) {
            if (dept == null) {
                continue;
            }
            if (parentDId.equals(Value.getString(dept.getId()))) {
                if (dept.getUsers() != null) {
                    nodes.addAll(dept.getUsers());
                }

                if (dept.getDepts() != null) {
                    nodes.addAll(dept.getDepts());
                }

                break;
            }

            tempNodes = findNodeByParent(dept.getDepts(), parentDId);
            if (tempNodes != null && tempNodes.size() != 0) {
                nodes.addAll(tempNodes);
                break;
            }

        }

        return nodes;
    }




    /**
     * 遍历部门-用户
     *
     * @param theDepts
     */
    public static void addObservers(List<Department> theDepts) {
        // For each department, links it both ways with its own users, then with every descendant
        // department and user through addObserversImpl, then repeats for each child. As a result
        // each department is linked to all of its descendants and their users.
        if (theDepts == null) {
            return;
        }

        for (Department dept : theDepts) {
            List<User> users = dept.getUsers();
            List<Department> depts = dept.getDepts();

            if (users != null) {
                for (User user : users) {
                    dept.addObserver(user);
                    user.addObserver(dept);
                }
            }

            addObserversImpl(dept, depts);
            addObservers(depts);
        }
    }


    /**
     * Links theDept both ways with every user and department below the given list, recursing to
     * the bottom before linking each department itself.
     */
    private static void addObserversImpl(Department theDept, List<Department> theDepts) {
        if (theDepts == null) {
            return;
        }

        for (Department dept : theDepts) {
            List<User> users = dept.getUsers();
            if (users != null) {
                for (User user : users) {
                    theDept.addObserver(user);
                    user.addObserver(theDept);
                }
            }

            addObserversImpl(theDept, dept.getDepts());

            theDept.addObserver(dept);
            dept.addObserver(theDept);
        }
    }


    /**
     * Sums checked and total users over rootDept and all its descendants; a null root gives 0/0.
     * Example: a root with two users (one checked) and one child with three users (two checked)
     * gives checked 3, total 5.
     */
    public static CheckedPair countCheckedUsers( Department rootDept) {
        CheckedPair checked = new CheckedPair();
        checked.checked = 0;
        checked.total = 0;
        if( rootDept != null ){
            List<User> users = rootDept.getUsers();
            List<Department> depts = rootDept.getDepts();

            if( users != null ){
                checked.checked += countCheckedUsersImpl( users );
                checked.total += users.size();
            }

            if( depts != null ){
                for ( Department dept : depts){
                    CheckedPair temp = countCheckedUsers( dept );
                    checked.checked += temp.checked;
                    checked.total += temp.total;
                }
            }
        }
        return checked;
    }
    private static int countCheckedUsersImpl(List<User> users ){
        int count = 0;
        if( users != null ){
            for ( User u : users ){
                if( u.isChecked() ){
                    count++;
                }
            }
        }
        return count;
    }


    /**
     * Holds the two sums returned by countCheckedUsers.
     */
    public static class CheckedPair {
        public int checked;
        public int total;
    }
}
