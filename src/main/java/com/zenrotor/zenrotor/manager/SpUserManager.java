/*
 * Keeps a few user settings in an MMKV store with ID "UserInfo", reached through one lazily
 * created shared instance. init must run before any getter or setter, because mmkv stays null
 * until then. Role and order-check type are stored as ints; the assign and stock-manager flags
 * arrive as ints and are stored as booleans.
 */
package com.zenrotor.zenrotor.manager;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;

public class SpUserManager {
    private static SpUserManager mInstance;
    private Context mContext;
    private MMKV mmkv;

    /**
     * The class-level lock ensures that concurrent first calls create only one instance.
     */
    public static SpUserManager getInstance() {
        synchronized (SpUserManager.class) {
            if (mInstance == null) {
                mInstance = new SpUserManager();
            }
        }

        return mInstance;
    }

    public void init(Context context){
        mContext = context;
        String dir = MMKV.initialize(context);
        // The first initialize returns the storage directory, which this second call reuses while
        // supplying a loader that loads native libraries through ReLinker.
        MMKV.initialize(dir,
                new MMKV.LibLoader()
                {
                    @Override
                    public void loadLibrary(String library)
                    {
                        // 通过 ReLinker 加载 so 库
                        ReLinker.loadLibrary(mContext, library);
                    }
                });
        mmkv = MMKV.mmkvWithID("UserInfo", 1);
    }

    public void setUserRoles(int userRoles) {
        mmkv.encode("user_roles", userRoles);
    }

   public int getUserRoles(){
        // Returns 2 when no role has been saved yet.
        return mmkv.getInt("user_roles",2);
    }


    public void setCheckOrderType(int checkOrderType) {
        mmkv.encode("check_order_type", checkOrderType);
    }

    public int getCheckOrderType(){
        return mmkv.getInt("check_order_type",0);
    }

    public void saveAssign(int isAssign){
        // Only an input of exactly 1 stores true; 0, 2 or any other value stores false.
        mmkv.encode("is_assign",isAssign == 1);
    }

    public boolean isAssign(){
       return mmkv.decodeBool("is_assign",false);
    }

    public void saveStockManager(int isStockManager){
        mmkv.encode("is_stock_manager",isStockManager ==1);
    }

    public boolean isStockManager(){
        return mmkv.decodeBool("is_stock_manager",false);
    }


}
