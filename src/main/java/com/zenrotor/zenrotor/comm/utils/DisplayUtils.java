/*
 * Static UI helpers used across screens: they map role, payment and message-type codes to labels
 * and resources, attach compound drawables, check money input and build ranking lists. For a
 * ranking screen, setRankingTitleByType sets the header labels and setRankingValueByType fills the
 * rows. setRankingValueByType checks the server result, caches it under a per-user, per-period
 * key, then inflates one clickable row per entry, with setRankingImage choosing the rank icon.
 * loginOut clears session state in the cache, preferences, notifications and static fields, then
 * opens the login screen. The switched-user name is static state shared by the whole process.
 */
package com.zenrotor.zenrotor.comm.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequest;
import com.zenrotor.zenrotor.customer.SearchResultListActivity;
import com.zenrotor.zenrotor.login.LoginActivity;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.manager.SpUserManager;
import com.zenrotor.zenrotor.performance.IntegralDetailAcitvity;
import com.zenrotor.zenrotor.performance.PrefReceListActivity;
import com.zenrotor.zenrotor.performance.model.IntegralInfo;
import com.zenrotor.zenrotor.performance.model.IntergralResult;
import com.zenrotor.zenrotor.performance.model.PerformanceInfo;
import com.zenrotor.zenrotor.performance.model.PerformanceRankInfo;
import com.zenrotor.zenrotor.performance.model.PerformanceRankResult;
import com.zenrotor.zenrotor.performance.model.RecrankItemInfo;
import com.zenrotor.zenrotor.performance.model.RecrankResult;
import com.zenrotor.zenrotor.performance.model.SignRankingItemInfo;
import com.zenrotor.zenrotor.performance.model.SignRankingResult;

import java.util.ArrayList;

public class DisplayUtils {
    /**
     * Affair kind codes 0 to 9. The ranking rows below always send AFFAIR_TYPE_AFTERSALE (4) as
     * the "orderType" extra, whatever the ranking type.
     */
    public static final int AFFAIR_TYPE_INTENTION = 0;
    public static final int AFFAIR_TYPE_ORDER = 1;
    public static final int AFFAIR_TYPE_RECE = 2;
    public static final int AFFAIR_TYPE_INSTALL = 3;
    public static final int AFFAIR_TYPE_AFTERSALE = 4;
    public static final int AFFAIR_TYPE_FOLLOW = 5;
    public static final int AFFAIR_TYPE_AFTERSALE_PREINSTALL = 6;
    public static final int AFFAIR_TYPE_AFTERSALE_PREAFTERSALE = 7;
    public static final int AFFAIR_TYPE_AFTERSALE_PREINSTALL_TIME = 8;
    public static final int AFFAIR_TYPE_AFTERSALE_PREAFTERSALE_TIME = 9;
    //最大金额长度
    public static final int MAX_MONEY_LENGTH = 8;

    /**
     * Store input uses the same 8-character limit as money amounts.
     */
    public static final int MAX_STORE_LENGTH = MAX_MONEY_LENGTH;

    /**
     * Static, so one value is shared by the whole process. The empty string means no other user
     * has been switched in.
     */
    public static String sAnotherUserName = "";
    /**
     * Values for the type argument of setRankingValueByType and setRankingTitleByType. Both
     * methods must get the same value so that the headers match the rows.
     */
    public static final int RANKING_TYPE_BOSS_ORDER = 0;
    public static final int RANKING_TYPE_BOSS_RECE = 1;
    public static final int RANKING_TYPE_BOSS_FINISHED = 2;
    public static final int RANKING_TYPE_BOSS_INTEGRAL = 3;


    /**
     * Static slots shared by all callers. Nothing in this class assigns or reads them.
     */
    public static WindowManager sWindowManager;
    public static View sPhonePromptView;

    //用户被切换
    public static final void setAnotherUserName(String pAnotherUserName) {
        // Passing null or "" makes isAnotherUserNameExist return false.
        sAnotherUserName = pAnotherUserName;
    }

    public static final String getsAnotherUserName() {
        // Returns the stored value as is, so it can be null if null was set.
        return sAnotherUserName;
    }


