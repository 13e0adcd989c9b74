/*
 * Shows the brand's share-record list for one union activity, with a one-line summary of orders,
 * signed orders and rate. initView reads the arguments, binds the adapter and sends the first
 * request through HttpRequestUnion.brandMonoRate. The reply comes back as an event in
 * onEventMainThread, which keeps only the result type that matches isToMe and hands it to
 * dispatchEvt. dispatchEvt either replaces or extends the shared data list depending on isRefresh,
 * which each request path sets or reuses before the call.
 */
package com.zenrotor.zenrotor.union;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.union.adapter.BrandRecordAdapter;
import com.zenrotor.zenrotor.union.model.BrandMonoRateItem;
import com.zenrotor.zenrotor.union.model.BrandMonoRateResult;
import com.zenrotor.zenrotor.union.model.BrandMonoRateResult1;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_brand_record)
public class BrandRecordFragment extends BaseFragment {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;
    @ViewInject(R.id.tvBrandTotal)
    private TextView tvBrandTotal;

    private BrandRecordAdapter adapter;

    private ArrayList<BrandMonoRateItem> data = new ArrayList<>();
    /**
     * true means the next response replaces the list; false means it is appended as a further
     * page.
     */
    private boolean isRefresh = true;

    private String unionID;
    private String activityID;
    private String brandID;


    //true代表自己是品牌方
    private boolean isToMe = false;


    @Override
    public void initView() {
        // Only an int argument of exactly 1 turns on the brand-side view; a missing key defaults
        // to 0.
        isToMe = getArguments().getInt("isToMe",0)==1?true:false;
        unionID = getArguments().getString("unionID");
        activityID = getArguments().getString("activityID");
        brandID = getArguments().getString("brandID");
        adapter = new BrandRecordAdapter(getActivity(),data);
        listView.setAdapter(adapter);
        // The adapter reads this when it draws rows, so it is set right after binding and before
        // any data arrives.
        adapter.setIsToMe(isToMe);

        // With pulling disabled, gestures do not trigger the listener below while this mode
        // stands; loads come from initView and requestDataSlient.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                requestData();
            }
        });

        showProgressDialog(R.string.loadingMsg);
        isRefresh = true;
        requestData();
    }


    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        // Each side takes only its own result class: the partner side uses BrandMonoRateResult and
        // the brand side uses BrandMonoRateResult1. The other type is ignored, so a reply meant
        // for the other view is never shown here.
        if (object instanceof BrandMonoRateResult) {
            if(isToMe){
                return;
            }
            dispatchEvt((BrandMonoRateResult) object);
        }else if(object instanceof BrandMonoRateResult1){
            if(!isToMe){
                return;
            }
            BrandMonoRateResult1 result = (BrandMonoRateResult1) object;
            // Copies data, error code and message into a BrandMonoRateResult so that dispatchEvt
            // handles both sides with one code path.
            BrandMonoRateResult result1 = new BrandMonoRateResult();
            result1.setData(result.getData());
            result1.setErrcode(result.getErrcode());
            result1.setErrmsg(result.getErrmsg());
            dispatchEvt(result1);
        }


    }

    private void dispatchEvt(BrandMonoRateResult result) {
        if (null != listView) {
            // Ends the refresh animation and the progress dialog first, so both close on success
            // and on error.
            listView.onRefreshComplete();
        }
        dismissProgressDialog();
        if (verResult(result)) {
            if (isRefresh) {
                // A fresh load drops the old rows, and the empty view replaces the list when this
                // response has no items.
                data.clear();
                if (result.getData().size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    tvEmptyView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    tvEmptyView.setVisibility(View.VISIBLE);
                }
            }else{
                if(result.getData().size()==0){
                    CustomToastUtils.getInstance().showToast(getActivity(), getString(R.string.no_more_data));
                }
            }
            // Sums only this response's items, not rows already held in data. Example: items with
            // total 5 and 3 and number 2 and 1 give total 8 and number 3. The rate is (3/8)*100 =
            // 37.5, which is truncated to 37.
            int total = 0,number = 0,rate = 0;
            for(int i = 0;i < result.getData().size();i++){
                total+=result.getData().get(i).getTotal();
                number+=result.getData().get(i).getNumber();
            }
            // With no orders the rate stays 0 instead of dividing by zero.
            if(total!=0){
                rate = (int) (((float)number/(float)total)*100);
            }
            if(isToMe){
                tvBrandTotal.setText("被联盟分享"+ total +"单，成功签单"+number+"单，成单率"+rate+"%");
            }else{
                tvBrandTotal.setText("共给联盟推"+ total +"单，成功签单"+number+"单，成单率"+rate+"%");
            }
            data.addAll(result.getData());
            adapter.notifyDataSetChanged();
        } else {
            CustomToastUtils.getInstance().showToast(getContext(), result.getErrmsg());
        }
    }

    private void requestData() {
        // The last argument is 0 for the brand side and 1 otherwise, the same mapping that
        // requestDataSlient uses.
        HttpRequestUnion.brandMonoRate(getActivity(),unionID,activityID,brandID,isToMe?0:1);
    }

    /**
     * Public reload that can skip the progress dialog. It keeps the current isRefresh, which
     * initView left true, so the reply replaces the list unless a pull-up load changed the flag.
     */
    public void requestDataSlient(boolean showProgress){
        if(showProgress){
            showProgressDialog(R.string.loadingMsg);
        }
        HttpRequestUnion.brandMonoRate(getActivity(),unionID,activityID,brandID,isToMe?0:1);
    }

    @Override
    public void onClick(View v) {

    }


}
