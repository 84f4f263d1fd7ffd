/*
 * Backs a dynamic's detail screen: it holds the comment list for a ListView whose header shows the
 * like and comment counts, and leaves row views to subclasses. The comment, copy/delete and
 * delete-dynamic dialogs are built once in the constructor and get fresh listeners on each show
 * call. Those listeners hand off to the Retrofit calls that add or delete comments, like or
 * unlike, or delete the dynamic. Each successful call edits the shared data list and the passed
 * TopicDynamicDetailModel together, updates the header text, and sets hasChange or isDelete for
 * the owner to read. Items are cast to TopicDynamicDetailCommentModel throughout, so T must be
 * that type.
 */
package com.obdafen.sc.scteacher.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.dialog.ChooseDialog;
import com.obdafen.sc.scteacher.dialog.CopyOrDeleteDialog;
import com.obdafen.sc.scteacher.dialog.NewsCommentDialog;
import com.obdafen.sc.scteacher.event.DelDynamicEvent;
import com.obdafen.sc.scteacher.model.AddCommentModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.model.TopicDynamicDetailCommentModel;
import com.obdafen.sc.scteacher.model.TopicDynamicDetailModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseTopicDynamicDetailCommentAdapter<T> extends BaseAdapter {
    /**
     * Shared with the caller, and handed to the detail model through setComment after each edit,
     * so inserts and removals here show up in both.
     */
    public List<T> datas;
    public Context context;
    /**
     * Id of the dynamic, sent with the add-comment, like, unlike and delete-dynamic requests;
     * comment deletion sends only the comment id.
     */
    public int dId;

    public boolean hasChange = false;//是否有人评论或点赞/取消赞
    public boolean isDelete = false;//是否删除了动态
    private NewsCommentDialog newsCommentDialog;
    private CopyOrDeleteDialog copyOrDeleteDialog;
    private ChooseDialog chooseDialog;
    public ListView lv;
    /**
     * Comment identity for the next comment sent: 1 named, 2 anonymous. The dialog's anonymous
     * check box sets it, and sending does not reset it.
     */
    public int type = 1;
    private Call<ResponseModel<AddCommentModel>> addCommentCall;
    private Call<ResponseModel<List<Integer>>> delCommentCall;
    private Call<ResponseModel<Boolean>> delDynamicCall;
    private Call<ResponseModel<Boolean>> addLikeCall;
    private Call<ResponseModel<Boolean>> cancleLikeCall;
    public View headerView;
    /**
     * Cached from headerView in the constructor; addLike writes the like count here and addComment
     * and delComment write the comment count.
     */
    private TextView tvPraiseNum;
    private TextView tvCommentNum;


    public BaseTopicDynamicDetailCommentAdapter(List<T> datas, Context context, final int dId, ListView v, View headerView) {
        this.datas = datas;
        this.context = context;
        this.dId = dId;
        lv = v;
        this.headerView = headerView;
        // headerView must be non-null and contain both count views, because they are looked up
        // once here and reused by every later update.
        tvPraiseNum = (TextView) headerView.findViewById(R.id.tv_praise_num);
        tvCommentNum = (TextView) headerView.findViewById(R.id.tv_comment_num);
        newsCommentDialog = new NewsCommentDialog(context, true);
        copyOrDeleteDialog = new CopyOrDeleteDialog(context);
        chooseDialog = new ChooseDialog(context, context.getResources().getString(R.string.del_dynamic), "取消", "确定");
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem has no such guard.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift whenever a comment is inserted or removed.
        return position;
    }

    @Override
    public abstract View getView(final int position, View convertView, ViewGroup parent);

    /**
     * Opens the comment box to reply to the row at clickCommentPos, or to the dynamic itself when
     * it is -1, and routes a valid send to addComment.
     */
    public void showCommentDialog(final TopicDynamicDetailModel topicDynamicDetailModel, final int clickCommentPos) {

        newsCommentDialog.show();
        // The keyboard request runs 200 ms after show on the Timer's own thread, and cancelling
        // inside run ends that thread after its single use.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                newsCommentDialog.showKeyboard();
                timer.cancel();
            }
        }, 200);

        // Listeners are replaced on every call, so a send uses the model and position from the
        // latest showCommentDialog.
        newsCommentDialog.setOnSendClickListener(new NewsCommentDialog.OnSendClickListener() {
            @Override
            public void onClickSend() {
                String content = newsCommentDialog.getEtComment().getText().toString();
                // Empty text and text over 500 characters only show a toast and leave the dialog
                // open.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(context, R.string.send_empty);
                } else if (content.length() > 500) {
                    ToastUtil.showToast(context, "评论最多500字");
                } else {
                    // The dialog closes before the request is sent, and its text is cleared only
                    // when the server accepts the comment, so after a failed request the typed
                    // text is still in the box.
                    newsCommentDialog.dismiss();
                    addComment(topicDynamicDetailModel, content, clickCommentPos);
                }
            }
        });

        newsCommentDialog.setIsAnonyCheckListener(new NewsCommentDialog.IsAnonyCheckListener() {
            @Override
            public boolean isAnonyCheck(boolean isCheck) {
                // Checked means anonymous (2), unchecked means named (1). The value is read when
                // the request is built and again in the response callback, when the local row is
                // made.
                type = isCheck ? 2 : 1;
                return false;
            }
        });
    }


    /**
     * Copy puts content on the clipboard; delete removes the comment at clickCommentPos and its
     * replies through delComment.
     */
    public void showCopyDeleteDialog(final TopicDynamicDetailModel topicDynamicDetailModel, final String content, final int clickCommentPos, boolean hasDelete) {
        copyOrDeleteDialog.showDialog(hasDelete);
        copyOrDeleteDialog.setOnCopyDeleteClickListener(new CopyOrDeleteDialog.OnCopyDeleteClickListener() {
            @Override
            public void onCopyClick() {
                copyOrDeleteDialog.dismiss();
                ClipboardManager cmb = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content);
                ToastUtil.showToast(context, "已复制到粘贴板");
            }

            @Override
            public void onDeleteClick() {
                copyOrDeleteDialog.dismiss();
                delComment(topicDynamicDetailModel, clickCommentPos);
            }
        });
    }

    /**
     * The dynamic is deleted with dId and topicId only after the user confirms; cancel just closes
     * the dialog.
     */
    public void showChooseDialog(final int topicId) {
        chooseDialog.show();
        chooseDialog.setChooseListener(new ChooseDialog.ChooseListener() {
            @Override
            public void cancleClick() {
                chooseDialog.dismiss();
            }

            @Override
            public void confirmClick() {
                chooseDialog.dismiss();
                delDynamic(topicId);
            }
        });
    }


    /**
     * clickCommentPos -1 replies to the dynamic itself; any other value must be a valid index into
     * datas.
     */
    public void addComment(final TopicDynamicDetailModel topicDynamicDetailModel, final String content, int clickCommentPos) {

        // fId is the id of the comment being replied to, or 0 for a top-level comment. Example:
        // with list [A(c_id 10, f_id 0), B(c_id 11, f_id 10)], a reply to B at position 1 gives
        // fId 11, and the loop below stops at A, giving cId 10.
        int fId = clickCommentPos == -1 ? 0 : Integer.parseInt(((TopicDynamicDetailCommentModel) datas.get(clickCommentPos)).getC_id());

        // walk back to the top-level comment of the thread being replied to
        int cId = 0;
        // With clickCommentPos -1 the loop never runs and cId stays 0; c_id and f_id must be
        // numeric strings or parseInt throws NumberFormatException.
        for (int i = clickCommentPos; i >= 0; i--) {
            TopicDynamicDetailCommentModel comment = (TopicDynamicDetailCommentModel) datas.get(i);
            if (Integer.parseInt(comment.getF_id()) == 0) {
                cId = Integer.parseInt(comment.getC_id());
                break;
            }
        }

        addCommentCall = ApiClient.getInstance().postAddDynamicComment(content, dId, fId, cId, type);
        // Final copy of fId so the callback can read it.
        final int replyFId = fId;
        addCommentCall.enqueue(new Callback<ResponseModel<AddCommentModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<AddCommentModel>> call, Response<ResponseModel<AddCommentModel>> response) {
                // Retrofit leaves body() null for a non-2xx response, and that case gets the
                // generic network toast.
                if (response.body() == null) {
                    ToastUtil.showToast(context, R.string.net_unusual);
                } else {
                    // Status code 0 is the only success; any other code shows the server's
                    // message, or the generic toast when the message is empty.
                    if (response.body().getStatus_code() == 0) {
                        hasChange = true;
                        newsCommentDialog.getEtComment().setText("");
                        // The server returns only the new c_id, so the row is built locally. It
                        // uses the sender's login info, the anonymous choice, the replied-to
                        // user's name and a fixed "just now" time label.
                        TopicDynamicDetailCommentModel newComment = new TopicDynamicDetailCommentModel();
                        newComment.setC_id(response.body().getData().getC_id() + "");
                        newComment.setC_uname(type == 2 ? "匿名用户" : SCPreferences.getInstance().getLoginModelInfo().nickname);
                        newComment.setC_uid(SCPreferences.getInstance().getLoginModelInfo().id);
                        newComment.setContent(content);
                        newComment.setType("" + type);
                        newComment.setReply_uname(clickCommentPos == -1 ? "" : ((TopicDynamicDetailCommentModel) datas.get(clickCommentPos)).getC_uname());
                        newComment.setTime("刚刚");
                        newComment.setF_id("" + replyFId);
                        // Inserted right after the replied-to row, or at index 0 for a top-level
                        // comment; in the example the reply lands at index 2, below B.
                        datas.add(clickCommentPos + 1, (T) newComment);
                        topicDynamicDetailModel.setComment((List<TopicDynamicDetailCommentModel>) datas);
                        // The comment count is stored as a string, so it is parsed, increased by
                        // one and stored back before the header shows it.
                        topicDynamicDetailModel.setComment_num(String.valueOf(Integer.parseInt(topicDynamicDetailModel.getComment_num()) + 1));
                        tvCommentNum.setText(topicDynamicDetailModel.getComment_num());
                        notifyDataSetChanged();
                    } else {
                        if (TextUtils.isEmpty(response.body().getMessage())) {
                            ToastUtil.showToast(context, R.string.net_unusual);
                        } else {
                            ToastUtil.showToast(context, response.body().getMessage());
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseModel<AddCommentModel>> call, Throwable t) {
                // Makes the send button clickable again after a network failure; the success and
                // server-error paths leave it as it is.
                newsCommentDialog.getBtnSend().setClickable(true);
                ToastUtil.showToast(context, R.string.check_net);
            }
        });
    }

    public void delComment(final TopicDynamicDetailModel topicDynamicDetailModel, final int clickCommentPosition) {
        final int cId = Integer.parseInt(((TopicDynamicDetailCommentModel) datas.get(clickCommentPosition)).getC_id());
        delCommentCall = ApiClient.getInstance().postDeleteDynamicComment(cId);
        delCommentCall.enqueue(new Callback<ResponseModel<List<Integer>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<Integer>>> call, Response<ResponseModel<List<Integer>>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(context, R.string.net_unusual);
                } else {
                    if (response.body().getStatus_code() == 0) {
                        hasChange = true;
                        // the server returns the ids of the comment and its replies, which follow it in the list
                        int delSize = response.body().getData().size();
                        // Removes from the last affected index down to clickCommentPosition, so
                        // earlier removals don't shift the indices still to be removed. Example:
                        // position 3 with 3 returned ids removes index 5, then 4, then 3.
                        for (int j = delSize + clickCommentPosition - 1; j >= clickCommentPosition; j--) {
                            datas.remove(j);
                        }
                        // The count drops by the number of returned ids, so the removed replies
                        // are subtracted too.
                        topicDynamicDetailModel.setComment_num(String.valueOf(Integer.parseInt(topicDynamicDetailModel.getComment_num()) - delSize));
                        topicDynamicDetailModel.setComment((List<TopicDynamicDetailCommentModel>) datas);
                        tvCommentNum.setText(topicDynamicDetailModel.getComment_num());
                        notifyDataSetChanged();
                    } else {
                        if (TextUtils.isEmpty(response.body().getMessage())) {
                            ToastUtil.showToast(context, R.string.net_unusual);
                        } else {
                            ToastUtil.showToast(context, response.body().getMessage());
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseModel<List<Integer>>> call, Throwable t) {
                ToastUtil.showToast(context, R.string.check_net);
            }
        });
    }

    /**
     * The like state and count change locally only after the server confirms.
     */
    public void addLike(final TopicDynamicDetailModel topicDynamicDetailModel) {
        addLikeCall = ApiClient.getInstance().postAddLike(dId);
        addLikeCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(context, R.string.net_unusual);
                } else {
                    if (response.body().getStatus_code() == 0) {
                        hasChange = true;
                        topicDynamicDetailModel.setIs_like(Const.IS_LIKE);
                        topicDynamicDetailModel.setLike_num(topicDynamicDetailModel.getLike_num() + 1);
                        tvPraiseNum.setText(String.valueOf(topicDynamicDetailModel.getLike_num()));
                        Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_blue_like_nm);
                        // setCompoundDrawables draws using the drawable's bounds, so they are set
                        // to its intrinsic size first; with empty bounds the icon would not show.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tvPraiseNum.setCompoundDrawables(drawable, null, null, null);
                        tvPraiseNum.setTextColor(context.getResources().getColor(R.color.color_blue));
                    } else {
                        if (TextUtils.isEmpty(response.body().getMessage())) {
                            ToastUtil.showToast(context, R.string.net_unusual);
                        } else {
                            ToastUtil.showToast(context, response.body().getMessage());
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                ToastUtil.showToast(context, R.string.check_net);
            }
        });
    }

    public void cancleLike(final TopicDynamicDetailModel topicDynamicDetailModel) {
        cancleLikeCall = ApiClient.getInstance().postCancleLike(dId);
        cancleLikeCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(context, R.string.net_unusual);
                } else {
                    if (response.body().getStatus_code() == 0) {
                        hasChange = true;
                        topicDynamicDetailModel.setIs_like(Const.UN_LIKE);
                        // like_num is an int, unlike the string comment count, so it is
                        // decremented directly, and the icon and text switch to the gray unliked
                        // look.
                        topicDynamicDetailModel.setLike_num(topicDynamicDetailModel.getLike_num() - 1);
                        TextView tvPraise = (TextView) headerView.findViewById(R.id.tv_praise_num);
                        tvPraise.setText(String.valueOf(topicDynamicDetailModel.getLike_num()));
                        Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_gray_like_nm);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tvPraise.setCompoundDrawables(drawable, null, null, null);
                        tvPraise.setTextColor(context.getResources().getColor(R.color.color_gray_999));
                    } else {
                        if (TextUtils.isEmpty(response.body().getMessage())) {
                            ToastUtil.showToast(context, R.string.net_unusual);
                        } else {
                            ToastUtil.showToast(context, response.body().getMessage());
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                ToastUtil.showToast(context, R.string.check_net);
            }
        });
    }

    public void delDynamic(int topicId) {
        delDynamicCall = ApiClient.getInstance().postDeleteDynamic(dId, topicId);
        delDynamicCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(context, R.string.net_unusual);
                } else {
                    if (response.body().getStatus_code() == 0) {
                        // isDelete tells the owner the dynamic is gone; the list and the header
                        // are left unchanged.
                        isDelete = true;
                        ToastUtil.showToast(context, "删除动态成功");
                        DelDynamicEvent delDynamicEvent = new DelDynamicEvent();
                        delDynamicEvent.setDelSucc(true);
                        // Posted sticky, so a subscriber that registers after this call still
                        // receives the latest DelDynamicEvent.
                        EventBus.getDefault().postSticky(delDynamicEvent);
                    } else {
                        if (TextUtils.isEmpty(response.body().getMessage())) {
                            ToastUtil.showToast(context, R.string.net_unusual);
                        } else {
                            ToastUtil.showToast(context, response.body().getMessage());
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                ToastUtil.showToast(context, R.string.check_net);
            }
        });
    }
}
