/*
 * Keeps the set of picked users and departments, shows each as a removable button in a horizontal
 * strip with a count, and returns the picks to the launching activity. Picks arrive from the
 * launch intent in initParameters, from observed objects through update, or from direct sync
 * calls. Removing a button unchecks its object and tells this bar's own observers, so other views
 * can resync. The handler moves notifications in both directions onto the thread that built the
 * bar, and the two id-keyed maps drive both the results and the counter.
 */
package com.ue.box.hybrid.plugin.orguserpicker.user.bar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitara.gd_dx_teacher.R;
import com.ue.asf.app.ASFApplication;
import com.ue.box.hybrid.plugin.orguserpicker.user.BreadCrumbHelper;
import com.ue.box.hybrid.plugin.orguserpicker.user.entity.Department;
import com.ue.box.hybrid.plugin.orguserpicker.user.entity.User;
import com.ue.box.hybrid.plugin.orguserpicker.user.helper.BreadCrumbConstants;
import com.ue.box.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class SelectedUsersBar extends Observable implements Observer, View.OnClickListener {

    /**
     * Handler message codes: WHAT_NOTIFY forwards to this bar's observers, and WHAT_SYNC applies
     * an incoming user or department to the selection.
     */
    private static final int WHAT_NOTIFY = 100;
    private static final int WHAT_SYNC = 111;
    private boolean isSingleSelect = false;
    private static ResourceUtils utils = ResourceUtils.getInstance();
    private View view;
    private Context context;
    private LayoutInflater inflater;
    private Bundle userSelectParams;
    private Activity activity;

    private HorizontalScrollView selectedUsersScrollView;
    private LinearLayout selectedUsersContainer;
    private ImageButton selectedUsersOK;
    private TextView selectedUsersOKText;
    private TextView selectedUsersCount;
    /**
     * Picked departments and users keyed by id; putting the same id again replaces the entry, so
     * each id counts once.
     */
    private Map<Long, Department> selectedDept;
    private Map<Long, User> selectedUsers;
    private List<Button> buttons;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the bar. Messages sent from background threads are handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // 必须调用SetChanged()才会响应update，否则会直接沉底

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_NOTIFY) {
                notifyObservers(msg.obj);
            } else if (msg.what == WHAT_SYNC) {

                Object obj = msg.obj;
                if (obj instanceof User) {
                    User user = (User) obj;
                    syncUserByChecked(user);

                } else if (obj instanceof Department) {
                    Department dept = (Department) obj;
                    syncDepartment(dept);
                }

            }

        }
    };

    /**
     * init must run before initParameters, because preselected items are added through the maps
     * and views that init creates.
     */
    public SelectedUsersBar(View parent, Activity activity, Bundle userSelectParams) {

        this.view = parent;
        this.context = view.getContext();
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.userSelectParams = userSelectParams;
        this.buttons = new ArrayList<>();

        init();
        initParameters();
    }

    /**
     * Pre-selects the users and departments passed in the activity's intent, marking each one
     * checked so the sync methods add it rather than remove it. In single-select mode each
     * addition clears the previous one, so only the last item processed survives, with departments
     * processed after users.
     */
    private void initParameters() {
        if (userSelectParams != null) {
            isSingleSelect = userSelectParams.getBoolean(BreadCrumbConstants.SELECT_IS_SINGLE,false);
            ArrayList<User> users = activity.getIntent().getParcelableArrayListExtra(BreadCrumbConstants.RESULT_USER_DATA);
            ArrayList<Department> departmentArrayList = activity.getIntent().getParcelableArrayListExtra(BreadCrumbConstants.RESULT_DEPT_DATA);
            for (int i = 0; users != null && i < users.size(); i++) {
                User user = users.get(i);
                user.setChecked(true);
                syncUserByChecked(user);
            }

            for (int i = 0; departmentArrayList != null && i < departmentArrayList.size(); i++) {
                Department department = departmentArrayList.get(i);
                department.setChecked(true);
                syncDepartment(department);
            }

        }
    }

    private void init() {

        selectedUsersScrollView = (HorizontalScrollView) view
                .findViewById( utils.getViewId( R.id.selectedUsersScrollView));
        selectedUsersContainer = (LinearLayout) view
                .findViewById( utils.getViewId( R.id.selectedUsersContainer));
        selectedUsersCount = (TextView) view.findViewById( utils.getViewId( R.id.selectedUsersCount));
        selectedUsersOK = (ImageButton) view.findViewById( utils.getViewId( R.id.selectedUsersOK));
        selectedUsersOKText = (TextView) view.findViewById( utils.getViewId( R.id.selectedUsersOKText));


        selectedDept = new HashMap<Long, Department>();
        selectedUsers = new HashMap<Long, User>();

        selectedUsersOK.setOnClickListener(this);

        selectedUsersOKText.setOnClickListener(this);

    }



    /**
     * A checked user is added, after clearing earlier picks in single-select mode; an unchecked
     * user is removed.
     */
    public void syncUserByChecked(User user) {
        if (user.isChecked()) {
            if (isSingleSelect) {
                removeHistory();
            }
            addSelectedUser(user);
        } else {
            removeSelectedUser(user);
        }
    }

    /**
     * Empties both maps and the strip; the counter is refreshed only when the strip had buttons.
     */
    public void removeHistory() {
        selectedUsers.clear();
        selectedDept.clear();
        if (selectedUsersContainer.getChildCount() > 0) {
            selectedUsersContainer.removeAllViews();
            refreshSelectedCounter();
        }
    }


    /**
     * Accepts a User or a Department; any other type changes nothing but the counter. A user whose
     * id as a string equals ASFApplication.USER_ID is skipped: with USER_ID "7", user 7 is neither
     * stored nor shown.
     */
    public void addSelectedUser(Object obj) {
        User user = null;
        Department dept = null;
        if (obj instanceof User) {
            user = (User) obj;
        } else if (obj instanceof Department) {
            dept = (Department) obj;
        }
        if (user != null && !ASFApplication.USER_ID.equals("" + user.getId())) {
            selectedUsers.put(user.getId(), user);
            addUserToContainer(user);
        } else if (dept != null) {
            selectedDept.put(dept.getId(), dept);
            addUserToContainer(dept);
        }
        refreshSelectedCounter();
    }

    /**
     * Adds a button only if no existing button's tag equals the object's id, so adding the same
     * pick again does not duplicate it.
     */
    private void addUserToContainer(final Object obj) {

        User addUser = null;
        Department addDept = null;
        if (obj instanceof User) {
            addUser = (User) obj;
        } else if (obj instanceof Department) {
            addDept = (Department) obj;
        }

        boolean shown = false;
        Long id;
        for (int i = 0; i < selectedUsersContainer.getChildCount(); i++) {
            Button userBtn = (Button) selectedUsersContainer.getChildAt(i);
            id = (Long) userBtn.getTag();
            if ((addUser != null && addUser.getId() == id)
                    || (addDept != null && addDept.getId() == id)) {
                shown = true;
                break;
            }
        }

        if (!shown) {
            final Button userBtn = (Button) inflater
                    .inflate(utils.getLayoutId( R.layout.user_select_selected_user), null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Sets 10 pixels of right margin between buttons.
            lp.setMargins(0, 0, 10, 0);
            userBtn.setLayoutParams(lp);

            String type = "";
            if (addUser != null) {
                userBtn.setText(addUser.getName());
                userBtn.setTag(addUser.getId());
                type = BreadCrumbConstants.OBJECT_TYPE_USER;
            } else if (addDept != null) {
                userBtn.setText(addDept.getName());
                userBtn.setTag(addDept.getId());
                type =  addDept.getType();
            }
            setBtnDrawable(userBtn, type);

            buttons.add(userBtn);
            selectedUsersContainer.addView(userBtn,
                    selectedUsersContainer.getChildCount());
            // Posted so the scroll runs after the new button has joined the layout, letting it
            // reach the far right.
            selectedUsersScrollView.post(new Runnable() {
                @Override
                public void run() {
                    selectedUsersScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            });

            // Tapping a button unchecks its object, tells this bar's observers from a background
            // thread, then drops the object from the selection.
            userBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User u = null;
                    Department d = null;
                    if( obj instanceof User){
                        u = (User) obj;
                    } else if (obj instanceof Department) {
                        d = (Department) obj;
                    }
                    if( u!=null ) {
                        u.setChecked(false);
                        asynChange(u);
                        removeSelectedUser(u);
                    } else if ( d != null) {
                        d.setChecked(false);
                        asynChange(d);
                        removeSelectedUser(d);
                    }
                }
            });
        }
    }

    /**
     * Maps "U", "O", "G" and "P" to a drawable.
     */
    private void setBtnDrawable(Button userBtn, String type){
        int icon = 0;
        if( BreadCrumbConstants.OBJECT_TYPE_USER.equals(type)){
            icon = utils.getDrawableId(R.drawable.file_user);
        }else if (BreadCrumbConstants.OBJECT_TYPE_ORGANIZATION.equals(type)){
            icon = utils.getDrawableId(R.drawable.file_dept);
        }else if (BreadCrumbConstants.OBJECT_TYPE_GROUP.equals(type)){
            icon = utils.getDrawableId(R.drawable.file_group);
        }else if (BreadCrumbConstants.OBJECT_TYPE_POST.equals(type)){
            icon = utils.getDrawableId(R.drawable.file_post);
        }
        Drawable d = context.getResources().getDrawable(icon);
        userBtn.setBackgroundDrawable(d);
    }

    /**
     * Removes the entry by id from the matching map and removes its button; any other type only
     * refreshes the counter.
     */
    public void removeSelectedUser(Object obj) {
        if (obj instanceof User) {
            User user = (User) obj;
            selectedUsers.remove(user.getId());
            removeUserFromContainer(user);
        } else if (obj instanceof Department) {
            Department dept = (Department) obj;
            selectedDept.remove(dept.getId());
            removeUserFromContainer(dept);
        }
        refreshSelectedCounter();
    }

    private void removeUserFromContainer(Object obj) {
        User user = null;
        Department dept = null;
        if (obj instanceof User) {
            user = (User) obj;
        } else if (obj instanceof Department) {
            dept = (Department) obj;
        }
        Long id;

        int index = -1;
        // Keeps the last matching index, so only one button is removed per call.
        for (int i = 0; i < selectedUsersContainer.getChildCount(); i++) {
            Button button = (Button) selectedUsersContainer.getChildAt(i);
            id = (Long) button.getTag();
            if ((user != null && user.getId() == id)
                    || (dept != null && dept.getId() == id)) {
                index = i;
            }
        }
        if (index >= 0) {
            selectedUsersContainer.removeViewAt(index);
        }

    }

    public void refreshSelectedCounter() {
        // Users and departments count together: 2 users and 1 department show "( 3 )".
        int count = selectedUsers.size() + selectedDept.size();
        selectedUsersCount.setText("( " + String.valueOf(count) + " )");
    }


    /**
     * Copies the map values into a new list; the order follows HashMap iteration, not the order of
     * selection.
     */
    public ArrayList<Department> getSelectedDeptResult() {
        ArrayList<Department> list = new ArrayList<>();
        for (Iterator<Long> iterator = selectedDept.keySet().iterator(); iterator.hasNext(); ) {
            Long id = iterator.next();
            Department d = selectedDept.get(id);
            list.add(d);
        }
        return list;
    }

    public ArrayList<User> getSelectedUserResult() {
        ArrayList<User> list = new ArrayList<>();
        for (Iterator<Long> iterator = selectedUsers.keySet().iterator(); iterator.hasNext(); ) {
            Long id = iterator.next();
            User u = selectedUsers.get(id);
            list.add(u);
        }
        return list;
    }


    /**
     * change runs on a new thread, but its notification is posted back to the handler, so
     * observers are still called on the handler's thread.
     */
    private void asynChange(final Object obj) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                change(obj);
            }
        }).start();
    }

    /**
     * 同步其他树
     *
     * @param obj
     */
    public void change(Object obj) {
        // The changed flag is set before posting, so it is already set when the handler calls
        // notifyObservers.
        setChanged();
        Message msg = new Message();
        msg.obj = obj;
        msg.what = WHAT_NOTIFY;
        handler.sendMessage(msg);
    }



    @Override
    public void update(Observable o, Object arg) {
        // A non-null argument is queued for the handler thread. A null argument resyncs at once,
        // on the calling thread, from BreadCrumbHelper's shared checked lists as the last
        // initDeptUsersData left them.
        if (arg != null) {
            Message msg = new Message();
            msg.obj = arg;
            msg.what = WHAT_SYNC;
            handler.sendMessage(msg);
        }else{
            List<User> checkedUsers = BreadCrumbHelper.checkedUsers;
            List<Department> checkedDepts = BreadCrumbHelper.checkedDepts;
            if( checkedUsers != null && checkedUsers.size() > 0){
                for ( User user : checkedUsers){
                    syncUserByChecked(user);
                }
            }
            if( checkedDepts != null && checkedDepts.size() > 0){
                for ( Department department : checkedDepts){
                    syncDepartment(department);
                }
            }
        }
    }



    /**
     * Department counterpart of syncUserByChecked; a null department is ignored.
     */
    public void syncDepartment(Department dept) {
        if (dept != null) {
            if (dept.isChecked()) {
                if (isSingleSelect) {
                    removeHistory();
                }
                addSelectedUser(dept);
            } else {
                removeSelectedUser(dept);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Both the OK image and its text label finish the pick.
        if (v.getId() == utils.getViewId( R.id.selectedUsersOK) || v.getId() == utils.getViewId( R.id.selectedUsersOKText)) {
            ArrayList<Department> departments = getSelectedDeptResult();
            ArrayList<User> users = getSelectedUserResult();
            // With nothing selected, only a toast is shown and the activity stays open. Otherwise
            // both lists are returned as RESULT_OK and the activity finishes, as long as it still
            // has an intent.
            if (activity == null || (users.size() <= 0 && departments.size() <= 0)) {
                Toast.makeText(activity, utils.getStringId( R.string.empty_selected), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    Intent returnIntent = new Intent();
                    returnIntent.putParcelableArrayListExtra(BreadCrumbConstants.RESULT_USER_DATA, users);
                    returnIntent.putParcelableArrayListExtra(BreadCrumbConstants.RESULT_DEPT_DATA, departments);
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    activity.finish();
                }
            }
        }
    }


}