    public static final boolean isAnotherUserNameExist() {
        // TextUtils.isEmpty treats both null and "" as absent.
        return !TextUtils.isEmpty(sAnotherUserName);
    }


    /**
     * A resId of -1 clears all four compound drawables. Otherwise position picks the side: 0 left,
     * 1 top, 2 right, 3 bottom. Any other position leaves the TextView unchanged. The -1 case
     * matches the value the getResIdBy*Pay methods return for an unknown type.
     */
    public static void setPaddingDrawable(Context context, TextView textView, int resId, int position) {
        if (-1 != resId) {
            Drawable drawable = context.getResources().getDrawable(resId);
            // setCompoundDrawables draws nothing unless bounds are set, so bounds are set to the
            // drawable's minimum size here.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (position == 0) {
                textView.setCompoundDrawables(drawable, null, null, null);
            } else if (position == 1) {
                textView.setCompoundDrawables(null, drawable, null, null);
            } else if (position == 2) {
                textView.setCompoundDrawables(null, null, drawable, null);
            } else if (position == 3) {
                textView.setCompoundDrawables(null, null, null, drawable);
            }
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }

    }

    public static void setPaddingLeftRightDrawable(Context context, TextView textView, int leftId, int rightId) {
        // Both ids must be real. If either one is -1, all four sides are cleared rather than
        // setting just one side.
        if (-1 != leftId && -1 != rightId) {
            Drawable drawable = context.getResources().getDrawable(leftId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            Drawable drawableRight = context.getResources().getDrawable(rightId);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, drawableRight, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }

    }

    /**
     * Keeps runs of consecutive items with the same year in their place, but reverses the order
     * inside each run. It compares each item only with the one just before it. For years [2019,
     * 2019, 2019, 2018] as A, B, C, D, the steps give [A], then [B, A], then [C, B, A], then [C,
     * B, A, D]. An empty list gives an empty list. A year that is not numeric makes
     * Integer.parseInt throw.
     */
    public static ArrayList<PerformanceInfo> sortPerformance(ArrayList<PerformanceInfo> listData) {
        ArrayList<PerformanceInfo> tmpList = new ArrayList<>();
        // The index in tmpList where the current year run starts. When a new run begins, tmpList
        // holds exactly i items, so i is also the run's start position in tmpList.
        int indexOfYear = 0;
        for (int i = 0; i < listData.size(); i++) {
            if (i == 0) {
                tmpList.add(listData.get(i));
            } else {
                if (Integer.parseInt(listData.get(i).getYear()) == Integer.parseInt(listData.get(i - 1).getYear())) {
                    // Inserting at the start of the run is what reverses the items within each
                    // year.
                    tmpList.add(indexOfYear, listData.get(i));
                } else {
                    Log.d("qkx", "indexOfYear = " + i);
                    tmpList.add(listData.get(i));
                    indexOfYear = i;
                }
            }

        }
        return tmpList;
    }

    /**
     * The type must agree with the class of object. If it doesn't, the method returns before
     * touching the layout or the progress dialog. year and month must parse as integers when a row
     * is clicked, because the click handlers call Integer.parseInt on them. isCache is true when
     * object was read back from ACache, which stops the result being written again.
     */
    public static void setRankingValueByType(final BaseFragment fragment, int type, LinearLayout destinationLayout, Object object,
                                             final String storeID, final String year, final String month, final String storeName, final String clientID, final String strtime, final String endTime, boolean isCache, UserInfo userInfo) {
        // The number of rows to build. It is set only by the branch whose type and class both
        // match.
        int size = 0;
        if (type == RANKING_TYPE_BOSS_ORDER && object instanceof SignRankingResult) {
            fragment.dismissProgressDialog();

            final SignRankingResult signRankingResult = (SignRankingResult) object;
            // A failed result shows its error message as a toast and returns. The existing rows
            // stay on screen.
            if (!fragment.verResult(signRankingResult)) {
                CustomToastUtils.getInstance().showToast(BMapManager.getContext(), signRankingResult.getErrmsg());
                return;
            }
            size = signRankingResult.getData().size();
            // The cache key joins a prefix, the username, year, month and storeID with no
            // separators. For example, user "a", year 2020, month 1 and store 5 give the key
            // "...RANKING" followed by "a202015". A result is written only when it was not loaded
            // from the cache and a user is known.
            if (!isCache && null != userInfo) {
                ACache.get(fragment.getActivity())
                        .put("CACHE_PREF_SIGNORDER_RANKING" + userInfo.getUsername() + year + month + storeID, signRankingResult);
            }
        } else if (type == RANKING_TYPE_BOSS_RECE && object instanceof RecrankResult) {
            fragment.dismissProgressDialog();
            final RecrankResult recrankResult = (RecrankResult) object;
            if (!fragment.verResult(recrankResult)) {
                CustomToastUtils.getInstance().showToast(BMapManager.getContext(), recrankResult.getErrmsg());
                return;
            }
            size = recrankResult.getData().size();
            if (!isCache && null != userInfo) {
                ACache.get(fragment.getActivity())
                        .put("CACHE_PREF_RECEIVER_RANKING" + userInfo.getUsername() + year + month + storeID, recrankResult);
            }

        } else if (type == RANKING_TYPE_BOSS_FINISHED && object instanceof PerformanceRankResult) {
            fragment.dismissProgressDialog();
            final PerformanceRankResult performanceRankResult = (PerformanceRankResult) object;
            if (!fragment.verResult(performanceRankResult)) {
                CustomToastUtils.getInstance().showToast(BMapManager.getContext(), performanceRankResult.getErrmsg());
                return;
            }
            size = performanceRankResult.getData().size();
            if (!isCache && null != userInfo) {
                ACache.get(fragment.getActivity())
                        .put("CACHE_PREF_COMPLETE_RANKING" + userInfo.getUsername() + year + month + storeID, performanceRankResult);
            }
        } else if (type == RANKING_TYPE_BOSS_INTEGRAL && object instanceof IntergralResult) {
            fragment.dismissProgressDialog();
            final IntergralResult intergralResult = (IntergralResult) object;
            if (!fragment.verResult(intergralResult)) {
                CustomToastUtils.getInstance().showToast(BMapManager.getContext(), intergralResult.getErrmsg());
                return;
            }
            size = intergralResult.getData().size();
            if (!isCache && null != userInfo) {
                ACache.get(fragment.getActivity())
                        .put("CACHE_PREF_INTEGRAL_RANKING" + userInfo.getUsername() + year + month + storeID, intergralResult);
            }

        } else {
            return;
        }
        // Old rows are removed only after the result has passed its checks.
        destinationLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            // Inflated with a null parent, so the root's layout params from the XML are dropped.
            // addView below gives the row the layout's default params instead.
            final View itemView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_ranking_item, null);
            ImageView ivRanking = (ImageView) itemView.findViewById(R.id.ivRanking);
            TextView tvRankingValue = (TextView) itemView.findViewById(R.id.tvRankingValue);
            TextView tvNameValue = (TextView) itemView.findViewById(R.id.tvNameValue);
            TextView tvOrderNumValue = (TextView) itemView.findViewById(R.id.tvOrderNumValue);
            TextView tvAmountValue = (TextView) itemView.findViewById(R.id.tvAmountValue);
            ImageView ivArrow = (ImageView) itemView.findViewById(R.id.ivArrow);
            // i + 1 is added first and then turned into a string, so the first row shows "1", not
            // "01".
            tvRankingValue.setText(i + 1 + "");
            setRankingImage(i, ivRanking);

            switch (type) {
                case RANKING_TYPE_BOSS_ORDER:
                    // The cast is safe here because the branch above has already matched this type
                    // to SignRankingResult. The same holds for the casts in the other cases.
                    final SignRankingItemInfo signRankingItemInfo = ((SignRankingResult) object).getData().

                            get(i);
                    tvNameValue.setText(signRankingItemInfo.getPrename());
                    // Order count and money are put into the string resources as text, so the
                    // resources decide how units are shown.
                    tvOrderNumValue.setText(fragment.getString(R.string.today_pref_dan, signRankingItemInfo.getOrderNum() + ""));
                    tvAmountValue.setText(fragment.getString(R.string.today_pref_yuan, signRankingItemInfo.getOrdMoney() + ""));
                    ivArrow.setVisibility(View.VISIBLE);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click opens the detail page for role 0 or role 5, or when
                            // checkOrderType is non-zero. The same test is used in every ranking
                            // branch.
                            if (SpUserManager.getInstance().getUserRoles() == 0 ||
                                    SpUserManager.getInstance().getUserRoles() == 5 ||
                                    SpUserManager.getInstance().getCheckOrderType() != 0) {
                                Intent intent = new Intent(fragment.getActivity(), SearchResultListActivity.class);
                                intent.putExtra("storeID", storeID);
                                intent.putExtra("storeName", storeName);
                                intent.putExtra("clientID", clientID);
                                // The sign-order row opens the search list with the fixed
                                // after-sale order type and the signOrder flag. The receipt and
                                // finished rows use personPerformance instead.
                                intent.putExtra("orderType", AFFAIR_TYPE_AFTERSALE);
                                // Parsed only at click time, so a month like "03" becomes 3 in the
                                // extra.
                                intent.putExtra("year", Integer.parseInt(year));
                                intent.putExtra("month", Integer.parseInt(month));
                                intent.putExtra("titleName", signRankingItemInfo.getPrename());
                                intent.putExtra("preusername", signRankingItemInfo.getPreusername());
                                intent.putExtra("signOrder", true);
                                intent.putExtra("strtime", strtime);
                                intent.putExtra("endtime", endTime);
                                fragment.getActivity().startActivity(intent);
                            }

                        }
                    });
                    break;
                case RANKING_TYPE_BOSS_RECE:
                    final RecrankItemInfo recrankItemInfo = ((RecrankResult) object).getData().

                            get(i);
                    tvNameValue.setText(recrankItemInfo.getPrename());
                    // Receipt rankings have no order count, so that column is hidden.
                    // setRankingTitleByType hides the matching header.
                    tvOrderNumValue.setVisibility(View.GONE);
                    tvAmountValue.setText(fragment.getString(R.string.today_pref_yuan, recrankItemInfo.getAmountMoney() + ""));
                    ivArrow.setVisibility(View.VISIBLE);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SpUserManager.getInstance().getUserRoles() == 0 ||
                                    SpUserManager.getInstance().getUserRoles() == 5 ||
                                    SpUserManager.getInstance().getCheckOrderType() != 0) {
                                // Receipt rows open PrefReceListActivity instead of the search
                                // list.
                                Intent intent = new Intent(fragment.getActivity(), PrefReceListActivity.class);
                                intent.putExtra("storeID", storeID);
                                intent.putExtra("storeName", storeName);
                                intent.putExtra("clientID", clientID);
                                intent.putExtra("orderType", AFFAIR_TYPE_AFTERSALE);
                                intent.putExtra("year", Integer.parseInt(year));
                                intent.putExtra("month", Integer.parseInt(month));
                                intent.putExtra("titleName", recrankItemInfo.getPrename());
                                intent.putExtra("preusername", recrankItemInfo.getPreusername());
                                intent.putExtra("personPerformance", true);
                                intent.putExtra("strtime", strtime);
                                intent.putExtra("endtime", endTime);
                                fragment.getActivity().startActivity(intent);
                            }
                        }
                    });
                    break;
                case RANKING_TYPE_BOSS_FINISHED:
                    final PerformanceRankInfo performanceRankInfo = ((PerformanceRankResult) object).
                            getData().get(i);
                    tvNameValue.setText(performanceRankInfo.getPrename());
                    tvOrderNumValue.setText(fragment.getString(R.string.today_pref_dan, performanceRankInfo.getOrderNum() + ""));
                    tvAmountValue.setText(fragment.getString(R.string.today_pref_yuan, performanceRankInfo.getTotalMoney() + ""));
                    ivArrow.setVisibility(View.VISIBLE);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SpUserManager.getInstance().getUserRoles() == 0 ||
                                    SpUserManager.getInstance().getUserRoles() == 5 ||
                                    SpUserManager.getInstance().getCheckOrderType() != 0) {
                                Intent intent = new Intent(fragment.getActivity(), SearchResultListActivity.class);
                                intent.putExtra("storeID", storeID);
                                intent.putExtra("storeName", storeName);
                                intent.putExtra("clientID", clientID);
                                intent.putExtra("orderType", AFFAIR_TYPE_AFTERSALE);
                                intent.putExtra("year", Integer.parseInt(year));
                                intent.putExtra("month", Integer.parseInt(month));
                                intent.putExtra("titleName", performanceRankInfo.getPrename());
                                intent.putExtra("preusername", performanceRankInfo.getPreusername());
                                intent.putExtra("personPerformance", true);
                                intent.putExtra("strtime", strtime);
                                intent.putExtra("endtime", endTime);
                                // Only finished-order rows add fromFinished. This is how the
                                // search list tells them apart from sign-order rows.
                                intent.putExtra("fromFinished", true);
                                fragment.getActivity().startActivity(intent);
                            }
                        }
                    });
                    break;
                case RANKING_TYPE_BOSS_INTEGRAL:
                    // Points rows show the real name and a points total, using the today_pref_fen
                    // resource. The click sends the member's username instead of preusername, plus
                    // no store name or client ID.
                    final IntegralInfo integralInfo = ((IntergralResult) object).getData().

                            get(i);
                    tvNameValue.setText(integralInfo.getRealName());
                    tvOrderNumValue.setVisibility(View.GONE);
                    tvAmountValue.setText(fragment.getString(R.string.today_pref_fen, integralInfo.getTotals() + ""));
                    ivArrow.setVisibility(View.VISIBLE);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SpUserManager.getInstance().getUserRoles() == 0 ||
                                    SpUserManager.getInstance().getUserRoles() == 5 ||
                                    SpUserManager.getInstance().getCheckOrderType() != 0) {
                                Intent intent = new Intent(fragment.getActivity(), IntegralDetailAcitvity.class);
                                intent.putExtra("storeID", storeID);
                                intent.putExtra("username", integralInfo.getUsername());
                                intent.putExtra("year", Integer.parseInt(year));
                                intent.putExtra("month", Integer.parseInt(month));
                                intent.putExtra("titleName", integralInfo.getRealName());
                                intent.putExtra("strtime", strtime);
                                intent.putExtra("endtime", endTime);
                                fragment.getActivity().startActivity(intent);
                            }
                        }
                    });
                    break;
            }

            // The row is added even when the click check would block navigation. In that case the
            // arrow still shows but tapping does nothing.
            destinationLayout.addView(itemView);

        }
    }

    //设置名次图标
    public static void setRankingImage(int index, ImageView imageView) {
        // Every place from fourth down shares the default icon. Only indexes 0, 1 and 2 get their
        // own icons. The icon is set as the background, not the image source.
        int id = R.mipmap.icon_ranking_4;
        switch (index) {
            case 0:
                id = R.mipmap.icon_ranking_1;
                break;
            case 1:
                id = R.mipmap.icon_ranking_2;
                break;
            case 2:
                id = R.mipmap.icon_ranking_3;
                break;
            default:
                break;
        }
        imageView.setBackgroundResource(id);
    }


    //设置老板排名布局的标题
    public static void setRankingTitleByType(int type, TextView tvOrderNumValue, TextView tvAmountValue,
                                             TextView tvSignOrderTitle, TextView tvSignOrderValue) {
        // The sign-order type keeps the layout's default headers. The receipt and points types
        // hide tvSignOrderTitle to match the hidden order-count column in the rows. The header
        // value is set to receipt amount, order amount or points for the receipt, finished and
        // points types.
        switch (type) {
            case RANKING_TYPE_BOSS_ORDER:
                break;
            case RANKING_TYPE_BOSS_RECE:
                tvSignOrderTitle.setVisibility(View.GONE);
                tvSignOrderValue.setText("收款金额");
                break;
            case RANKING_TYPE_BOSS_FINISHED:
                tvSignOrderValue.setText("订单金额");
                break;
            case RANKING_TYPE_BOSS_INTEGRAL:
                tvSignOrderTitle.setVisibility(View.GONE);
                tvSignOrderValue.setText("积分");
                break;
            default:
                break;
        }
    }

    /**
     * Returns a centred grey TextView for an empty list. Its gravity only takes effect when it is
     * added to a FrameLayout, because the params are FrameLayout params. The text size 16 is in
     * sp, the default unit of setTextSize.
     */
    public static View createlistEmptyView(Context context, String str) {
        TextView textView = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setText(str);
        textView.setTextSize(16);
        textView.setTextColor(context.getResources().getColor(R.color.ui_fieldNameColor));
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    public static boolean verifyMoney(Context context, EditText editText) {
        // Counts every character, including the decimal point. "12345.67" (8 characters) passes,
        // but "123456789" (9 characters) fails with a toast. Empty input always passes.
        if (!TextUtils.isEmpty(editText.getText()) && editText.getText().length() > MAX_MONEY_LENGTH) {
            CustomToastUtils.getInstance().showToast(context, "金额不能超过" + MAX_MONEY_LENGTH + "位！");
            return false;
        }
        return true;
    }

    public static String getPost(UserInfo userInfo) {
        // Uses the user's own isAdmin flag, so a role-0 admin shows as super administrator.
        return getPost(userInfo.getRole(), userInfo.getIsAdmin());
    }

    public static String getPost(int roleType) {
        // Passes isAdmin 0, so role 0 always maps to boss through this overload.
        return getPost(roleType, 0);
    }

    /**
     * Roles 0 to 5 map to boss (or super administrator when isAdmin is exactly 1), store manager,
     * clerk, after-sale installer, designer and manager. Any other role gives "".
     */
    public static String getPost(int roleType, int isAdmin) {
        switch (roleType) {
            case 0:
                if (isAdmin == 1)
                    return "超级管理员";
                else
                    return "老板";
            case 1:
                return "店长";
            case 2:
                return "店员";
            case 3:
                return "售后安装员";
            case 4:
                return "设计师";
            case 5:
                return "经理";
            default:
                return "";
        }
    }

    public static int getResIdByRole(int level) {
        // Returns the same grey rounded-button drawable for every level.
        return R.drawable.bg_button_corners_1dp_gary;
    }


    public static void loginOut(Context context) {
        //退出登录
        try {
            ACache.get(context).remove("CACHE_RECEIVER_TYPE");
            ACache.get(context).remove("CACHE_REFUND_TYPE");
            ACache.get(context).remove("CACHE_LOGIN_INFO");
            ACache.get(context).remove("CACHE_LOGIN_CLIENT_INFO");
            // The store-specific keys are removed only when saved user info exists. The store ID
            // is read before the login objects are cleared below.
            if (ObjectSaveUtil.getUserInfo(context) != null) {
                ACache.get(context).remove("CACHE_STORE_LABEL" +
                        ObjectSaveUtil.getUserInfo(context).getStoreID());
                ACache.get(context).remove("CACHE_STORE_FOLLOW_TYPE" +
                        ObjectSaveUtil.getUserInfo(context).getStoreID());
            }
            SharedPreferences statusSp = context.getSharedPreferences("zenrotor_status",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor statusEditor = statusSp.edit();
            // The date prefs are overwritten with empty strings rather than removed. apply()
            // writes them to disk in the background.
            statusEditor.putString("pref_ranking_start_date", "");
            statusEditor.putString("pref_ranking_end_date", "");
            statusEditor.putString("union_owner_start_date", "");
            statusEditor.putString("union_owner_end_date", "");
            statusEditor.apply();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                    .NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            // Clears both the saved login objects and the in-memory statics. After this,
            // HttpRequest sees role -1 and an empty user name.
            ObjectSaveUtil.saveObject(context, "CACHE_LOGIN_INFO", null);
            ObjectSaveUtil.saveObject(context, "CACHE_LOGIN_CLIENT_INFO", null);
            HttpRequest.sRole = -1;
            HttpRequest.sUserName = "";
            ObjectSaveUtil.userInfo = null;
            ObjectSaveUtil.clientInfo = null;
            // Opened last, after all session state has been reset.
            context.startActivity(new Intent(context, LoginActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payment types 0 to 5 map to cash, WeChat, Alipay, POS, bank and other. Any other type
     * returns -1, which setPaddingDrawable treats as clearing the drawables. The two methods below
     * follow the same mapping for their big and circle icons.
     */
    public static int getResIdByPay(int type) {
        int resId = -1;
        if (type == 0) {
            resId = R.mipmap.ic_cash;
        } else if (type == 1) {
            resId = R.mipmap.ic_wechat;
        } else if (type == 2) {
            resId = R.mipmap.ic_alipay;
        } else if (type == 3) {
            resId = R.mipmap.ic_pos;
        } else if (type == 4) {
            resId = R.mipmap.ic_bank;
        } else if (type == 5) {
            resId = R.mipmap.ic_other;
        }
        return resId;
    }

    /**
     * Same type mapping as getResIdByPay, but with the big icons. An unknown type returns -1.
     */
    public static int getBigResIdByPay(int type) {
        int resId = -1;
        if (type == 0) {
            resId = R.mipmap.ic_cash_big;
        } else if (type == 1) {
            resId = R.mipmap.ic_wechat_big;
        } else if (type == 2) {
            resId = R.mipmap.ic_alipay_big;
        } else if (type == 3) {
            resId = R.mipmap.ic_pos_big;
        } else if (type == 4) {
            resId = R.mipmap.ic_bank_big;
        } else if (type == 5) {
            resId = R.mipmap.ic_other_big;
        }
        return resId;
    }

    /**
     * Same type mapping again, with the big circular icons. An unknown type returns -1.
     */
    public static int getBigCircleResIdByPay(int type) {
        int resId = -1;
        if (type == 0) {
            resId = R.mipmap.ic_cash_circle_big;
        } else if (type == 1) {
            resId = R.mipmap.ic_wechat_circle_big;
        } else if (type == 2) {
            resId = R.mipmap.ic_alipay_circle_big;
        } else if (type == 3) {
            resId = R.mipmap.ic_pos_circle_big;
        } else if (type == 4) {
            resId = R.mipmap.ic_bank_circle_big;
        } else if (type == 5) {
            resId = R.mipmap.ic_other_circle_big;
        }
        return resId;
    }

    /**
     * Returns a colour resource id for the role. Role 0 uses the boss colour only when isAdmin is
     * 0. Any other isAdmin value picks the super-admin colour. So isAdmin 2 gives the super-admin
     * colour here, while getPost shows boss for it. Unknown roles return -1.
     */
    public static int getPersonerBgbyRole(int role, int isAdmin) {
        int colorId = -1;
        switch (role) {
            case 0:
                if (isAdmin == 0) {
                    colorId = R.color.ui_personer_bg_boss;
                } else {
                    colorId = R.color.ui_personer_bg_sp;
                }
                break;
            case 1:
                colorId = R.color.ui_personer_bg_sm;
                break;
            case 2:
                colorId = R.color.ui_personer_bg_staff;
                break;
            case 3:
                colorId = R.color.ui_personer_bg_as;
                break;
            case 4:
                colorId = R.color.ui_personer_bg_ds;
                break;
            case 5:
                colorId = R.color.ui_personer_bg_m;
                break;
            default:
                colorId = -1;
                break;
        }
        return colorId;
    }

    public static int getColorbyMsgType(int type) {
        // Types 0 to 9 cycle through three backgrounds by their remainder when divided by 3.
        // Remainder 0 gives blue, 1 gives light blue and 2 gives yellow. For example, type 7 gives
        // light blue and type 9 gives blue. Types outside 0 to 9 keep the light-blue default.
        int resID = R.drawable.bg_msg_lightblue;
        switch (type) {
            case 0:
            case 3:
            case 6:
            case 9:
                resID = R.drawable.bg_msg_blue;
                break;
            case 1:
            case 4:
            case 7:
                resID = R.drawable.bg_msg_lightblue;
                break;
            case 2:
            case 5:
            case 8:
                resID = R.drawable.bg_msg_yellow;
                break;
            default:
                break;
        }
        return resID;
    }


}
