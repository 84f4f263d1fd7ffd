/*
 * Backs a list of replies under one news comment, leaving row rendering to subclasses through
 * getView while handling the reply dialog, the copy-or-delete dialog and four server actions: add
 * reply, delete, like and cancel like. Each action enqueues a Retrofit call from ApiClient and,
 * when the response status_code is 0, edits the shared datas list in place, sets hasChange and
 * calls notifyDataSetChanged. Items are cast to NewsMoreCommentModel throughout, so the list must
 * hold that type whatever T is. changeSize keeps the net count of replies added minus removed, and
 * deletion also posts a sticky DelMoreCommentEvent carrying the remaining row count.
 */
package com.obdafen.sc.scteacher.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.dialog.CopyOrDeleteDialog;
import com.obdafen.sc.scteacher.dialog.NewsCommentDialog;
import com.obdafen.sc.scteacher.event.DelMoreCommentEvent;
import com.obdafen.sc.scteacher.model.AddNewsCommentModel;
import com.obdafen.sc.scteacher.model.NewsMoreCommentModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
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

public abstract class BaseNewsMoreCommentAdapter<T> extends BaseAdapter {
    public Context context;
    public List<T> datas;
    public int newsId, cId;
    /**
     * Both dialogs are built once in the constructor and reused; their listeners are replaced on
     * every show call, so each listener acts on the position passed to the latest call.
     */
    private NewsCommentDialog newsCommentDialog;
    private CopyOrDeleteDialog copyOrDeleteDialog;
    /**
     * Each new request overwrites the stored Call reference, so these fields hold only the most
     * recent call of each kind.
     */
    private Call<ResponseModel<AddNewsCommentModel>> addCommentCall;
    private Call<ResponseModel<List<Integer>>> delCommentCall;
    private Call<ResponseModel<Boolean>> addLikeCall, cancleLkeCall;
    /**
     * Set to true after any successful action and never reset here, so it records whether the list
     * was changed since the adapter was created.
     */
    public boolean hasChange = false;
    /**
     * Goes up by 1 per added reply and down by the server's deleted count, e.g. two replies added,
     * then one deletion returning 2 ids, gives 2 - 2 = 0.
     */
    public int changeSize;

    public BaseNewsMoreCommentAdapter(List<T> datas, Context context, int newsId, int cId) {
        this.datas = datas;
        this.context = context;
        this.newsId = newsId;
        this.cId = cId;
        newsCommentDialog = new NewsCommentDialog(context, false);
        copyOrDeleteDialog = new CopyOrDeleteDialog(context);
    }

