/*
 * Shows the details of one meeting, fetched by the id passed in the intent extra "m_id". The
 * response callback fills in the title, the date range, the order number, the payment time, the
 * HTML content and a coloured status label. It also decides whether the receipt button appears and
 * what it says. The loaded meeting is kept in a field so that a tap on that button can open the
 * receipt form at the meeting's form URL. The back button and the receipt button share one onClick
 * handler, which tells them apart by view id.
 */
package com.obdafen.sc.scteacher.activity.aboutMineActivity;

import android.view.View;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;
import com.obdafen.sc.scteacher.model.MeetingListModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.ToastUtil;
import com.obdafen.sc.scteacher.view.TextHtmlView.HtmlTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 会议详情
 *
 */
public class MeetingDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays 0 when the intent is null or has no "m_id" extra, and that 0 is still sent to the
     * server.
     */
    private int m_id;
    private TextView meeting_title, meeting_time, meeting_state;
    private TextView meeting_sign_up, meeting_play;
    private TextView text_receipt;
    private View layout_btn_receipt;
    private HtmlTextView html_text;
    /**
     * Set on every response whose status_code is 0, even when the data is null; upMeetingState
     * reads the form URL from here.
     */
    private MeetingListModel meeting;
    /**
     * Holds the status of the last loaded meeting; the text and colour mapping is in the response
     * callback.
     */
    private int status;


    @Override
    protected void bindViews() {
        meeting_title = (TextView) findViewById(R.id.meeting_title);
        meeting_time = (TextView) findViewById(R.id.meeting_time);
        meeting_state = (TextView) findViewById(R.id.meeting_state);
        meeting_sign_up = (TextView) findViewById(R.id.meeting_sign_up);
        //缴费时间
        meeting_play = (TextView) findViewById(R.id.meeting_play);
        text_receipt = (TextView) findViewById(R.id.text_receipt);
        html_text = (HtmlTextView) findViewById(R.id.html_text);
        layout_btn_receipt = findViewById(R.id.layout_btn_receipt);

    }

    @Override
    protected void setListeners() {
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void initData() {

        if (getIntent() != null) {
            m_id = getIntent().getIntExtra("m_id", 0);
        }
        // The request runs asynchronously, so the views show their layout defaults until
        // onResponse fills them.
        Call<ResponseModel<MeetingListModel>> call = ApiClient.getInstance().getMeetingInfo(m_id);
        call.enqueue(new Callback<ResponseModel<MeetingListModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<MeetingListModel>> call, Response<ResponseModel<MeetingListModel>> response) {
                // Retrofit gives a null body for an unsuccessful HTTP reply, and that case is
                // reported with the network-problem message.
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else {
                    // Only status_code 0 counts as success; any other code leaves the screen
                    // unfilled and shows no message.
                    if (response.body().getStatus_code() == 0) {
                        meeting = response.body().getData();
                        if (meeting == null) {
                            // With no data, no view is filled and the receipt button gets no click
                            // listener.
                            return;
                        }
                        meeting_title.setText(meeting.getTitle());
                        // A start of "A" and an end of "B" are shown as "A - B".
                        meeting_time.setText(meeting.getStartdate() + " - " + meeting.getEnddate());
                        meeting_sign_up.setText("订单号：" + meeting.getOrder());
                        meeting_play.setText("支付时间：" + meeting.getPaydate());
                        html_text.setHtmlFromString(meeting.getContent(), false);
                        //1待参会 2已参会 3待回执 其他已回执
                        status = meeting.getStatus();
                        // Any status other than 1, 2 or 3, such as 0 or 5, falls to the last
                        // branch and shows as already replied, in the same red as status 3.
                        if (status == 1) {
                            meeting_state.setText("待参会");
                            meeting_state.setTextColor(getResources().getColor(R.color.color_blue));
                        } else if (status == 2) {
                            meeting_state.setText("已参会");
                            meeting_state.setTextColor(getResources().getColor(R.color.color_yellow_bc09));
                        } else if (status == 3) {
                            meeting_state.setText("待回执");
                            meeting_state.setTextColor(getResources().getColor(R.color.color_red_a26));
                        } else {
                            meeting_state.setText("已回执");
                            meeting_state.setTextColor(getResources().getColor(R.color.color_red_a26));
                        }

                        //是否需要回执
                        if (meeting.getNeed_reply()) {
                            layout_btn_receipt.setVisibility(View.VISIBLE);
                            if (meeting.getIs_reply()) {
                                text_receipt.setText("修改回执");
                            } else {
                                text_receipt.setText("填写回执");
                            }

                        } else {
                            layout_btn_receipt.setVisibility(View.GONE);
                        }
                        // The listener is attached only after data arrives, so a tap before
                        // loading finishes does nothing.
                        layout_btn_receipt.setOnClickListener(MeetingDetailsActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<MeetingListModel>> call, Throwable t) {
                ToastUtil.showToast(MeetingDetailsActivity.this, getString(R.string.check_net));
            }
        });

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_meeting_details;
    }

    @Override
    public void onClick(View v) {
        // The back view and the receipt layout both use this activity as their listener, so the
        // view id picks the action.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_btn_receipt:
                upMeetingState();
                break;
        }
    }

    /**
     * 填会议回执
     */
    private void upMeetingState() {
        // This relies on meeting being set, which also holds whenever the click listener was
        // attached.
        ActivityUtil.toMeetingReceiptActivity(this, meeting.getFormUrl());
    }
}
