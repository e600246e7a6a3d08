/*
 * Lets a user pick people and departments from an organisation tree shown as a breadcrumb list,
 * then hands the picks back to the host activity. onCreateView reads the selection rules from the
 * activity's intent, builds the views, and then loads the org data on a worker thread. Built rows
 * reach the list only through the handler, whose REFRESH_ALL and REFRESH_TREE messages redraw the
 * adapter. Selections flow two ways through ObserverImpl: clicks here notify the selected-users
 * bar, and the bar's changes come back through update to mark matching entries in allDept and
 * deptTree. clickUser and clickDept hold the last clicked entries so that single-select mode can
 * clear them.
 */
package com.ue.box.hybrid.plugin.orguserpicker.user.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitara.gd_dx_teacher.R;
import com.ue.asf.activity.BaseActivity;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.fragment.BaseFragment;
import com.ue.box.hybrid.plugin.orguserpicker.user.BreadCrumbHelper;
import com.ue.box.hybrid.plugin.orguserpicker.user.BreadCrumbTreeAdapter;
import com.ue.box.hybrid.plugin.orguserpicker.user.ObserverFacade;
import com.ue.box.hybrid.plugin.orguserpicker.user.activity.BreadCrumbSearchActivity;
import com.ue.box.hybrid.plugin.orguserpicker.user.bar.SelectedUsersBar;
import com.ue.box.hybrid.plugin.orguserpicker.user.entity.Department;
import com.ue.box.hybrid.plugin.orguserpicker.user.entity.User;
import com.ue.box.hybrid.plugin.orguserpicker.user.helper.BreadCrumbConstants;
import com.ue.box.hybrid.plugin.orguserpicker.user.utils.BreadcrumbUtil;
import com.ue.box.hybrid.plugin.orguserpicker.widget.BreadcrumbTreeView;
import com.ue.box.hybrid.plugin.orguserpicker.widget.BreadcrumbView;
import com.ue.box.hybrid.plugin.orguserpicker.widget.node.JreduTreeUtil;
import com.ue.box.hybrid.plugin.orguserpicker.widget.node.TreeNode;
import com.ue.box.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.Value;
import xsf.util.StringHelper;

