/*
 * Evaluation detail screen whose setup only shows the error panel: initData passes the bound panel
 * and a listener to setShowError, and tapping the refresh hint shows a toast, with no reload.
 */
package com.obdafen.sc.scteacher.activity;

import android.view.View;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.utils.ToastUtil;

/**
 * 测评详情界面
 * 只需处理网络错误即可
 */

public class EvaluationDetailActivity extends BaseActivity {


    private View erro_page;

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ToastUtil.showToast(EvaluationDetailActivity.this,"刷新界面");
        }
    };

    @Override
    protected void bindViews() {
        // findView infers the View type from this field, so no cast is needed.
        erro_page = findView(R.id.evaluation_error_page);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
         setShowError(erro_page, listener);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_evaluation_detail;
    }
}
