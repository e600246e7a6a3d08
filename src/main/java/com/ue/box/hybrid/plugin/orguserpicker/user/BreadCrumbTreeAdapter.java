/*
 * Builds the list rows for the breadcrumb tree: a department row when a node's tag is a
 * Department, and a user row otherwise. Department rows show the subtree's checked/total user
 * count from BreadCrumbHelper.countCheckedUsers. Their radio button and check box carry the
 * department as tag, with the fragment as click listener. User rows show name, phone and a
 * downloaded avatar, and the single-select flag from the launch Bundle decides whether radio
 * buttons or check boxes are shown.
 */
package com.ue.box.hybrid.plugin.orguserpicker.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mitara.gd_dx_teacher.R;
import com.ue.box.hybrid.plugin.orguserpicker.user.entity.Department;
import com.ue.box.hybrid.plugin.orguserpicker.user.entity.User;
import com.ue.box.hybrid.plugin.orguserpicker.user.fragment.BreadCrumbBaseFragment;
import com.ue.box.hybrid.plugin.orguserpicker.user.helper.BreadCrumbConstants;
import com.ue.box.hybrid.plugin.orguserpicker.user.utils.UserIconDownload;
import com.ue.box.hybrid.plugin.orguserpicker.widget.node.BreadcrumbTreeViewAdapter;
import com.ue.box.hybrid.plugin.orguserpicker.widget.node.TreeNode;
import com.ue.box.util.ResourceUtils;

import java.util.List;

public class BreadCrumbTreeAdapter extends BreadcrumbTreeViewAdapter<Object> {

    /**
     * Shared resource-id resolver; every layout and view id here goes through it before use.
     */
    private static ResourceUtils utils = ResourceUtils.getInstance();
    private Bundle userSelectParams;
    private boolean isSingleSelect = false;
    /**
     * When true, department rows show only the total and user rows hide both selection controls.
     */
    private boolean isContactsSelect = false;
    private UserIconDownload userIcon;
    private BreadCrumbBaseFragment fragment;

    public BreadCrumbTreeAdapter(Context context, List<Object> treeData, BreadCrumbBaseFragment fragment, Bundle params) {
        super(context, treeData);
        this.fragment = fragment;
        this.userSelectParams = params;
        initParameters();
        this.userIcon = new UserIconDownload(context);
    }


    /**
     * A null Bundle or a missing key leaves multi-select (false).
     */
    public void initParameters(){
        if (userSelectParams != null) {
            isSingleSelect = userSelectParams.getBoolean(BreadCrumbConstants.SELECT_IS_SINGLE,false);
        }
    }