@SuppressLint("HandlerLeak")
public class BreadCrumbBaseFragment extends BaseFragment implements ObserverFacade,
                                                                 View.OnClickListener {
    /**
     * Every layout, view and string id below passes through this shared instance before use.
     */
    protected static ResourceUtils utils = ResourceUtils.getInstance();
    /**
     * Request code for the search activity; onActivityResult acts only on this code.
     */
    protected static final int REQUEST_CODE = 200;
    /**
     * Handler message: reload the adapter from data, refresh the breadcrumb, notify observers and
     * hide progress.
     */
    protected static final int REFRESH_ALL = 110;
    /**
     * Handler message: only redraw the adapter rows with their current checked states.
     */
    protected static final int REFRESH_TREE = 111;

    private BreadcrumbTreeView treeView;

    protected Context context;
    /**
     * First object of the org JSON array; once set, later initUserData runs skip reading the file.
     */
    protected JSONObject dataSource;
    /**
     * Parsed once from dataSource and kept for later loads and for search; their checked flags are
     * set from the intent's earlier picks.
     */
    protected List<User> allUser;
    protected List<Department> allDept;

    protected BreadCrumbTreeAdapter treeAdapter;
    /**
     * Last user toggled in the tree; single-select clears it before another pick, and
     * doSyncSelectUser skips it.
     */
    private User clickUser;
    /**
     * Last department toggled via its check control; single-select clears it when a different one
     * is picked.
     */
    private Department clickDept;
    /**
     * Options bundle from the activity intent; if the intent carries none, it stays null and every
     * can-choose flag stays false.
     */
    private Bundle userSelectParams;
    private boolean isSingleSelect = false;
    private boolean canChooseUser = false;
    private boolean canChooseGroup = false;
    private boolean canChoosePost = false;
    private boolean canChooseOrganization = false;
    private SelectedUsersBar selectedUsersBar;

    private View blankPage;
    private String title;
    private TextView titleText;

    private ListView mListView;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Progress is removed only when a REFRESH_ALL message is handled.
        sendInThread(BaseActivity.SHOW_PROGRESS);

        View view = inflater.inflate(utils.getLayoutId(R.layout.breadcrumb_panel), null);
        context = this.getActivity();
        // initParameters must run first, because the bar, the adapter and the title read
        // userSelectParams and title. initData runs last, because it needs treeView's breadcrumb.
        initParameters();
        initView(view);
        initData();

        return view;
    }

    protected void initView(View view) {
        LinearLayout selectedUsers = (LinearLayout) view.findViewById(utils.getViewId(R.id.selectedUsers));
        // Two-way link: the bar reports to this fragment's observer and also listens to that same
        // object's notifications.
        selectedUsersBar = new SelectedUsersBar(selectedUsers, getActivity(), userSelectParams);
        selectedUsersBar.addObserver(getObserver());
        getObservable().addObserver(selectedUsersBar);

        blankPage = view.findViewById(utils.getViewId(R.id.blank_page));
        titleText = (TextView) view.findViewById(utils.getViewId(R.id.txt_title));
        treeView = (BreadcrumbTreeView) view.findViewById(utils.getViewId(R.id.breadcrumb_tree));
        mListView = (ListView) view.findViewById(utils.getViewId(R.id.breadcrumb_list));

        View titleBar = view.findViewById(utils.getViewId(R.id.common_titlebar_view));
        View searchTitleBar = view.findViewById(utils.getViewId(R.id.common_titlebar_view_search));
        View searchView = view.findViewById(utils.getViewId(R.id.action_search));
        searchView.setVisibility(View.VISIBLE);
        treeView.setListView(mListView);
        // The search subclass swaps the plain title bar for the search title bar.
        if (this instanceof BreadCrumbSearchFragment) {
            searchTitleBar.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
        }

        searchView.setOnClickListener(this);
        (view.findViewById(utils.getViewId(R.id.back))).setOnClickListener(this);
        (view.findViewById(utils.getViewId(R.id.back_search))).setOnClickListener(this);
        if (StringHelper.isNotNullAndEmpty(title)) {
            titleText.setText(title);
        }
        // onClick below handles the checkedStatus and radioStatus views and reads their tag as a
        // Department.
        treeAdapter = new BreadCrumbTreeAdapter(context, data, this, userSelectParams);
        treeView.setAdapter(treeAdapter);
        treeView.setOnTreeNodeClickListener(new BreadcrumbTreeView.OnTreeNodeClickListener() {
            @Override
            public void onNodeClick(TreeNode node, int position, boolean isBreadcrumb) {
                // Only feeds the timing logs.
                long startClick = System.currentTimeMillis();
                Object nodeTag = node.getTag();
                if (nodeTag instanceof User) {
                    System.out.println("### OnTreeNodeClickListener User "
                                       + (System.currentTimeMillis() - startClick) + "ms");
                    // In single-select mode the earlier department pick is cleared, and so is an
                    // earlier user with a different id; clicking the same user again just toggles
                    // it.
                    if (isSingleSelect) {
                        if (clickDept != null) {
                            removeOldDeptChecked();
                        }

                        if (null != clickUser && clickUser.getId() != ((User) nodeTag).getId()) {
                            removeOldUserChecked();
                        }
                    }
                    clickUser = (User) nodeTag;
                    boolean tempChecked = ((User) nodeTag).isChecked();
                    // The signed-in user can't pick themselves: ids are compared as strings, so id
                    // 42 is compared as "42".
                    if ((ASFApplication.USER_ID).equals( clickUser.getId() + "")) {
                    	int resId = utils.getStringId(R.string.tip_cannot_select_self);
                        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
                    } else if (canChooseUser) {
                        // The clicked object is toggled here, and doSyncSelectUser later skips
                        // this user because its state is already set.
                        clickUser.setChecked(!tempChecked);
                        treeAdapter.notifyDataSetChanged();

                        // The thread only posts userContactsRunnable back to the handler, so
                        // observers are told on the handler's thread.
                        new Thread() {
                            @Override
                            public void run() {
                                handler.post(userContactsRunnable);
                            }
                        }.start();

                    } else{
                    	int resId = utils.getStringId(R.string.no_choose_user);
                    	Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    System.out.println("### OnTreeNodeClickListener Department "
                                       + (System.currentTimeMillis() - startClick) + "ms");
                    // In the search activity, tapping the first breadcrumb entry restores the full
                    // list held in data instead of opening a department.
                    if (getActivity() instanceof BreadCrumbSearchActivity && isBreadcrumb
                        && position == 0) {
                        treeAdapter.setTreeNodes(data);
                    } else {
                        // Opening a department lists its users first, then its sub-departments; a
                        // null tag gives an empty list.
                        Department dept = (Department) nodeTag;
                        List<Object> nodes = new ArrayList<Object>();

                        if (dept != null) {
                            if (dept.getUsers() != null) {
                                nodes.addAll(dept.getUsers());
                            }

                            if (dept.getDepts() != null) {
                                nodes.addAll(dept.getDepts());
                            }
                        }

                        treeAdapter.setTreeNodes(nodes);
                    }
                }

                System.out.println("### OnTreeNodeClickListener end "
                                   + (System.currentTimeMillis() - startClick) + "ms");
            }
        });
    }

    protected void initParameters() {
        if (null != getActivity()) {
            userSelectParams = getActivity().getIntent()
                .getBundleExtra(BreadCrumbConstants.SELECT_PARAMETER);
            if (null != userSelectParams) {
                // A missing key leaves its flag false, and a missing title falls back to a fixed
                // default string.
                isSingleSelect = userSelectParams.getBoolean(BreadCrumbConstants.SELECT_IS_SINGLE, false);
                canChooseUser = userSelectParams.getBoolean(BreadCrumbConstants.SELECT_TYPE_USER, false);
                canChooseGroup = userSelectParams.getBoolean(BreadCrumbConstants.SELECT_TYPE_GROUP, false);
                canChooseOrganization = userSelectParams.getBoolean(BreadCrumbConstants.SELECT_TYPE_ORGANIZATION, false);
                canChoosePost = userSelectParams.getBoolean(BreadCrumbConstants.SELECT_TYPE_POST, false);
                title = userSelectParams.getString(BreadCrumbConstants.SELECT_TITLE, "返回");
            }
        }
    }

    /**
     * Pushes the current data into the adapter and redraws the breadcrumb; it is only called from
     * the handler.
     */
    protected void notifyDataChanged() {
        treeAdapter.setTreeNodes(data);
        treeView.getBreadCrumb().notifyBreadcrumbDataChanged();
    }
    

    protected void initData() {
        // Loading runs off the calling thread, and its results come back through handler messages
        // and posts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initUserData();
            }
        }).start();
    }

    public void initUserData() {
    	
        long start = System.currentTimeMillis();
        Department root;

        // The file is read only on the first load. With no activity or an empty file, the list
        // refreshes empty (showing the blank page) and the helper's data is cleared.
        if (null == dataSource) {
            String orgData = BreadcrumbUtil.getDataJsonByFile();
            if (null == getActivity() || StringHelper.isNullOrEmpty(orgData)) {
                handler.sendEmptyMessage(REFRESH_ALL);
                BreadCrumbHelper.clearData();
                return;
            }

            try {
                JSONArray jsonArray = new JSONArray(orgData);
                // Only the first object of the array is used.
                dataSource = (JSONObject) jsonArray.get(0);

            } catch (JSONException e) {
                // Malformed or empty data is shown as no data, as above.
                handler.sendEmptyMessage(REFRESH_ALL);
                BreadCrumbHelper.clearData();
                e.printStackTrace();
                return;
            }
        }
        root = getRootDept();
        // rootId picks the root of deptTree below.
        String rootId = Value.getString(root.getId());


        // The root is added only while the breadcrumb is empty, so repeat loads don't stack roots.
        addBreadCrumbRoot(root);

        // Parsed only on the first load, so later loads keep earlier checked flags.
        if (null == allUser) {
            allUser = BreadcrumbUtil.getAllUserByJson(dataSource);
        }
        if (null == allDept) {
            allDept = BreadcrumbUtil.getAllDptByJson(dataSource);
        }

        // Earlier picks arrive as intent extras and are matched to the parsed lists by id; each
        // match is checked. Every pair is compared, so 3 picks over 500 users make 1500
        // comparisons.
        ArrayList<User> resultUsers = getActivity().getIntent()
            .getParcelableArrayListExtra(BreadCrumbConstants.RESULT_USER_DATA);
        ArrayList<Department> resultDept = getActivity().getIntent()
            .getParcelableArrayListExtra(BreadCrumbConstants.RESULT_DEPT_DATA);

        if (null != resultUsers) {
            for (int i = 0; i < resultUsers.size(); i++) {
                User u = resultUsers.get(i);
                for (int j = 0; j < allUser.size(); j++) {
                    User u2 = allUser.get(j);
                    if (u.getId() == u2.getId()) {
                        u2.setChecked(true);
                        allUser.set(j, u2);
                    }
                }
            }
        }

        if (null != resultDept) {
            for (int i = 0; i < resultDept.size(); i++) {
                Department d = resultDept.get(i);
                for (int j = 0; j < allDept.size(); j++) {
                    Department d2 = allDept.get(j);
                    if (d.getId() == d2.getId()) {
                        d2.setChecked(true);
                        allDept.set(j, d2);
                    }
                }
            }
        }

        // deptTree is the department tree with users attached, built from the flat lists and
        // rooted at rootId. User selection sync walks this tree.
        deptTree  = BreadCrumbHelper.initDeptUsersData(allDept, allUser);
        deptTree = BreadCrumbHelper.initDept(deptTree,rootId);
        BreadCrumbHelper.processRoot(root,deptTree);
        
        // The list is cleared before setData refills it, so reloads never duplicate rows. Both
        // run on the handler's thread, where the list is read.
        handler.post(new Runnable() {
            @Override
            public void run() {
                data.clear();
                setData(root);
            }
        });
        System.out.println("### initUserData "
                           + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * Overridable so a subclass can change the root; the search fragment renames it.
     */
    protected Department getRootDept() {
        return BreadCrumbHelper.getRootDept(dataSource);
    }

    /**
     * Users are listed before departments. Runs on the handler's thread; the refresh is sent as a
     * message, so it runs after this.
     */
    protected void setData(Department root) {
        if (root.getUsers() != null) {
            data.addAll(root.getUsers());
        }

        if (root.getDepts() != null) {
            data.addAll(root.getDepts());
        }

        handler.sendEmptyMessage(REFRESH_ALL);
    }

    protected void addBreadCrumbRoot(Department root) {
        BreadcrumbView breadCrumb = treeView.getBreadCrumb();
        if (breadCrumb != null) {
            List<TreeNode> nodes = breadCrumb.getBreadcrumbData();
            // A root node is added only when the breadcrumb list exists and is empty.
            if (nodes != null && nodes.size() == 0) {
                TreeNode rootNode = JreduTreeUtil.convertEntityToNode(root);
                if (rootNode != null) {
                    nodes.add(rootNode);
                }
            }

        }

    }

    /**
     * Created with the fragment, so it is bound to that thread's looper. Every message ends by
     * showing the blank page when data is empty and hiding it otherwise.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_ALL) {
                notifyDataChanged();
                // Tells the selected-users bar, with no argument, that the data was reloaded.
                observer.change();
                sendInThread(BaseActivity.REMOVE_PROGRESS);
            } else if (msg.what == REFRESH_TREE) {
                treeAdapter.notifyDataSetChanged();
            }
            if (data == null || data.size() == 0) {
                blankPage.setVisibility(View.VISIBLE);
            } else {
                blankPage.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Reads clickUser when it runs, so it reports the latest clicked user.
     */
    private Runnable userContactsRunnable = new Runnable() {
        @Override
        public void run() {
            observer.change(clickUser);
        }
    };

    /**
     * One object is both the Observable the bar listens to and the Observer the bar reports to.
     */
    protected ObserverImpl observer = new ObserverImpl();

    /**
     * Rows shown in the list, as User and Department objects mixed, users first; they change only
     * on the handler's thread.
     */
    protected List<Object> data = new ArrayList<Object>();

    /**
     * Filled by initUserData; user sync walks it.
     */
    protected List<Department> deptTree = new ArrayList<Department>();

    @Override
    public Observer getObserver() {
        return observer;
    }

    @Override
    public Observable getObservable() {
        return observer;
    }

    /**
     * setChanged must come before each notify, because java.util.Observable skips notifyObservers
     * otherwise.
     */
    public class ObserverImpl extends Observable implements Observer {

        public void change(Department dept) {
            setChanged();
            notifyObservers(dept);
        }

        public void change(User user) {
            setChanged();
            notifyObservers(user);
        }

        public void change() {
            setChanged();
            notifyObservers();
        }

        @Override
        public void update(Observable observable, Object data) {
            if (data instanceof User || data instanceof Department) {
                syncSelectUser(data);
            }

        }
    }

    /**
     * Department state is synced over the flat allDept list, while user state is synced
     * recursively over deptTree.
     */
    private void syncSelectUser(Object obj) {
        if (obj instanceof Department) {
            Department department = (Department) obj;
            doSyncSelectDept(allDept, department);
        } else if (obj instanceof User) {
            User user = (User) obj;
            doSyncSelect(deptTree, user);

        }

        // Refresh only once the adapter exists; the thread just sends REFRESH_TREE, so the redraw
        // runs on the handler's thread.
        if (treeAdapter != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    handler.sendEmptyMessage(REFRESH_TREE);
                }
            }).start();
        }
    }

    /**
     * Depth-first over the tree: each department's users first, then its sub-departments.
     */
    private void doSyncSelect(List<Department> depts, User user) {

        if (depts != null) {
            for (Department dept : depts) {
                List<User> users = dept.getUsers();
                doSyncSelectUser(users, user);
                doSyncSelect(dept.getDepts(), user);
            }
        }

    }

    /**
     * The department equal to the incoming one takes its state; in single-select every other one
     * is unchecked. With A checked and B arriving checked, A ends unchecked and B checked.
     */
    private void doSyncSelectDept(List<Department> depts, Department dept) {
        if (depts == null || dept == null) {
            return;
        }
        for (Department department : depts) {
            if (department.equals(dept)) {
                department.changeChecked(dept.isChecked());
            } else if (isSingleSelect) {
                department.setChecked(false);
            }
        }
    }

    private void doSyncSelectUser(List<User> users, User user) {

        // clickUser is skipped since it was toggled at click time, and the signed-in user is
        // always forced unchecked; otherwise the equal user takes the incoming state, and
        // single-select unchecks the rest.
        if (users != null) {
            for (User u : users) {
                if (clickUser != null && clickUser.getId() == u.getId()) {
                    continue;
                }
                if ((ASFApplication.USER_ID).equals( u.getId() + "") ) {
                	u.changeChecked(false);
                } else if (u.equals(user)) {
                    u.changeChecked(user.isChecked());
                } else if (isSingleSelect) {
                    u.changeChecked(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (null == getActivity()) {
            return;
        }

        // Back buttons end the host activity without setting a result.
        if (v.getId() == utils.getViewId(R.id.back)
            || v.getId() == utils.getViewId(R.id.back_search)) {
            getActivity().finish();
        } else if (v.getId() == utils.getViewId(R.id.checkedStatus)
                   || v.getId() == utils.getViewId(R.id.radioStatus)) {

            long startClick = System.currentTimeMillis();
            // In single-select mode the old user is always cleared, but the old department only if
            // the tag holds a different id.
            if (isSingleSelect) {
                if (clickUser != null) {
                    removeOldUserChecked();
                }
                if (clickDept != null && clickDept.getId() != ((Department) v.getTag()).getId()) {
                    removeOldDeptChecked();
                }
            }

            clickDept = (Department) v.getTag();

            if (null != clickDept) {

                boolean checkState = clickDept.isChecked();
                String type = clickDept.getType();

                // A disallowed type stays unchecked, and canChoose shows a toast saying why.
                if (canChoose(type)) {
                    clickDept.setChecked(!checkState);
                } else {
                    clickDept.setChecked(false);
                }

                // Redraw and notify on the handler's thread; clickDept is read when the post runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(REFRESH_TREE);
                        observer.change(clickDept);
                    }
                });

                System.out.println("### onClick Department "
                                   + (System.currentTimeMillis() - startClick) + "ms");
            }
        } else if (v.getId() == utils.getViewId(R.id.action_search)) {
            // The search activity gets the current picks and the same options, so its load step
            // marks them checked again.
            Intent intent = new Intent(getActivity(), BreadCrumbSearchActivity.class);
            ArrayList<Department> departments = selectedUsersBar.getSelectedDeptResult();
            ArrayList<User> users = selectedUsersBar.getSelectedUserResult();
            intent.putParcelableArrayListExtra(BreadCrumbConstants.RESULT_USER_DATA, users);
            intent.putParcelableArrayListExtra(BreadCrumbConstants.RESULT_DEPT_DATA, departments);
            intent.putExtra(BreadCrumbConstants.SELECT_PARAMETER, userSelectParams);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from search is passed on unchanged as this activity's result, and the activity
        // then closes.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && null != getActivity()) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    private void removeOldUserChecked() {
        // Only a checked user is cleared and reported.
        if (clickUser != null && clickUser.isChecked()) {
            clickUser.setChecked(false);
            // The old user is told, not the one clickUser holds when the post runs.
            final User oldUser = clickUser;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(REFRESH_TREE);
                    observer.change(oldUser);
                }
            });

        }
    }

    private void removeOldDeptChecked() {
        long startClick = System.currentTimeMillis();
        // Only a checked department is cleared and reported.
        if (clickDept != null && clickDept.isChecked()) {
            clickDept.setChecked(false);
            // The old department is told, not the one clickDept holds when the post runs.
            final Department oldDept = clickDept;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(REFRESH_TREE);
                    observer.change(oldDept);
                }
            });

        }

        System.out.println("### removeDeptChecked "
                           + (System.currentTimeMillis() - startClick) + "ms");
    }

    /**
     * Group, organisation and post types each have their own flag; a denied type shows a toast and
     * returns false.
     */
    private boolean canChoose(String type) {
        boolean allowed =false;
        if (null == getActivity()) {
            return allowed;
        }
        int resId = 0;
        if (BreadCrumbConstants.OBJECT_TYPE_GROUP.equals(type)) {
            if (canChooseGroup) {
                return true;
            }
            resId = utils.getStringId(R.string.no_choose_group);

        } else if (BreadCrumbConstants.OBJECT_TYPE_ORGANIZATION.equals(type)) {
            if (canChooseOrganization) {
                return true;
            }
            resId = utils.getStringId(R.string.no_choose_organization);
        } else if (BreadCrumbConstants.OBJECT_TYPE_POST.equals(type)) {
            if (canChoosePost) {
                return true;
            }
            resId = utils.getStringId(R.string.no_choose_post);
        }
        String toastMsg =  getActivity().getResources().getString(resId);
        Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_SHORT).show();
        return allowed;
    }
}
