/*
 * Binds a list of UserInfo staff entries to ViewPersonalItem rows for picking people, either one
 * at a time (radio button) or several (checkbox), depending on ismuilt. The current selection
 * lives in checkData. getView reads it through isChecked on every bind, matching entries by
 * username plus store ID rather than by object identity. When fromTrialFinished or delDesigner is
 * set, rows get store-name headers wherever the store changes from the previous row, so staff of
 * one store need to be adjacent to share one header. In multi mode, clicks toggle checkData,
 * refresh the list and switch the TitleView's right text between select all and deselect all.
 */
package com.zenrotor.zenrotor.customer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.ViewPersonalItem;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class PickPersonalAdapter extends BaseAdapter {

    private Context context;
    private List<UserInfo> mList = new ArrayList<>();
    private UserInfo userInfo;
    private int checkedPosition;
    private boolean ismuilt;//是单选还是复选
    private boolean fromTrialFinished;//true --> 试用到期
    private TitleView titleView;
    private int mMinPersonerNum;//最小指派数量
    /**
     * Entries count as equal when username and storeID both match, so one user listed under two
     * stores is two separate selections.
     */
    private ArrayList<UserInfo> checkData = new ArrayList<>();//保存多选所有的item
    private boolean delDesigner;//是否去掉设计师

    /**
     * The caller's list is kept by reference, so later changes to it show up after
     * notifyDataSetChanged. ismuilt must match the mode ViewPersonalItem is built with, because
     * getView casts the pick view to CheckBox or RadioButton on that flag.
     */
    public PickPersonalAdapter(Context context, List<UserInfo> list, boolean ismuilt) {
        this.mList = list;
        this.context = context;
        this.ismuilt = ismuilt;
    }

    /**
     * Turns on store headers and boss pinning in getView, and makes checkAll(false) keep role 0
     * entries selected.
     */
    public void setFromTrialFinished(boolean fromTrialFinished, int minNumber) {
        this.fromTrialFinished = fromTrialFinished;
        this.mMinPersonerNum = minNumber;
    }

    public void setTitleView(TitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewPersonalItem vp;
        if (convertView == null) {
            vp = new ViewPersonalItem(context, ismuilt);

        } else {
            vp = (ViewPersonalItem) convertView;
        }

        // A header shows the row's store name when the row starts a store block. That is the first
        // row, or a row whose previous row has no store ID, a different store ID, or role 0, 3, 4
        // or 5. Rows with role 0, 3, 4 or 5, or with an empty store name, get no header. Example:
        // A(store s1, role 1), B(s1, role 1), C(s2, role 1) gives a header on A, none on B, and
        // one on C.
        if (fromTrialFinished || delDesigner) {
            UserInfo userinfo = mList.get(position);
            if (position > 0) {
                //角色为 0、3、4、5 的人员不显示门店分组标题
                if (mList.get(position).getRole() == 0
                        || mList.get(position).getRole() == 3
                        || mList.get(position).getRole() == 4
                        || mList.get(position).getRole() == 5) {
                    vp.setLayoutGroupDateVisiability(View.GONE);
                } else {
                    UserInfo userInfoPre = mList.get(position - 1);
                    if (TextUtils.isEmpty(userInfoPre.getStoreID())
                            && TextUtils.isEmpty(userinfo.getStoreID())) {
                        vp.setLayoutGroupDateVisiability(View.GONE);
                    } else if (TextUtils.isEmpty(userInfoPre.getStoreID())
                            && !TextUtils.isEmpty(userinfo.getStoreID())) {
                        if (!TextUtils.isEmpty(mList.get(position).getStoreName())) {
                            vp.setLayoutGroupDateVisiability(View.VISIBLE);
                            vp.setStoreName(mList.get(position).getStoreName());
                        } else {
                            vp.setLayoutGroupDateVisiability(View.GONE);
                        }
                    } else if (!TextUtils.isEmpty(userInfoPre.getStoreID())
                            && !TextUtils.isEmpty(userinfo.getStoreID())) {
                        // A previous row with role 0, 3, 4 or 5 carries no header, so the next
                        // staff row opens the block even when its store ID is the same.
                        if (!userInfoPre.getStoreID().equals(userinfo.getStoreID())
                                || userInfoPre.getRole() == 0
                                || userInfoPre.getRole() == 3
                                || userInfoPre.getRole() == 4
                                || userInfoPre.getRole() == 5) {
                            if (!TextUtils.isEmpty(mList.get(position).getStoreName())) {
                                vp.setLayoutGroupDateVisiability(View.VISIBLE);
                                vp.setStoreName(mList.get(position).getStoreName());
                            } else {
                                vp.setLayoutGroupDateVisiability(View.GONE);
                            }
                        } else {
                            vp.setLayoutGroupDateVisiability(View.GONE);
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(userinfo.getStoreName())
                        && userinfo.getRole() != 0
                        && userinfo.getRole() != 3
                        && userinfo.getRole() != 4
                        && userinfo.getRole() != 5) {
                    vp.setLayoutGroupDateVisiability(View.VISIBLE);
                    vp.setStoreName(userinfo.getStoreName());
                } else {
                    vp.setLayoutGroupDateVisiability(View.GONE);
                }
            }
        } else {
            vp.setLayoutGroupDateVisiability(View.GONE);
        }


        Log.d("qkx", "pick personal adapater ismuilt = " + ismuilt);
        if (ismuilt) {
            // Role 0 only counts as the boss when fromTrialFinished is set. Such a row is drawn
            // checked even if checkData does not hold it.
            boolean isBoss = false;
            if (fromTrialFinished) {
                isBoss = mList.get(position).getRole() == 0;
            }
            if (isChecked(position) || isBoss) {
                ((CheckBox) vp.getPickView()).setChecked(true);
            } else {
                ((CheckBox) vp.getPickView()).setChecked(false);
            }

            // The listener reads the position from the tag. It is set again on every bind, so a
            // recycled view always reports its current position.
            vp.getPickView().setTag(position);
            boolean finalIsBoss = isBoss;
            vp.getPickView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("qkx", "isBoss = " + finalIsBoss);
                    // A click on a boss row undoes the CheckBox's own toggle by forcing it back to
                    // checked, and leaves checkData unchanged.
                    if (!finalIsBoss) {
                        checkData((Integer) v.getTag());
                    } else {
                        ((CheckBox) v).setChecked(true);
                    }
                }
            });
        } else {
            // Single mode reads its checked state from checkData too and swaps the background
            // drawable along with it. No click listener is attached here.
            if (isChecked(position)) {
                Log.d("qkx", " if checked");
                ((RadioButton) vp.getPickView()).setChecked(true);
                vp.getPickView().setBackgroundResource(R.mipmap.icon_check_pressed);
            } else {
                Log.d("qkx", " else unchecked");
                ((RadioButton) vp.getPickView()).setChecked(false);
                vp.getPickView().setBackgroundResource(R.mipmap.icon_check_normal);
            }
        }

        vp.setName(mList.get(position).getRealName());
        vp.setPost(DisplayUtils.getPost(mList.get(position)));
        String url = mList.get(position).getImageUrl();
        // A null or empty URL falls back to the default head image.
        if (!TextUtils.isEmpty(url)) {
            Log.d("qkx", "setHead position = " + position + " url = " + url + " view = " + vp);
            vp.setHead(url);
        } else {
            vp.setDefaultHead();
            Log.d("qkx", "setDefaultHead position = " + position + " url = " + url);
        }

        return vp;
    }


    /**
     * 添加复选框的数据，做初始化使用
     */
    public void addCheckData(List<UserInfo> list) {
        // Appends without checking for duplicates and does not refresh the list, so the list must
        // be refreshed afterwards or this called before it is shown. If the same user is added
        // twice, one toggle in checkData removes only the first copy, and the row stays checked.
        for (int i = 0; i < list.size(); i++) {
            checkData.add(list.get(i));
            Log.d("qkx", "pick personal adapter addCheckData list.get(i) = " + list.get(i).getUsername());
        }
    }

    /***
     * 复选框数据的处理，点击则选中，再次点击则取消
     */
    public void checkData(int position) {
        boolean delete = false;
        // Removes the first entry with the same username and store ID. If none is found, the row's
        // UserInfo is added, so each call flips that row's selected state.
        for (int i = 0; i < checkData.size(); i++) {
            if (checkData.get(i).getUsername().equals(mList.get(position).getUsername())
                    && checkData.get(i).getStoreID().equals(mList.get(position).getStoreID())) {
                checkData.remove(i);
                delete = true;
                break;
            }
        }
        if (!delete) {
            UserInfo data = mList.get(position);
            checkData.add(data);
        }
        notifyDataSetChanged();
        //根据选中复选框的数量，改变标题栏中全选/取消全选的文字描述
        if (checkData.size() == 0) {
            updateTitleView(true);
        } else if (checkData.size() == mList.size()) {
            updateTitleView(false);
        } else {
            updateTitleView(true);
        }
    }

    /**
     * all true shows the select-all label and false the deselect-all label. It does nothing until
     * setTitleView has supplied a title view.
     */
    private void updateTitleView(boolean all) {
        if (titleView != null) {
            titleView.setRightClickEnable(false);
            titleView.setRightText(all ? "全选" : "取消全选");
            titleView.setRightClickEnable(true);
        }
    }

    //判断复选框item的选中状态
    private boolean isChecked(int position) {
        boolean isChecked = false;
        // Linear scan for each bound row, so binding costs rows times selections comparisons.
        for (int i = 0; i < checkData.size(); i++) {
            Log.d("qkx", "isChecked position = " + position
                    + " Username() = " + checkData.get(i).getUsername()
                    + " Username2() = " + mList.get(position).getUsername()
                    + " StoreID() = " + checkData.get(i).getStoreID()
                    + " StoreID()2 = " + mList.get(position).getStoreID()
            );
            if (checkData.get(i).getUsername().equals(mList.get(position).getUsername())
                    && checkData.get(i).getStoreID().equals(mList.get(position).getStoreID())) {
                isChecked = true;
                break;
            }
        }
        return isChecked;
    }

    public void checkAll(boolean checked) {
        // Rebuilds the selection from scratch and does not touch the title text, so callers update
        // that themselves.
        checkData.clear();
        if (checked) {
            for (int i = 0; i < mList.size(); i++) {
                checkData.add(mList.get(i));
            }
        } else {
            // Keeping role 0 entries here matches getView, which always draws them checked in this
            // mode.
            if (fromTrialFinished) {
                //试用到期时，取消全选仍保留角色为 0 的人员
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getRole() == 0) {
                        checkData.add(mList.get(i));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live selection list, so changes made by the caller affect what the rows show.
     */
    public ArrayList<UserInfo> getCheckData() {
        return checkData;
    }

    /**
     * Within this adapter the flag only switches on the store headers in getView.
     */
    public void setDelDesigner(boolean delDesigner) {
        this.delDesigner = delDesigner;
    }
}