    public abstract View getView(final int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 评论弹窗
     *
     * @param clickPos 点击的位置
     */
    public void showCommentDialog(final int clickPos) {
        newsCommentDialog.show();
        // 弹窗展示后延时弹出键盘
        final Timer timer = new Timer();
        // The keyboard is requested 200 ms after show, and the task cancels its own Timer so the
        // timer thread ends after this single run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                newsCommentDialog.showKeyboard();
                timer.cancel();
            }
        }, 200);
        // A fresh listener is set each time so the captured clickPos belongs to the row just
        // tapped.
        newsCommentDialog.setOnSendClickListener(new NewsCommentDialog.OnSendClickListener() {
            @Override
            public void onClickSend() {
                String content = newsCommentDialog.getEtComment().getText().toString();
                // Empty text and text over 500 characters are rejected with a toast while the
                // dialog stays open with the text kept.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(context, R.string.send_empty);
                    return;
                }
                if (content.length() > 500) {
                    ToastUtil.showToast(context, "评论最多500字");
                    return;
                }
                // 发送提交服务端
                newsCommentDialog.dismiss();
                // The dialog closes before the request, but its text is cleared only on success in
                // addComment, so a failed send keeps the draft.
                addComment(content, clickPos);
            }
        });
    }

    /**
     * 复制或删除评论弹窗
     *
     * @param copyContent 选中的评论内容
     * @param commentId   选中的评论ID
     */
    public void showCopyOrDeleteDialog(boolean isHasDelete, String copyContent, int commentId, int pos) {
        // isHasDelete decides whether the delete choice is offered; copy is always handled by the
        // listener below.
        copyOrDeleteDialog.showDialog(isHasDelete);
        copyOrDeleteDialog.setOnCopyDeleteClickListener(new CopyOrDeleteDialog.OnCopyDeleteClickListener() {
            @SuppressWarnings("deprecation")
			@Override
            public void onCopyClick() {
                // 复制
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Uses the deprecated text API of android.content.ClipboardManager; the dialog is
                // not dismissed after copying.
                cmb.setText(copyContent);
                ToastUtil.showToast(context, "已复制到粘贴板");
            }

            @Override
            public void onDeleteClick() {
                // 发送提交服务端
                copyOrDeleteDialog.dismiss();
                delComment(commentId, pos);
            }
        });
    }

    /**
     * 评论
     */
    public void addComment(final String content, final int clickPos) {
        // The tapped row's c_id, parsed to int, becomes the parent id of the new reply; a
        // non-numeric id throws NumberFormatException before any request is made.
        int fId = Integer.parseInt(((NewsMoreCommentModel) datas.get(clickPos)).getC_id());
        addCommentCall = ApiClient.getInstance().postAddNewsComment(content, newsId, fId, cId);
        addCommentCall.enqueue(new Callback<ResponseModel<AddNewsCommentModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<AddNewsCommentModel>> call, Response<ResponseModel<AddNewsCommentModel>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(context, R.string.net_unusual);
                } else {
                    // Status 0 means success; any other code shows the server message, or a
                    // generic network text when the message is empty.
                    if (response.body().getStatus_code() == 0) {
                        hasChange = true;
                        newsCommentDialog.getEtComment().setText("");
                        // Builds the new row locally instead of reloading: id from the response,
                        // zero likes, not liked, author name, id and avatar of the logged-in user,
                        // and reply_uname from the tapped row.
                        NewsMoreCommentModel model = new NewsMoreCommentModel();
                        model.setC_id(response.body().getData().getC_id() + "");
                        model.setLike_num(0);
                        model.setIs_like(Const.UN_LIKE);
                        model.setC_uname(SCPreferences.getInstance().getLoginModelInfo().nickname);
                        model.setF_id(fId + "");
                        model.setC_uid(SCPreferences.getInstance().getLoginModelInfo().id);
                        model.setContent(content);
                        model.setHead_pic(SCPreferences.getInstance().getLoginModelInfo().head_url);
                        model.setReply_uname(((NewsMoreCommentModel) datas.get(clickPos)).getC_uname());
                        // Replying to the head row at 0 appends to the end; replying to row 3
                        // inserts at 4, pushing the old row 4 and later down by one.
                        if (clickPos == 0) {
                            datas.add((T) model);
                        } else {
                            datas.add(clickPos + 1, (T) model);
                        }
                        // 当前回复的数量自增
                        changeSize += 1;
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
            public void onFailure(Call<ResponseModel<AddNewsCommentModel>> call, Throwable t) {
                // Only the failure path re-enables the send button; onResponse leaves its
                // clickable state unchanged.
                newsCommentDialog.getBtnSend().setClickable(true);
                ToastUtil.showToast(context, R.string.check_net);
            }
        });
    }

    /**
     * 删除回复
     */
    public void delComment(int commitId, final int pos) {
        delCommentCall = ApiClient.getInstance().postDelNewsComment(commitId);
        delCommentCall.enqueue(new Callback<ResponseModel<List<Integer>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<Integer>>> call, Response<ResponseModel<List<Integer>>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(context, R.string.net_unusual);
                } else {
                    if (response.body().getStatus_code() == 0) {
                        hasChange = true;
                        // The number of ids the server returns is taken as the number of rows
                        // removed.
                        int delSize = response.body().getData().size();
                        // Row 0 is the head comment, so deleting it empties the whole list
                        // regardless of delSize.
                        if (pos == 0) {
                            // 点击的是头的话, 就全部清空
                            datas.clear();
                        } else {
                            // Removes the contiguous range pos to pos + delSize - 1 from the end
                            // backwards so earlier removals do not shift indexes still to be
                            // removed, e.g. pos 2 and delSize 3 removes 4, 3, then 2.
                            for (int i = pos + delSize - 1; i >= pos; i--) {
                                datas.remove(i);
                            }
                        }
                        // 总回复的条数改变了
                        changeSize -= delSize;
                        // 刷新列表
                        notifyDataSetChanged();
                        // 发送粘性事件通知剩余条数
                        DelMoreCommentEvent event = new DelMoreCommentEvent();
                        // Counted after removal, so it is 0 when the head was deleted.
                        event.setDataSize(datas.size());
                        // Sticky posting keeps the latest event for subscribers that register
                        // after it is sent.
                        EventBus.getDefault().postSticky(event);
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
     * 点赞
     */
    public void addLike(int commitId, final int pos) {
        addLikeCall = ApiClient.getInstance().postAddLikeToNewsComment(commitId);
        addLikeCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(context, R.string.net_unusual);
                } else {
                    if (response.body().getStatus_code() == 0) {
                        // The like is reflected locally by marking the row liked and adding one to
                        // like_num, without refetching the row.
                        hasChange = true;
                        ((NewsMoreCommentModel) datas.get(pos)).setIs_like(Const.IS_LIKE);
                        ((NewsMoreCommentModel) datas.get(pos)).setLike_num(((NewsMoreCommentModel) datas.get(pos)).getLike_num() + 1);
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
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                ToastUtil.showToast(context, R.string.check_net);
            }
        });
    }

    /**
     * 取消点赞
     */
    public void cancleLike(int commitId, final int pos) {
        cancleLkeCall = ApiClient.getInstance().postCancleLikeToNewsComment(commitId);
        cancleLkeCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(context, R.string.net_unusual);
                } else {
                    if (response.body().getStatus_code() == 0) {
                        // Mirrors addLike: the row is marked not liked and like_num is lowered by
                        // one locally.
                        hasChange = true;
                        ((NewsMoreCommentModel) datas.get(pos)).setIs_like(Const.UN_LIKE);
                        ((NewsMoreCommentModel) datas.get(pos)).setLike_num(((NewsMoreCommentModel) datas.get(pos)).getLike_num() - 1);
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
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                // A failed request only shows a toast, leaving the row's like state and count
                // untouched.
                ToastUtil.showToast(context, R.string.check_net);
            }
        });
    }
}
