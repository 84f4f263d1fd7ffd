/*
 * Backs a news article's comment list, where each row is a top-level comment holding its own list
 * of replies; subclasses draw the rows in getView and call the public actions with a parent
 * position and a reply position, where -1 for the reply position means the parent itself. Each
 * action sends a request through ApiClient, and only when the response's status code is 0 does it
 * edit the in-memory datas list and call notifyDataSetChanged. Adding or deleting also posts a
 * sticky NewsDetailCommentChangeEvent carrying the change in the comment count. The code casts
 * every element of datas to NewsCommentData, so T must be that type for any action to work.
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
import com.obdafen.sc.scteacher.event.NewsDetailCommentChangeEvent;
import com.obdafen.sc.scteacher.model.AddNewsCommentModel;
import com.obdafen.sc.scteacher.model.NewsChildCommentData;
import com.obdafen.sc.scteacher.model.NewsCommentData;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * T appears only as the element type of datas; every method reads and writes elements through a
 * cast to NewsCommentData, and new top-level comments are inserted with an unchecked cast back to
 * T.
 */
public abstract class BaseNewsDetailCommentAdapter<T> extends BaseAdapter {
    /**
     * The caller's list is stored by reference, so the inserts and removals done after server
     * replies also change the list the caller passed in.
     */
    public List<T> datas;
    public Context context;

    /**
     * Each field holds the most recent request of its kind; a new call to the same action
     * overwrites the reference.
     */
    private Call<ResponseModel<AddNewsCommentModel>> addCommentCall;
    private Call<ResponseModel<Boolean>> addLikeCall, cancleLkeCall;
    private Call<ResponseModel<List<Integer>>> delCommentCall;

    /**
     * 新闻的id
     */
    public int nId;

    /**
     * 评论dialog
     */
    private NewsCommentDialog newsCommentDialog;
    /**
     * Reused for every row; each showCopyOrDeleteDialog call installs a new listener, so the copy
     * text and positions are those of the latest row tapped.
     */
    private CopyOrDeleteDialog copyOrDeleteDialog;

    public BaseNewsDetailCommentAdapter(List<T> datas, Context context, int nId) {
        this.datas = datas;
        this.context = context;
        this.nId = nId;

        // Both dialogs are built once per adapter; showCommentDialog replaces the send listener on
        // each call, so a send always uses the positions passed to the latest call.
        this.newsCommentDialog = new NewsCommentDialog(context, false);
        this.copyOrDeleteDialog = new CopyOrDeleteDialog(context);
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows instead of throwing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id, so ids shift when a comment is inserted at the
        // top or removed.
        return i;
    }

    @Override
    abstract public View getView(int position, View convertView, ViewGroup parent);

