/*
 * Adds a staff member. The user enters a name and phone, picks a position and one or more stores,
 * and can optionally assign stores to an exclusive installer before the entry is sent with
 * HttpRequestUser.addUInfo. initView reads the intent extras. It then either fixes the store and
 * role from the calling screen or starts a store query whose list the pickers reuse. The picker
 * screens are opened with startActivityForResult, and onActivityResult writes their answers into
 * shared fields (mCheckedRole, checkedList, entryedStoreID/Name, mAssignStoreId/Name), which the
 * save branch of onClick validates and joins. Server replies come back through onEventMainThread
 * and are handled by result type; an AddUInfoResult rejection stores the phone in mErrorNumber so
 * the text watcher can show the error tip again.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.RegexUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestStore;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.DeletePersonalOverActivity;
import com.zenrotor.zenrotor.customer.PickPersonalActivity;
import com.zenrotor.zenrotor.store.model.AddStaffResult;
import com.zenrotor.zenrotor.store.model.AddUInfoResult;
import com.zenrotor.zenrotor.store.model.DeleteAfterSaleResult;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.store.model.StoreListResult;
import com.zenrotor.zenrotor.store.model.StoreListResult1;
import com.zenrotor.zenrotor.store.model.UpdateUInfoStoreResult;
import com.zenrotor.zenrotor.store.model.UserListResult;
import com.zenrotor.zenrotor.store.model.UserListResult1;
import com.zenrotor.zenrotor.user.model.UpdateUInfoResult;
import com.flyco.dialog.listener.OnBtnClickL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_staff_add)
public class StaffAddActivity extends BaseActivity{

    @ViewInject(R.id.btnSave)
    private Button btnSave;
    @ViewInject(R.id.rbLeft)
    private RadioButton rbLeft;
    @ViewInject(R.id.rbRight)
    private RadioButton rbRight;
    @ViewInject(R.id.layoutStore)
    private LinearLayout layoutStore;
    @ViewInject(R.id.tvStoreName)
    private TextView tvStoreName;
    @ViewInject(R.id.tvTopTipText)
    private TextView tvTopTipText;
    @ViewInject(R.id.layoutAccountStatus)
    private LinearLayout layoutAccountStatus;
    @ViewInject(R.id.tvErrorTip)
    private TextView tvErrorTip;
    @ViewInject(R.id.ivCloseTip)
    private ImageView ivCloseTip;
    @ViewInject(R.id.layoutPhone)
    private LinearLayout layoutPhone;

    @ViewInject(R.id.layoutChooseContact)
    private LinearLayout layoutChooseContact;
    @ViewInject(R.id.layoutTopTip)
    private RelativeLayout layoutTopTip;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.etName)
    private EditText etName;
    @ViewInject(R.id.etPhone)
    private EditTextWithDel etPhone;
    @ViewInject(R.id.ivChooseContact)
    private ImageView ivChooseContact;
    @ViewInject(R.id.tvReplacePhone)
    private TextView tvReplacePhone;
    @ViewInject(R.id.tvRenew)
    private TextView tvRenew;
    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;
    @ViewInject(R.id.tvPost)
    private TextView tvPost;
    @ViewInject(R.id.layoutPost)
    private LinearLayout layoutPost;
    @ViewInject(R.id.layoutName)
    private LinearLayout layoutName;


    /**
     * When true, the store and the position are fixed from the intent to the incoming store and
     * role 2, no store query is sent, and clicks on tvPost and tvStoreName return at once.
     */
    private boolean fromStaffManager;
    //从上级页面传来的门店ID和名字
    private String storeID;
    private String clientID;
    private String storeName;
    /**
     * Comma-joined names and IDs from the last store-picker result, for example "A,B" and "11,12".
     * They are passed back to the picker to preselect and are used on save when checkedList is
     * empty. They are set to null when the position switches into or out of role 3.
     */
    private String entryedStoreID;
    private String entryedStoreName;

    // 联网请求
    private StoreListResult mStoreResult;

    private String nextUsername;

    /**
     * Phone number the server last rejected with one of the two handled error codes. While it is
     * empty, the watcher leaves tvErrorTip alone.
     */
    private String mErrorNumber = "";

    //指派专属安装师相关
    @ViewInject(R.id.layoutAssignStore)
    private LinearLayout mLayoutAssignStore;
    @ViewInject(R.id.rgSettingAfterInstaller)
    private RadioGroup mRgSettingAfterInstaller;
    @ViewInject(R.id.llAssignAfterInstaller)
    private LinearLayout llAssignAfterInstaller;
    @ViewInject(R.id.tvStoreAssignName)
    private TextView mTvStoreAssignName;
    /**
     * Mirrors the rbYes choice in mRgSettingAfterInstaller. When it is true, saving requires
     * mAssignStoreId to be set.
     */
    private boolean isAssignStore = false;
    /**
     * Comma-joined IDs and names from the assign-store picker, with no leading comma, for example
     * "S1,S2".
     */
    private String mAssignStoreId;
    private String mAssignStoreName;


    /**
     * Request codes that tell the picker results apart in onActivityResult. The phone-update
     * screen and the personal picker use the literal codes 10086 and 1099, so any new code must
     * avoid those values as well.
     */
    private final int REQUEST_CODE_PHONE = 1001;
    private final int REQUEST_CODE_POST = 10007;
    private final int REQUEST_CODE_STORENAME = 10008;
    private final int REQUEST_CODE_ASSIGN_STORENAME = 10009;

    /**
     * -1 means no position chosen yet. A negative value blocks saving while needCheckStore is
     * true, and it blocks opening the store picker, which needs the role.
     */
    private int mCheckedRole = -1;
    /**
     * Stores chosen for the new staff member. Each store-picker result replaces the whole list
     * rather than adding to it. The list is preloaded with one store when fromStaffManager is set
     * or when the query returns a single store.
     */
    private ArrayList<StoreInfo> checkedList = new ArrayList<>();
    /**
     * needCheckStore is set to false for role 0, which is bound to every queried store. Saving
     * then skips both the position and the store checks.
     */
    private boolean needCheckPost = true,needCheckStore = true;
    private boolean mStoreEnabled = true;
    /**
     * Set when the store query returns exactly one store. That store then stays in checkedList and
     * on tvStoreName when the position changes, instead of being cleared.
     */
    private boolean isSingleStore = false;


    /**
     * Reads the launch extras, sets up the title and the SMS hint, and then chooses between a
     * fixed store and role or a store query. The phone watcher and the click and radio listeners
     * are registered last.
     */
    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");
        fromStaffManager = getIntent().getBooleanExtra("fromStaffManager",false);
        storeName = getIntent().getStringExtra("storeName");
        titleView.setTitleAndBack("添加员工", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutTopTip.setVisibility(View.VISIBLE);
        tvTopTipText.setText("保存后系统会把账号和密码以短信形式发送给员工");
        layoutChooseContact.setVisibility(View.VISIBLE);
        tvReplacePhone.setVisibility(View.GONE);
        addClickListener(tvPost);

        // The calling screen already knows the store, so it goes straight into checkedList and the
        // label is made static. The same DisplayUtils call is used later for the read-only role 0
        // store field.
        if(fromStaffManager) {
            StoreInfo si = new StoreInfo();
            si.setStoreID(storeID);
            si.setStoreName(storeName);
            checkedList.add(si);

            DisplayUtils.setPaddingDrawable(this,tvStoreName,-1,1);
            DisplayUtils.setPaddingDrawable(this,tvPost,-1,1);
            tvStoreName.setText(storeName);
            tvPost.setText("店员");
            // Role 2 is the value the label above names as clerk ("店员"). The position picker is
            // not reachable in this mode.
            mCheckedRole = 2;
        }else {
            showProgressDialog(R.string.loadingMsg);
            // A user whose role is not 0 sends its own store ID. A role 0 user, or a missing user
            // info, leaves the account id empty.
            String accoutid = "";
            if(getUserInfo()!=null) {
                if(getUserInfo().getRole()!=0) {
                    accoutid = getUserInfo().getStoreID();
                }
            }
            HttpRequestStore.queryStoreInfo(this,getClientInfo().getClientID(),accoutid,1);
        }
        // The watcher is removed again in onDestroy.
        etPhone.addTextChangedListener(watcher);
        addClickListener(mTvStoreAssignName,btnSave,ivChooseContact,tvReplacePhone,tvStoreName,tvRenew);

        // Choosing rbYes shows the assign-store row and turns on the assignment check in the save
        // branch; any other choice hides the row and turns the check off. The listener also fires
        // when the post result calls check(R.id.rbNo) for roles 0 and 5.
        mRgSettingAfterInstaller.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbYes) {
                    mLayoutAssignStore.setVisibility(View.VISIBLE);
                    isAssignStore = true;
                } else {
                    mLayoutAssignStore.setVisibility(View.GONE);
                    isAssignStore = false;
                }
            }
        });
    }

    /**
     * Compares the whole phone text with mErrorNumber on every change. For example, if the server
     * rejected number N, editing one digit hides the tip and typing N again shows it once more,
     * until another rejection replaces mErrorNumber.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s == null) {
                return;
            }

            if (!TextUtils.isEmpty(mErrorNumber)) {
                if (s.toString().equals(mErrorNumber)) {
                    tvErrorTip.setVisibility(View.VISIBLE);
                } else {
                    tvErrorTip.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Handles the save button, the contact picker, the phone replacement, and the position, store
     * and assign-store pickers. Each picker is opened for a result that onActivityResult turns
     * back into field values.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Validates in order: name, phone format, position, stores, and then the assignment
            // stores. Each failure shows a toast and returns before any request is sent.
            case R.id.btnSave:
                if(TextUtils.isEmpty(etName.getText().toString())){
                    CustomToastUtils.getInstance().showToast(this,"请输入姓名！");
                    return;
                }
                if(!RegexUtils.isMobileSimple(etPhone.getText())){
                    CustomToastUtils.getInstance().showToast(this,"请输入正确的手机号码！");
                    return;
                }
                if(mCheckedRole<0&&needCheckStore) {
                    CustomToastUtils.getInstance().showToast(this,"请选择职位！");
                    return;
                }
                // A store is only missing when the last picker result left no entryed values and
                // checkedList is empty as well; role 0 skips this check through needCheckStore.
                if(TextUtils.isEmpty(entryedStoreID)||TextUtils.isEmpty(entryedStoreName)) {
                    if (checkedList == null || checkedList.size() == 0) {
                        if(needCheckStore) {
                            CustomToastUtils.getInstance().showToast(this, "请选择店面！");
                            return;
                        }
                    }
                }

                StringBuffer checkName = new StringBuffer();
                StringBuffer checkID = new StringBuffer();


                String newname = "";
                String newID = "";
                // 拼接所选门店的名称和ID
                if (checkedList != null && checkedList.size() > 0) {
                    for (int i = 0; i < checkedList.size(); i++) {
                        if (i == checkedList.size() - 1) {
                            checkName.append(checkedList.get(i).getStoreName());
                            checkID.append(checkedList.get(i).getStoreID());
                        } else {
                            checkName.append(checkedList.get(i).getStoreName() + ",");
                            checkID.append(checkedList.get(i).getStoreID() + ",");
                        }
                    }
                    newname = checkName.toString();
                    newID = checkID.toString();
                } else {
                    newID = entryedStoreID;
                    newname = entryedStoreName;
                }

                if (isAssignStore && TextUtils.isEmpty(mAssignStoreId)) {// 开启了指派专属安装师后，但未选择指派店面；
                    CustomToastUtils.getInstance().showToast(this,"请选择指派店面！");
                    return;
                }

                showProgressDialog(R.string.loadingMsg);
                // rgMenu sends 1 when rbLeft is checked and 0 otherwise, which includes the case
                // where nothing is checked. The name and phone are trimmed before sending.
                HttpRequestUser.addUInfo(this, newname, newID,etName.getText().toString().trim(), etPhone.getText().toString()
                                .trim(), mCheckedRole, rgMenu.getCheckedRadioButtonId() == R.id.rbLeft ? 1 : 0,
                        isAssignStore, mAssignStoreId, mAssignStoreName);
                break;
            case R.id.tvStoreAssignName:// 选择指派安装师承接店面
                // The assign picker always receives role 4, whatever position was chosen, together
                // with the current assign IDs for preselection and the queried store list.
                Intent StoreIntent = new Intent(StaffAddActivity.this, StorePickerActivity.class);
                StoreIntent.putExtra("mCheckedRole", 4);
                StoreIntent.putExtra("entryedStoreID", mAssignStoreId);
                StoreIntent.putExtra("fromAddStaff", true);
                StoreIntent.putExtra("mStoreResult", mStoreResult);
                StoreIntent.putExtra("is_assign_store", true);
                startActivityForResult(StoreIntent, REQUEST_CODE_ASSIGN_STORENAME);
                break;
            case R.id.ivChooseContact:
                // Opens the system contacts list; onActivityResult reads the name and number
                // through CommonUtils.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_PHONE);
                break;
            case R.id.tvReplacePhone:
                startActivityForResult(new Intent(this, UpdatePhoneActivity.class),10086);
                break;
            case R.id.tvPost:
                // In fixed-store mode the position stays at role 2.
                if(fromStaffManager)
                    return;
                startActivityForResult(new Intent(this, PostPickerActivity.class).putExtra("mCheckedRole",mCheckedRole),REQUEST_CODE_POST);
                break;
            case R.id.tvStoreName:
                if(fromStaffManager)
                    return;
                if(!mStoreEnabled)
                    return;
                // The picker's behaviour depends on the role, so a position must be chosen first.
                if(mCheckedRole<0) {
                    CustomToastUtils.getInstance().showToast(this, "请先选择职位！");
                    return;
                }
                Intent intent1 = new Intent(StaffAddActivity.this, StorePickerActivity.class);
                intent1.putExtra("mCheckedRole", mCheckedRole);
                intent1.putExtra("entryedStoreID", entryedStoreID);
                intent1.putExtra("entryedStoreName", entryedStoreName);
                intent1.putExtra("fromAddStaff", true);
                intent1.putExtra("mStoreResult", mStoreResult);

                startActivityForResult(intent1, REQUEST_CODE_STORENAME);
                break;
        }
    }

    /**
     * Dispatches server replies by their class. Each branch dismisses the progress dialog first,
     * then finishes on success or toasts errmsg on failure, except where noted.
     */
    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        // Counts the returned users, subtracting one for each role 3 entry the loop reaches, whose
        // bound is the shrinking sum. For example, with [role 3, role 1, role 2] the count is 2,
        // so PickPersonalActivity opens under code 1099. A count of 1 or less shows the
        // single-employee dialog instead.
        if(obj instanceof UserListResult1) {
            dismissProgressDialog();
            UserListResult1 result = (UserListResult1) obj;
            if (verResult(result)) {
                int sum = result.getData().size();
                if (sum > 0) {
                    for (int i = 0; i < sum; i++) {
                        if (result.getData().get(i).getRole() == 3) {
                            sum = sum - 1;
                        }
                    }
                }

                if (sum <= 1) {
                    CustomMaterialDialog dialog = new CustomMaterialDialog(StaffAddActivity.this);
                    dialog.content("该店面只有一个员工不能删除")
                            .btnNum(1)
                            .btnText(getString(R.string.add));
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    UserListResult le = new UserListResult();
                    le.setData(result.getData());
                    Intent intent5 = new Intent(StaffAddActivity.this, PickPersonalActivity.class);
                    intent5.putExtra("storeID", storeID);
                    intent5.putExtra("ismuilt", true);
                    intent5.putExtra("UserListResult", le);
                    StaffAddActivity.this.startActivityForResult(intent5, 1099);
                }
            } else {
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        } else if(obj instanceof UpdateUInfoResult) {
            dismissProgressDialog();
            UpdateUInfoResult result = (UpdateUInfoResult) obj;
            if(verResult(result)) {
                CustomToastUtils.getInstance().showToast(this,"修改成功!");
                finish();
            }else{
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        } else if(obj instanceof AddStaffResult) {
            dismissProgressDialog();
            AddStaffResult result = (AddStaffResult) obj;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this,"添加成功！已将账号密码以短信形式发送至员工手机号!");
                finish();
            }else{
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        }else if (obj instanceof OpResult) {
            dismissProgressDialog();
            OpResult result = (OpResult) obj;
            if (verResult(result)) {
                setResult(RESULT_OK);
                finish();
            }else{
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        } else if (obj instanceof AddUInfoResult) {
            dismissProgressDialog();
            AddUInfoResult result = (AddUInfoResult) obj;
            Log.d("mzq","result.getErrcode() = "+result.getErrcode());
            if(result==null)
                return;
            if (result.getErrcode() == 10015
                    || result.getErrcode() == 10140) {
                tvErrorTip.setVisibility(View.VISIBLE);
                tvErrorTip.setText(result.getErrmsg() );
                try {
                    mErrorNumber = etPhone.getText().toString().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (result.getErrcode() == 0) {
                CustomToastUtils.getInstance().showToast(this,"添加成功~");
                finish();
            }else {
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        } else if (obj instanceof UpdateUInfoStoreResult) {
            dismissProgressDialog();
            UpdateUInfoStoreResult result = (UpdateUInfoStoreResult) obj;
            if (verResult(result)) {
                finish();
            }else{
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        } else if (obj instanceof DeleteAfterSaleResult) {
            dismissProgressDialog();
            DeleteAfterSaleResult result = (DeleteAfterSaleResult) obj;
            if (verResult(result)) {
                // Opens DeletePersonalOverActivity with showMsg false, then returns RESULT_OK and
                // closes this screen.
                startActivity(new Intent(StaffAddActivity.this, DeletePersonalOverActivity.class).putExtra("showMsg",false));
                setResult(RESULT_OK);
                finish();
            }else{
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        }else if (obj instanceof StoreListResult1) {
            dismissProgressDialog();
            StoreListResult1 result = (StoreListResult1) obj;
            if(verResult(result)){
                mStoreResult = new StoreListResult();
                List datas = new ArrayList<>();
                for (int i=0;i< result.getData().size();i++) {
                    datas.add(result.getData().get(i));
                }

                mStoreResult.setData(datas);
                if(mStoreResult.getData().size()==1){
                    isSingleStore = true;
                    StoreInfo info = new StoreInfo();
                    info.setStoreID(mStoreResult.getData().get(0).getStoreID());
                    info.setStoreName(mStoreResult.getData().get(0).getStoreName());
                    checkedList.add(info);

                    DisplayUtils.setPaddingDrawable(this,tvStoreName,-1,1);
                    tvStoreName.setText(mStoreResult.getData().get(0).getStoreName());
                }
            }else{
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        }
    }

    /**
     * 处理选择联系人、职位、店面及更换手机号的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every early return below also skips the super.onActivityResult call at the end of the
        // method.
        Log.d("mzq","update onActivityResult requestCode = "+requestCode);
        switch (requestCode) {
            case REQUEST_CODE_PHONE:
                Log.d("mzq","update onActivityResult requestCode = 1");
                if (resultCode != RESULT_OK) {
                    return;
                }
                Log.d("mzq","update onActivityResult requestCode = 2");
                if (data == null) {
                    return;
                }
                String result = CommonUtils.getPhoneAndNameForResult(data, this);
                Log.d("mzq","update onActivityResult result = "+result);

                // The helper's result is split on the two-character separator ",;". Only a result
                // that splits into exactly two parts, name then number, fills the fields; for
                // example "Name,;Number" gives ["Name","Number"]. Any other shape leaves both
                // fields unchanged.
                String[] dataArray = result.split(",;");
                Log.d("mzq","update onActivityResult dataArray length = "+dataArray.length);
                if (dataArray.length == 2) {
                    etName.setText(dataArray[0].trim());
                    etName.setSelection(dataArray[0].trim().length());
                    etPhone.setText(CommonUtils.formatPhoneNumber(dataArray[1]));
                }
                break;
            case REQUEST_CODE_POST:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The previous role is kept so that the block below can tell when the
                        // position moves into or out of role 3.
                        int role = mCheckedRole;
                        mCheckedRole = data.getIntExtra("mCheckedRole", -1);
                        Log.i("lan", "角色了类型 ---    " + mCheckedRole);

                        if (mCheckedRole == 0) {
                            //绑定多个店铺
                            StringBuffer checkName = new StringBuffer();
                            // Role 0 is bound to every store in mStoreResult, so the names are
                            // listed without a picker and the store check on save is turned off.
                            // If the store query has not filled mStoreResult, no names are listed.
                            for (int i = 0; mStoreResult != null && i < mStoreResult.getData().size(); i++) {
                                if (i == mStoreResult.getData().size() - 1) {
                                    checkName.append(mStoreResult.getData().get(i).getStoreName());
                                } else {
                                    checkName.append(mStoreResult.getData().get(i).getStoreName() + ", ");
                                }
                            }
                            tvStoreName.setText(checkName.toString());
                            //不可编辑 和箭头
                            DisplayUtils.setPaddingDrawable(this,tvStoreName,-1,1);
                            tvStoreName.setEnabled(false);
                            needCheckStore = false;
                        } else {
                            //显示箭头
                            //可编辑
                            DisplayUtils.setPaddingDrawable(this,tvStoreName,R.mipmap.icon_right_arrow,2);
                            tvStoreName.setEnabled(true);
                            //清空
                            if(!isSingleStore) {
                                tvStoreName.setText("");
                            }
                            needCheckStore = true;
                        }

                        // Switching into or out of role 3 clears the store selection entirely. For
                        // example, 3 to 2 matches the first clause and -1 to 3 matches the second.
                        // A switch between two other roles, such as 1 to 2, keeps checkedList and
                        // the entryed values.
                        if((role>0&&role==3&&mCheckedRole!=3)
                                ||(mCheckedRole==3&&role!=3)){// 多选门店框数据被清空；
                            if(!isSingleStore) {
                                tvStoreName.setText("");
                                checkedList.clear();
                                entryedStoreID = null;
                                entryedStoreName = null;
                            }
                        }
                    }
                    Log.i("lan", "角色了类型 --- 1111   " + mCheckedRole);
                    // For roles 0 and 5 the assignment row is hidden, and checking rbNo fires the
                    // radio listener, which hides mLayoutAssignStore and sets isAssignStore to
                    // false. This runs for any RESULT_OK reply, even when data is null.
                    if (mCheckedRole == 0 || mCheckedRole == 5) {
                        Log.i("lan", "角色了类型 --- 1111   kkkkkkkkkkkkkkkk");
                        llAssignAfterInstaller.setVisibility(View.GONE);// 该职位不显示指派专属安装师；
                        mRgSettingAfterInstaller.check(R.id.rbNo);
                    } else {
                        Log.i("lan", "角色了类型 --- 1111   jjjjj");
                        llAssignAfterInstaller.setVisibility(View.VISIBLE);// 其他职位显示指派专属安装师；
                    }

                    // The label comes from DisplayUtils.getPost with the new role, which may be -1
                    // if the result carried no role.
                    tvPost.setText(DisplayUtils.getPost(mCheckedRole,1));
                }
                break;
            case REQUEST_CODE_STORENAME:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The picker's list replaces checkedList before it is checked, so a
                        // missing or empty list leaves checkedList null or empty. The save branch
                        // treats both the same way.
                        checkedList = (ArrayList<StoreInfo>) data.getSerializableExtra("checkedList");
                        if(checkedList==null||checkedList.size()==0){
                            return;
                        }
                        // Roles 3, 4 and 5 show every chosen store name. Roles 1 and 2 show only
                        // the first one.
                        if(mCheckedRole==3||mCheckedRole==4
                                ||mCheckedRole==5) {
                            StringBuffer checkName = new StringBuffer();
                            for (int i = 0; i < checkedList.size(); i++) {
                                if (i == checkedList.size() - 1) {
                                    checkName.append(checkedList.get(i).getStoreName());
                                } else {
                                    checkName.append(checkedList.get(i).getStoreName() + ", ");
                                }
                            }
                            tvStoreName.setText(checkName.toString());
                        }
                        //添加店员
                        else if(mCheckedRole==1||mCheckedRole==2){
                            tvStoreName.setText(checkedList.get(0).getStoreName());
                            //过滤点相同店铺的情况
                            if(entryedStoreID!=null&&!entryedStoreID.equals(checkedList.get(0).getStoreID())) {
                                nextUsername = data.getStringExtra("nextusername");
                            }else{
                                nextUsername = "";
                            }
                        }

                        // 拼接所选门店的名称和ID
                        StringBuffer checkName = new StringBuffer();
                        StringBuffer ids = new StringBuffer();
                        String newname = "";
                        String newID = "";
                        if (checkedList != null && checkedList.size() > 0) {
                            for (int i = 0; i < checkedList.size(); i++) {
                                if (i == checkedList.size() - 1) {
                                    checkName.append(checkedList.get(i).getStoreName());
                                    ids.append(checkedList.get(i).getStoreID());
                                } else {
                                    checkName.append(checkedList.get(i).getStoreName() + ",");
                                    ids.append(checkedList.get(i).getStoreID() + ",");
                                }
                            }
                            newname = checkName.toString();
                            newID = ids.toString();
                            entryedStoreName = newname;
                            entryedStoreID = newID;
                        }
                    }
                }
                break;
            case REQUEST_CODE_ASSIGN_STORENAME:// 指派安装师承接店面
                // An empty or missing list leaves the earlier assign selection as it was.
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<StoreInfo> list = (ArrayList<StoreInfo>) data.getSerializableExtra("checkedList");
                    // The count is logged before the null check below; a result without
                    // "checkedList" logs a count of 0.
                    Log.i("lan", "获取的店铺数量    " + (list == null ? 0 : list.size()));

                    if (list != null && list.size() > 0) {
                        StringBuffer ids = new StringBuffer();
                        StringBuffer names = new StringBuffer();
                        // Each entry is prefixed with a comma and substring(1) drops the first
                        // one. For example, [S1, S2] builds ",S1,S2", which becomes "S1,S2".
                        for (StoreInfo info : list) {
                            ids.append(",");
                            ids.append(info.getStoreID());
                            names.append(",");
                            names.append(info.getStoreName());
                        }

                        mAssignStoreId = ids.substring(1);
                        mAssignStoreName = names.substring(1);

                        mTvStoreAssignName.setText(mAssignStoreName);
                        Log.i("lan", "获取的店铺数量    " + mAssignStoreId + "  " + mAssignStoreName);
                    }
                }
                break;
            case 10086:
                // The new number from UpdatePhoneActivity replaces the phone field only when the
                // "newPhone" extra is present.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String phone = data.getStringExtra("newPhone");
                        if (phone != null) {
                            etPhone.setText(phone);
                        }
                    }
                }
                break;
            case 1099:
                // RESULT_OK from PickPersonalActivity, opened from the user-list reply under code
                // 1099, closes this screen too.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Detaches the watcher that initView attached, so it stops reacting to text changes once
        // the activity is being destroyed.
        if(watcher!=null)
            etPhone.removeTextChangedListener(watcher);
        super.onDestroy();
    }
}
