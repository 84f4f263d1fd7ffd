/*
 * Shows one member-zone tab chosen by the "page" argument, which getInstance sets. Tab 3 shows a
 * single unpaged VIP resource list, and every other tab shows a paged information list whose rows
 * open a web page. initData picks the branch, shows rows cached under "memberzone" plus the tab
 * number when there are any, and otherwise loads them from the network. It also wires the click
 * and scroll listeners for the information branch, so setListeners has nothing to do. The page,
 * isLoading and list fields are shared by the scroll handler, the retry listener and the
 * asynchronous callbacks, and tab 4 asks the server for category 3.
 */
package com.obdafen.sc.scteacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;
import com.obdafen.sc.scteacher.adapter.MeMberZoneAdapter;
import com.obdafen.sc.scteacher.adapter.MemberZoneVIPAdapter;
import com.obdafen.sc.scteacher.db.DataDaoUtil;
import com.obdafen.sc.scteacher.model.MemberResourcesModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberZoneFragment extends BaseFragment {
    private ListView mListView;
    private MemberZoneVIPAdapter memberZoneVIPAdapter;
    private MeMberZoneAdapter meMberZoneAdapter;
    /**
     * Category id sent with information requests. It equals the tab number, except that initData
     * turns tab 4 into 3.
     */
    private int tabPage = 1;
    /**
     * Next information page to ask for. It rises only after a non-empty page arrives, so failures
     * need no rollback.
     */
    private int page = 1;
    /**
     * Original tab number, kept for cache keys, so tabs 3 and 4 never share a cache entry, and
     * for the retry's choice between the VIP and the information list.
     */
    private int originalTabPage = 1;
    private View error_page;
    private List<MemberResourcesModel> vipList = new ArrayList<>();
    private List<MemberResourcesModel.DataBean> list = new ArrayList<>();
    /**
     * Set once cached rows are shown and never cleared in this class, so a tab opened from cache
     * does not page further.
     */
    private boolean isLocal = false;
    /**
     * True while an information page request is pending, so another scroll stop does not ask
     * for it again.
     */
    private boolean isLoading;
    /**
     * Latest VIP request, replaced on each retry.
     */
    private Call<ResponseModel<List<MemberResourcesModel>>> vipListCall;

    /**
     * The tab number goes into the arguments so it survives the system recreating the fragment.
     */
    public static MemberZoneFragment getInstance(int page) {
        MemberZoneFragment memberZoneFragment = new MemberZoneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        memberZoneFragment.setArguments(bundle);
        return memberZoneFragment;
    }

    @Override
    public View rootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_member_zone, null);
    }

    @Override
    public void bindView(View view) {
        mListView = view.findViewById(R.id.listview);
        error_page = view.findViewById(R.id.error_page);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            tabPage = getArguments().getInt("page");
        }
        originalTabPage = tabPage;

        // Tab 3 gets neither the paging listener nor the click listener. Its adapter is built only
        // once rows exist, either from the cache here or from the reply.
        if (tabPage == 3) {
            DataDaoUtil.getInstance(getActivity());
            vipList = DataDaoUtil.queryListDateDB("memberzone" + originalTabPage, MemberResourcesModel.class);
            if (vipList.isEmpty()){
                loadVIPListData();
            }else {
                isLocal = true;
                memberZoneVIPAdapter = new MemberZoneVIPAdapter(getActivity());
                memberZoneVIPAdapter.setData(vipList);
                mListView.setAdapter(memberZoneVIPAdapter);
            }
            // Divider heights are in pixels: 30 between VIP rows and 0 between information rows.
            mListView.setDividerHeight(30);

        } else {
            meMberZoneAdapter = new MeMberZoneAdapter(getActivity(), list);
            mListView.setAdapter(meMberZoneAdapter);
            mListView.setDividerHeight(0);
            // Only the server category changes here. originalTabPage still holds 4 for the cache
            // key and for the retry.
            if (tabPage == 4){
                tabPage --;
            }
            DataDaoUtil.getInstance(getActivity());
            List<MemberResourcesModel.DataBean> dataBeen = DataDaoUtil.queryListDateDB("memberzone" + originalTabPage, MemberResourcesModel.DataBean.class);
            if (dataBeen.isEmpty()){
                loadInformationList(tabPage);
            }else {
                isLocal = true;
                list.addAll(dataBeen);
                meMberZoneAdapter.notifyDataSetChanged();
            }

            // position indexes list, the adapter's backing list, to get the link to open.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ActivityUtil.toMemberResourcesWebActivity(getActivity(), list.get(position).getGourl());
                }
            });

            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1)) {
                                // With no rows there is nothing to page past. The first page comes
                                // from initData or from the retry listener.
                                if (list != null && list.size() > 0) {
                                    if (!isLocal){
                                        loadMore();
                                    }
                                }
                            }
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
    }

    private void loadVIPListData() {
        vipListCall = ApiClient.getInstance().getExclusiveResources();
        vipListCall.enqueue(new Callback<ResponseModel<List<MemberResourcesModel>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<MemberResourcesModel>>> call, Response<ResponseModel<List<MemberResourcesModel>>> response) {
                // Once the user has left the screen there is nothing to show the reply on.
                if (!isAdded()) return;
                dissmissProgressDialog();
                // A reply with no body shows the retry error page only when no VIP rows are shown.
                // A non-zero status is ignored and leaves the screen as it is.
                if (response.body() == null) {
                    if (vipList.size() == 0) {
                        mListView.setVisibility(View.GONE);
                        ((BaseActivity) MemberZoneFragment.this.getActivity()).setShowError(error_page, listener);
                    }
                } else {
                    if (response.body().getStatus_code() == 0) {
                        error_page.setVisibility(View.GONE);
                        // The reply replaces vipList and a new adapter is set, so a retry shows
                        // the fresh rows. Only a non-empty reply is cached.
                        vipList = response.body().getData();
                        memberZoneVIPAdapter = new MemberZoneVIPAdapter(getActivity());
                        memberZoneVIPAdapter.setData(vipList);
                        mListView.setAdapter(memberZoneVIPAdapter);
                        if (vipList.size() > 0) {
                            DataDaoUtil.getInstance(getActivity());
                            DataDaoUtil.updateListDateDB("memberzone" + originalTabPage, vipList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<List<MemberResourcesModel>>> call, Throwable t) {
                if (!isAdded()) return;
                dissmissProgressDialog();
                // A transport failure shows the no-network view, without a retry listener, and
                // only when no rows are shown.
                if (vipList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    ((BaseActivity) getActivity()).setEmptyView(error_page, Const.EMPTY_NO_NETWORK);
                }
            }
        });
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProgressDialog(getActivity(), "");
            // originalTabPage rather than tabPage decides the branch. Tab 4 has a tabPage of 3, so
            // this check still retries the information list for it.
            if (originalTabPage == 3) {
                loadVIPListData();
            } else {
                // The retry is offered only while list is empty, so restarting at page 1 does not
                // duplicate rows.
                page = 1;
                loadInformationList(tabPage);
            }
        }
    };

    private void loadInformationList(int c_id) {
        if (isLoading) return;
        isLoading = true;
        mListView.setVisibility(View.VISIBLE);
        Call<ResponseModel<List<MemberResourcesModel.DataBean>>> getInformationList = ApiClient.getInstance().getInformationList(c_id, page);
        getInformationList.enqueue(new Callback<ResponseModel<List<MemberResourcesModel.DataBean>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<MemberResourcesModel.DataBean>>> call, Response<ResponseModel<List<MemberResourcesModel.DataBean>>> response) {
                // Cleared before the isAdded check, so a reply that arrives after the screen is
                // left does not leave the flag set and block later loads.
                isLoading = false;
                if (!isAdded()) return;
                dissmissProgressDialog();
                if (response.body() == null) {
                    if (page == 1 && list.size() == 0) {
                        mListView.setVisibility(View.GONE);
                        ((BaseActivity) MemberZoneFragment.this.getActivity()).setShowError(error_page, listener);
                    }
                } else {
                    if (response.body().getStatus_code() == 0) {
                        List<MemberResourcesModel.DataBean> data = response.body().getData();
                        // An empty page leaves page unchanged, so the next scroll stop at the
                        // bottom asks for the same page again.
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        error_page.setVisibility(View.GONE);
                        list.addAll(data);
                        meMberZoneAdapter.notifyDataSetChanged();
                        // Example: after page 1 loads, page becomes 2 and the list is cached;
                        // after page 2, page becomes 3 and it is cached again; after page 3, page
                        // becomes 4 and nothing is written. The cache therefore keeps the rows of
                        // the first two pages.
                        page++;
                        if (page < 4) {
                            DataDaoUtil.getInstance(getActivity());
                            DataDaoUtil.updateListDateDB("memberzone" + originalTabPage, list);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<List<MemberResourcesModel.DataBean>>> call, Throwable t) {
                isLoading = false;
                if (!isAdded()) return;
                dissmissProgressDialog();
                // A failed first page shows the no-network view when the list is empty. A failed
                // later page only shows a toast and keeps the rows.
                if (page == 1) {
                    if (list.size() == 0) {
                        mListView.setVisibility(View.GONE);
                        ((BaseActivity) getActivity()).setEmptyView(error_page, Const.EMPTY_NO_NETWORK);
                    }
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.check_net));
                }
            }
        });
    }

    private void loadMore() {
        // tabPage already holds the category id, which is 3 for tab 4.
        loadInformationList(tabPage);
    }

    @Override
    public void setListeners() {

    }

}