    /**
     * 显示评论dialog
     *
     * @param clickPosition      点击的是第几个父评论
     * @param clickChildPocition 点击的是第n个子评论
     */
    public void showCommentDialog(int clickPosition, int clickChildPocition) {
        // The keyboard is raised 200 ms after the dialog is shown, and the timer cancels itself
        // after that single run so its thread ends.
        newsCommentDialog.show();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                newsCommentDialog.showKeyboard();
                timer.cancel();
            }
        }, 200);

        newsCommentDialog.setOnSendClickListener(new NewsCommentDialog.OnSendClickListener() {
            @Override
            public void onClickSend() {
                String content = newsCommentDialog.getEtComment().getText().toString();
                // Empty input and input over 500 chars only show a toast and keep the dialog open;
                // length counts UTF-16 units, so some characters count as two.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(context, R.string.send_empty);
                } else if (content.length() > 500) {
                    ToastUtil.showToast(context, "评论最多500字");
                } else {
                    newsCommentDialog.dismiss();
                    addComment(content, clickPosition, clickChildPocition);
                }
            }
        });
    }

    /**
     * 显示复制或删除弹窗
     *
     * @param isDeleteShow 是否显示删除
     */
    public void showCopyOrDeleteDialog(boolean isDeleteShow, final String copyText, final int clickPos, final int clickChildPos) {
        copyOrDeleteDialog.showDialog(isDeleteShow);
        copyOrDeleteDialog.setOnCopyDeleteClickListener(new CopyOrDeleteDialog.OnCopyDeleteClickListener() {
            @Override
            public void onCopyClick() {
                // Copying leaves the dialog open, unlike delete, which dismisses it before sending
                // the request.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(copyText);
                ToastUtil.showToast(context,"已复制到粘贴板");
            }

            @Override
            public void onDeleteClick() {
                // The dialog closes at once, but the row is removed only after the server confirms
                // the delete.
                copyOrDeleteDialog.dismiss();
                delComment(clickPos, clickChildPos);
            }
        });
    }

    /**
     * 添加点赞
     */
    public void addLike(int clickPosition, int clickChildPosition) {
        String id;

        // A reply position of -1 selects the parent's own id; otherwise the id comes from that
        // reply in the parent's child list.
        if (clickChildPosition == -1) {
            id = ((NewsCommentData) datas.get(clickPosition)).getC_id();
        } else {
            id = ((NewsCommentData) datas.get(clickPosition)).getChild().getData().get(clickChildPosition).getC_id();
        }

        // The id is held as a string and parsed here; a non-numeric id throws
        // NumberFormatException before any request is sent.
        addLikeCall = ApiClient.getInstance().postAddLikeToNewsComment(Integer.parseInt(id));
        addLikeCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(context, "服务异常，请稍后重试");
                } else {
                    // The like is applied locally instead of reloading the list: the flag is set
                    // to liked and the count goes up by one, e.g. like_num 4 becomes 5.
                    if (response.body().getStatus_code() == 0) {
                        //点赞成功
                        if (clickChildPosition == -1) {
                            //父评论
                            ((NewsCommentData) datas.get(clickPosition)).setIs_like(Const.IS_LIKE);
                            int likeNum = ((NewsCommentData) datas.get(clickPosition)).getLike_num();
                            ((NewsCommentData) datas.get(clickPosition)).setLike_num(likeNum + 1);
                        } else {
                            //子评论
                            ((NewsCommentData) datas.get(clickPosition)).getChild().getData().get(clickChildPosition).setIs_like(Const.IS_LIKE);
                            int likeNum = ((NewsCommentData) datas.get(clickPosition)).getChild().getData().get(clickChildPosition).getLike_num();
                            ((NewsCommentData) datas.get(clickPosition)).getChild().getData().get(clickChildPosition).setLike_num(likeNum + 1);
                        }

                        notifyDataSetChanged();
                    } else {
                        // The server's message is shown when present; otherwise a generic string
                        // resource is used.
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
                // Reached on a transport failure; local state is left as it was.
                ToastUtil.showToast(context, R.string.check_net);
            }
        });
    }


    /**
     * 取消点赞
     */
    public void cancleLike(int clickPosition, int clickChildPosition) {
        String id;
        if (clickChildPosition == -1) {
            id = ((NewsCommentData) datas.get(clickPosition)).getC_id();
        } else {
            id = ((NewsCommentData) datas.get(clickPosition)).getChild().getData().get(clickChildPosition).getC_id();
        }

        // Mirrors addLike with the cancel endpoint; a reply with no body here shows the generic
        // network-error string rather than the service message addLike uses.
        cancleLkeCall = ApiClient.getInstance().postCancleLikeToNewsComment(Integer.parseInt(id));
        cancleLkeCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(context, R.string.net_unusual);
                } else {
                    // On success the flag becomes unliked and the count drops by one, e.g. 5
                    // becomes 4.
                    if (response.body().getStatus_code() == 0) {
                        //取消点赞成功
                        if (clickChildPosition == -1) {
                            //父评论
                            ((NewsCommentData) datas.get(clickPosition)).setIs_like(Const.UN_LIKE);
                            int likeNum = ((NewsCommentData) datas.get(clickPosition)).getLike_num();
                            ((NewsCommentData) datas.get(clickPosition)).setLike_num(likeNum - 1);
                        } else {
                            //子评论
                            ((NewsCommentData) datas.get(clickPosition)).getChild().getData().get(clickChildPosition).setIs_like(Const.UN_LIKE);
                            int likeNum = ((NewsCommentData) datas.get(clickPosition)).getChild().getData().get(clickChildPosition).getLike_num();
                            ((NewsCommentData) datas.get(clickPosition)).getChild().getData().get(clickChildPosition).setLike_num(likeNum - 1);
                        }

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
     * 添加评论
     *
     * @param content             评论的内容
     * @param clickPosition       点击的是第几个父评论
     * @param clickChildPositiion 点击的是第n个子评论
     */
    private void addComment(final String content, final int clickPosition, final int clickChildPositiion) {
        String c_id, f_id;
        // c_id names the top-level comment of the thread and f_id the comment being answered; with
        // parent id "12" and a tapped reply id "30" this sends c_id 12 and f_id 30, a reply to the
        // parent sends 12 and 12, and a comment on the article sends 0 and 0.
        if (clickPosition == -1) {
            //回复文章
            f_id = "0";
            c_id = "0";
        } else {
            //回复评论
            c_id = ((NewsCommentData) datas.get(clickPosition)).getC_id();
            f_id = ((NewsCommentData) datas.get(clickPosition)).getC_id();

            if (clickChildPositiion != -1) {
                //点击了子评论
                f_id = ((NewsCommentData) datas.get(clickPosition)).getChild().getData().get(clickChildPositiion).getC_id();
            }
        }

        addCommentCall = ApiClient.getInstance().postAddNewsComment(content, nId, Integer.parseInt(f_id), Integer.parseInt(c_id));
        // f_id is reassigned above, so a final copy is taken for the callback to read.
        final String finalFId = f_id;
        addCommentCall.enqueue(new Callback<ResponseModel<AddNewsCommentModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<AddNewsCommentModel>> call, Response<ResponseModel<AddNewsCommentModel>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(context, R.string.net_unusual);
                } else {
                    if (response.body().getStatus_code() == 0) {
                        //评论成功
                        newsCommentDialog.dismiss();
                        newsCommentDialog.getEtComment().setText("");
                        // The new comment's id comes from the server; the other fields are filled
                        // from local data so the list updates without a reload.
                        int cId = response.body().getData().getC_id();
                        NewsChildCommentData.DataBean childCommentData = new NewsChildCommentData.DataBean();

                        if (clickPosition != -1) {
                            //回复的是父评论或者是子评论
                            NewsCommentData commentData = (NewsCommentData) datas.get(clickPosition);
                            childCommentData.setC_id(cId + "");
                            childCommentData.setIs_like(Const.UN_LIKE);
                            childCommentData.setLike_num(0);
                            childCommentData.setC_uname(SCPreferences.getInstance().getLoginModelInfo().nickname);
                            childCommentData.setC_uid(SCPreferences.getInstance().getLoginModelInfo().id);
                            childCommentData.setContent(content);
                            childCommentData.setF_id(finalFId);
                            // The name of the one answered: the parent, or the tapped reply.
                            childCommentData.setReply_uname(clickChildPositiion == -1 ? commentData.getC_uname()
                                    : commentData.getChild().getData().get(clickChildPositiion).getC_uname());

                            // The reply count is kept as a string, so it is parsed, incremented
                            // and stored back, e.g. "3" becomes "4".
                            commentData.getChild().setSize(String.valueOf(Integer.parseInt(commentData.getChild().getSize()) + 1));
                            List<NewsChildCommentData.DataBean> childCommentDataList = commentData.getChild().getData();

                            // A reply to the parent goes at the end of the reply list; a reply to
                            // a reply goes right after it, e.g. tapping index 1 puts the new reply
                            // at index 2.
                            if (clickChildPositiion == -1) {
                                if (childCommentDataList == null) {
                                    childCommentDataList = new ArrayList<>();
                                }
                                childCommentDataList.add(childCommentData);

                            } else {
                                childCommentDataList.add(clickChildPositiion + 1, childCommentData);
                            }

                            // Setting the list back is what attaches a newly created list when the
                            // parent had none.
                            commentData.getChild().setData(childCommentDataList);

                        } else {
                            //回复的是文章
                            NewsCommentData commentData = new NewsCommentData();
                            commentData.setC_id(cId + "");
                            commentData.setLike_num(0);
                            commentData.setHead_pic(SCPreferences.getInstance().getLoginModelInfo().head_url);
                            commentData.setC_uname(SCPreferences.getInstance().getLoginModelInfo().nickname);
                            commentData.setContent(content);
                            commentData.setC_uid(SCPreferences.getInstance().getLoginModelInfo().id);
                            commentData.setF_id(finalFId);
                            commentData.setIs_like(Const.UN_LIKE);
                            commentData.setTime("刚刚");
                            NewsChildCommentData childCommentModel = new NewsChildCommentData();
                            childCommentModel.setSize("0");
                            commentData.setChild(childCommentModel);

                            datas.add(0, (T) commentData);
                        }

                        notifyDataSetChanged();

                        //发送消息
                        NewsDetailCommentChangeEvent event = new NewsDetailCommentChangeEvent();
                        // Every successful add changes the total by exactly one, whatever its
                        // position.
                        event.setSize(1);
                        EventBus.getDefault().postSticky(event);

                    } else {
                        //发送失败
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
                // Only the failure path makes the send button clickable again.
                newsCommentDialog.getBtnSend().setClickable(true);
                ToastUtil.showToast(context, R.string.check_net);
            }
        });
    }


    /**
     * 删除评论
     *
     * @param clickPos      点击的是第几个父评论
     * @param clickChildPos 点击的是第n个子评论
     */
    private void delComment(final int clickPos, final int clickChildPos) {
        String cId;
        // The request targets the tapped reply, or the parent when the reply position is -1.
        if (clickChildPos == -1) {
            cId = ((NewsCommentData) datas.get(clickPos)).getC_id();
        } else {
            cId = ((NewsCommentData) datas.get(clickPos)).getChild().getData().get(clickChildPos).getC_id();
        }

        delCommentCall = ApiClient.getInstance().postDelNewsComment(Integer.parseInt(cId));
        delCommentCall.enqueue(new Callback<ResponseModel<List<Integer>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<Integer>>> call, Response<ResponseModel<List<Integer>>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(context, R.string.net_unusual);
                } else {
                    if (response.body().getStatus_code() == 0) {
                        //删除成功
                        final List<Integer> list = response.body().getData();
                        int delSize = 0;

                        if (clickChildPos != -1) {
                            //删除的是子评论
                            NewsChildCommentData childCommentModel = ((NewsCommentData) datas.get(clickPos)).getChild();
                            NewsChildCommentData.DataBean childCommentData;

                            // Walking from the end down to the tapped index keeps removals from
                            // shifting entries not yet visited; replies before the tapped one are
                            // never checked. With replies [a,b,c,d], tapping b and the server
                            // returning the ids of b and d, d then b are removed, delSize is 2 and
                            // a size of "4" becomes "2".
                            for (int i = childCommentModel.getData().size() - 1; i >= clickChildPos; i--) {
                                childCommentData = childCommentModel.getData().get(i);
                                int childCId = Integer.parseInt(childCommentData.getC_id());

                                if (list.contains(childCId)) {
                                    //删除了当前的子评论
                                    childCommentModel.getData().remove(i);
                                    delSize++;
                                }
                            }

                            childCommentModel.setSize(String.valueOf(Integer.parseInt(childCommentModel.getSize()) - delSize));
                        } else {
                            //删除的是父评论
                            int changeSize = Integer.parseInt(((NewsCommentData) datas.get(clickPos)).getChild().getSize());
                            datas.remove(clickPos);
                            changeSize++;
                            delSize = changeSize;
                        }

                        notifyDataSetChanged();

                        NewsDetailCommentChangeEvent event = new NewsDetailCommentChangeEvent();
                        // The event carries a negative delta so that a listener can subtract the
                        // deleted count from the total.
                        event.setSize(-delSize);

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
}
