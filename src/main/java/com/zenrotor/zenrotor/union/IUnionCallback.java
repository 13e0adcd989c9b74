/*
 * Declares four callbacks: a create notice, a fragment update with a refresh flag, a detail result
 * with position, and a title update.
 */
package com.zenrotor.zenrotor.union;

import com.zenrotor.zenrotor.union.model.DetailUnionResult;
import com.zenrotor.zenrotor.union.model.MyUnionListResult;

public interface IUnionCallback {
    void noticeCreate();

    void updateFragment(boolean isRefresh);

    void setUnionResult(DetailUnionResult mResult, int pos);

    void updateTitle(MyUnionListResult result);
}