    @Override
    public View getConvertView(final TreeNode node, View convertView, ViewGroup parent) {

        // Tags must be Department or User; any other tag takes the user branch and its cast.
        Object obj = node.getTag();
        DepartmentViewHolder departmentViewHolder = null;
        UserViewHolder userViewHolder = null;

        if (obj instanceof Department) {
            convertView = mLayoutInflater.inflate(utils.getLayoutId(R.layout.breadcrumb_list_item_dept), null);

            departmentViewHolder = new DepartmentViewHolder();

            departmentViewHolder.deptName = (TextView) convertView.findViewById( utils.getViewId(R.id.deptName));
            departmentViewHolder.checkedStatus = (CheckBox) convertView.findViewById( utils.getViewId(R.id.checkedStatus));
            departmentViewHolder.radioStatus = (RadioButton) convertView.findViewById( utils.getViewId(R.id.radioStatus));
            departmentViewHolder.onlineStatus = (TextView) convertView.findViewById( utils.getViewId(R.id.onlineStatus));
            departmentViewHolder.deptImg = (ImageView) convertView.findViewById( utils.getViewId(R.id.deptMask));

            convertView.setTag(departmentViewHolder);

        } else {
            convertView = mLayoutInflater.inflate(utils.getLayoutId(R.layout.breadcrumb_list_item_user), null);

            userViewHolder = new UserViewHolder();
            userViewHolder.userName = (TextView) convertView.findViewById( utils.getViewId(R.id.userName));
            userViewHolder.userTel = (TextView) convertView.findViewById( utils.getViewId(R.id.userTel));
            userViewHolder.userImg = (ImageView) convertView.findViewById( utils.getViewId(R.id.userImg));
            userViewHolder.checkedStatus = (CheckBox) convertView.findViewById( utils.getViewId(R.id.checkedStatus));
            userViewHolder.radioStatus = (RadioButton) convertView.findViewById( utils.getViewId(R.id.radioStatus));

            convertView.setTag(userViewHolder);
        }

        if (null != departmentViewHolder) {
            Department dept = (Department) obj;

            departmentViewHolder.deptName.setText(node.getNodeName());

            departmentViewHolder.radioStatus.setChecked(dept.isChecked());
            // Both controls carry the department as tag and report clicks to the fragment, which
            // acts as their View.OnClickListener.
            departmentViewHolder.radioStatus.setTag(dept);
            departmentViewHolder.radioStatus.setOnClickListener(fragment);

            departmentViewHolder.checkedStatus.setChecked(dept.isChecked());
            departmentViewHolder.checkedStatus.setTag(dept);
            departmentViewHolder.checkedStatus.setOnClickListener(fragment);

            // Only the group type swaps the icon; other types keep the layout's default image.
            if( BreadCrumbConstants.OBJECT_TYPE_GROUP.equals(dept.getType() ) ){
                departmentViewHolder.deptImg.setImageResource( R.drawable.org_group );
            }

            // Walks the whole subtree on every bind. Example: 3 of 5 users checked shows "3/5".
            BreadCrumbHelper.CheckedPair checked = BreadCrumbHelper.countCheckedUsers(dept);
            String onlineDesc = checked.checked + "/" + checked.total;
            if( isContactsSelect ){
                departmentViewHolder.onlineStatus.setText(  ""+  checked.total);
            }else{
                departmentViewHolder.onlineStatus.setText( onlineDesc );
            }

            // Only single-select changes visibility here; otherwise the controls keep the
            // visibility the layout gives them.
            if (isSingleSelect) {
                departmentViewHolder.radioStatus.setVisibility(View.VISIBLE);
                departmentViewHolder.checkedStatus.setVisibility(View.GONE);
            }
        } else {

            User user = (User) obj;
            String nodeName = node.getNodeName();
            String phone = user.getPhone();

            userViewHolder.userName.setText(nodeName);
            userViewHolder.userTel.setText(phone);

            userViewHolder.checkedStatus.setChecked(user.isChecked());
            userViewHolder.radioStatus.setChecked(user.isChecked());

            // Contacts mode hides both controls and wins over single-select; multi-select shows
            // only the check box.
            if (isContactsSelect) {
                userViewHolder.radioStatus.setVisibility(View.GONE);
                userViewHolder.checkedStatus.setVisibility(View.GONE);
            } else if (isSingleSelect) {
                userViewHolder.radioStatus.setVisibility(View.VISIBLE);
                userViewHolder.checkedStatus.setVisibility(View.GONE);
            } else {
                userViewHolder.radioStatus.setVisibility(View.GONE);
                userViewHolder.checkedStatus.setVisibility(View.VISIBLE);
            }

            // The avatar key is the user id plus ".jpg"; for example, id 42 gives "42.jpg".
            long userId = user.getId();
            String itemId = userId + ".jpg";

            userIcon.display(userViewHolder.userImg, itemId);
        }


        return convertView;
    }


    /**
     * View references for a department row, stored as the row view's tag.
     */
    public class DepartmentViewHolder {
        TextView deptName;// 部门名称
        TextView onlineStatus;// 在线状态
        CheckBox checkedStatus;
        RadioButton radioStatus;
        ImageView collapseImg;
        ImageView deptImg;// 部门图标

    }

    /**
     * View references for a user row, stored as the row view's tag.
     */
    public class UserViewHolder {
        TextView userName;// 用户名称
        TextView userTel;// 用户号码
        ImageView userImg;// 用户图标
        CheckBox checkedStatus;
        RadioButton radioStatus;
    }

}
