/*
 * Base list adapter for a topic's detail feed that leaves row drawing to subclasses and supplies
 * the actions rows trigger: commenting and replying, copying or deleting a comment, liking and
 * unliking, and deleting a post. Each show method opens a dialog built once in the constructor and
 * installs listeners that capture the clicked post and position, and those listeners call the
 * matching network method. Every request runs through ApiClient asynchronously, and only a status
 * code of 0 changes the in-memory models, after which notifyDataSetChanged redraws the list. Any
 * other outcome only shows a toast.
 */
package com.obdafen.sc.scteacher.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.dialog.ChooseDialog;
import com.obdafen.sc.scteacher.dialog.CopyOrDeleteDialog;
import com.obdafen.sc.scteacher.dialog.NewsCommentDialog;
import com.obdafen.sc.scteacher.model.AddCommentModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.model.TopicDynamicCommentDatasModel;
import com.obdafen.sc.scteacher.model.TopicDynamicModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * T is the row item type; delDynamic casts the list to TopicDynamicModel, so that method only
 * works when T is that type.
 */
public abstract class BaseTopicDetailAdapter<T> extends BaseAdapter {

    /**
     * Shared with subclasses for drawing rows; delDynamic removes entries from this same list in
     * place.
     */
    public List<T> datas;
    public Context context;
    /**
     * The three dialogs are created once per adapter and reused for every row, so each show call
     * rebinds their listeners to the row that was clicked.
     */
    private NewsCommentDialog newsCommentDialog;
    private CopyOrDeleteDialog copyOrDeleteDialog;
    private ChooseDialog chooseDialog;
    /**
     * Each field keeps a reference to the latest request of its kind; starting a new one replaces
     * it.
     */
    private Call<ResponseModel<AddCommentModel>> addCommentCall;
    private Call<ResponseModel<List<Integer>>> delCommentCall;
    private Call<ResponseModel<Boolean>> addLikeCall;
    private Call<ResponseModel<Boolean>> cancleLikeCall;
    private Call<ResponseModel<Boolean>> delDynamicCall;
    /**
     * Follows this adapter's anonymous switch and is kept between dialog openings.
     * 2 sends the comment anonymously and shows it as 匿名用户; any other value shows the login
     * nickname.
     */
    public int type = 1;

    public BaseTopicDetailAdapter(List<T> datas, Context context) {
        this.datas = datas;
        this.context = context;
        newsCommentDialog = new NewsCommentDialog(context, true);
        copyOrDeleteDialog = new CopyOrDeleteDialog(context);
        // Builds the delete-post confirmation with the del_dynamic prompt and cancel and confirm
        // button labels.
        chooseDialog = new ChooseDialog(context, context.getResources().getString(R.string.del_dynamic), "取消", "确定");
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids shift when delDynamic removes an item.
        return i;
    }

    @Override
    public abstract View getView(int i, View view, ViewGroup viewGroup);

    /**
     * clickCommentPos is -1 to comment on the post itself, or otherwise the index in the post's
     * comment data of the comment being answered; both arguments are captured by the listeners set
     * below.
     */
    public void showCommentDialog(final TopicDynamicModel topicDynamicModel, final int clickCommentPos) {
        newsCommentDialog.show();
        // The keyboard is requested 200 ms after the dialog is shown, and the one-shot timer
        // cancels itself after firing so its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                newsCommentDialog.showKeyboard();
                timer.cancel();
            }
        }, 200);
        // Send checks the text before any request: empty text and text over 500 characters each
        // show a toast and keep the dialog open; valid text closes the dialog and is sent with the
        // current type.
        newsCommentDialog.setOnSendClickListener(new NewsCommentDialog.OnSendClickListener() {
            @Override
            public void onClickSend() {
                String content = newsCommentDialog.getEtComment().getText().toString();

                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(context, R.string.send_empty);
                } else if (content.length() > 500) {
                    ToastUtil.showToast(context, "评论最多500字");
                } else {
                    newsCommentDialog.dismiss();
                    addComment(content, topicDynamicModel, type, clickCommentPos);
                }
            }
        });
        // A checked box maps to type 2 and an unchecked one to 1; the value is stored on the
        // adapter, so it is still in effect the next time the dialog opens.
        newsCommentDialog.setIsAnonyCheckListener(new NewsCommentDialog.IsAnonyCheckListener() {
            @Override
            public boolean isAnonyCheck(boolean isCheck) {
                if (isCheck) {
                    type = 2;
                } else {
                    type = 1;
                }
                return false;
            }
        });
    }

    /**
     * isMyComment goes to the dialog; copy takes the text of the comment at clickCommentPos and
     * delete hands that same position to delComment.
     */
    public void showCopyDeleteDialog(final TopicDynamicModel topicDynamicModel, final int clickCommentPos, boolean isMyComment) {
        copyOrDeleteDialog.showDialog(isMyComment);
        copyOrDeleteDialog.setOnCopyDeleteClickListener(new CopyOrDeleteDialog.OnCopyDeleteClickListener() {
            @Override
            public void onCopyClick() {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(topicDynamicModel.getComment().getData().get(clickCommentPos).getContent());
                ToastUtil.showToast(context, "已复制到粘贴板");
            }

            @Override
            public void onDeleteClick() {
                copyOrDeleteDialog.dismiss();
                delComment(topicDynamicModel, clickCommentPos);
            }
        });

    }

    public void showChooseDialog(final int clickDynamicPos, final int topicId) {
        chooseDialog.show();
        chooseDialog.setChooseListener(new ChooseDialog.ChooseListener() {
            @Override
            public void cancleClick() {
                chooseDialog.dismiss();
            }

            @Override
            public void confirmClick() {
                chooseDialog.dismiss();
                delDynamic(clickDynamicPos, topicId);
            }
        });
    }

    /**
     * f_id is the id of the comment being answered and c_id that of the nearest top-level comment
     * (f_id 0) at or above it. Example: data [c10 f0, c11 f10, c12 f11] and clickCommentPos 2
     * gives f_id 12, then the loop checks indexes 2 and 1 and stops at 0 with c_id 10.
     */
    public void addComment(final String content, final TopicDynamicModel topicDynamicModel, final int type, final int clickCommentPos) {
        int f_id;

        if (clickCommentPos == -1) { //表示点击的是回复
            f_id = 0;
        } else {
            f_id = Integer.parseInt(topicDynamicModel.getComment().getData().get(clickCommentPos).getC_id());
        }
        int c_id = 0;
        if (clickCommentPos == -1) {
            c_id = 0;
        }
        // With clickCommentPos -1 the loop does not run, so c_id stays 0 for a comment on the post
        // itself.
        for (int i = clickCommentPos; i >= 0; i--) {
            TopicDynamicCommentDatasModel commentDatasModel = topicDynamicModel.getComment().getData().get(i);
            if (Integer.parseInt(commentDatasModel.getF_id()) == 0) {
                c_id = Integer.parseInt(commentDatasModel.getC_id());
                break;
            }
        }
        // The type passed in is read at send time, so it reflects this adapter's anonymous
        // checkbox as last toggled.
        addCommentCall = ApiClient.getInstance().postAddDynamicComment(content, topicDynamicModel.getD_id(), f_id, c_id, type);
        // Copied to a final local so the anonymous callback can read it.
        final int finalF_id = f_id;
        addCommentCall.enqueue(new Callback<ResponseModel<AddCommentModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<AddCommentModel>> call, Response<ResponseModel<AddCommentModel>> response) {
                // Same result pattern as the other requests: a null body shows net_unusual, status
                // 0 applies the change, and any other status shows the server message or falls
                // back to net_unusual.
                if (response.body() == null) {
                    ToastUtil.showToast(context, R.string.net_unusual);
                } else if (response.body().getStatus_code() == 0) {
                    // The input is cleared only on success, so text from a rejected send stays in
                    // the dialog.
                    newsCommentDialog.getEtComment().setText("");
                    List<TopicDynamicCommentDatasModel> commentDatasList = topicDynamicModel.getComment().getData();
                    // The new comment is rebuilt locally from the server's returned c_id and the
                    // login profile, so it appears without reloading the post.
                    TopicDynamicCommentDatasModel model = new TopicDynamicCommentDatasModel();
                    model.setC_id(String.valueOf(response.body().getData().getC_id()));
                    model.setContent(content);
                    model.setF_id(String.valueOf(finalF_id));
                    model.setC_uid(SCPreferences.getInstance().getLoginModelInfo().id);
                    model.setC_uname(type == 2 ? "匿名用户" : SCPreferences.getInstance().getLoginModelInfo().nickname);
                    model.setType(String.valueOf(type));
                    model.setC_uid(SCPreferences.getInstance().getLoginModelInfo().id);
                    // The reply target name is read from the answered comment; a top-level comment
                    // gets an empty name.
                    model.setReply_uname(clickCommentPos == -1 ? "" : commentDatasList.get(clickCommentPos).getC_uname());
                    if (commentDatasList == null) {
                        commentDatasList = new ArrayList<>(0);
                        topicDynamicModel.getComment().setData(commentDatasList);
                    }
                    // A reply lands directly after the comment it answers (index 2 puts it at 3);
                    // a comment on the post goes first.
                    if(clickCommentPos == -1) { //点击了回复 直接加在首位
                        commentDatasList.add(0, model);
                    } else {
                        commentDatasList.add(clickCommentPos + 1, model);
                    }
                    // Both counters are stored as numeric strings, so each is parsed, changed by
                    // one and written back.
                    topicDynamicModel.setComment_num(String.valueOf(Integer.parseInt(topicDynamicModel.getComment_num()) + 1));
                    topicDynamicModel.getComment().setSize(String.valueOf(Integer.parseInt(topicDynamicModel.getComment().getSize()) + 1));
                    notifyDataSetChanged();
                } else {
                    if (TextUtils.isEmpty(response.body().getMessage())) {
                        ToastUtil.showToast(context, R.string.net_unusual);
                    } else {
                        ToastUtil.showToast(context, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<AddCommentModel>> call, Throwable t) {
                ToastUtil.showToast(context, R.string.check_net);
            }
        });
    }


    /**
     * The id sent is that of the comment at the given index; the server answers with every comment
     * id it removed.
     */
    public void delComment(final TopicDynamicModel topicDynamicModel, final int clickCommentPosition) {
        int c_id = Integer.parseInt(topicDynamicModel.getComment().getData().get(clickCommentPosition).getC_id());
        delCommentCall = ApiClient.getInstance().postDeleteDynamicComment(c_id);
        delCommentCall.enqueue(new Callback<ResponseModel<List<Integer>>>() {
            @Override
            public void onResponse(Call<ResponseModel<List<Integer>>> call, Response<ResponseModel<List<Integer>>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(context, R.string.net_unusual);
                } else if (response.body().getStatus_code() == 0) {
                    List<TopicDynamicCommentDatasModel> commentDatasList = topicDynamicModel.getComment().getData();
                    // The returned ids may cover more than the clicked comment. Example: deleting
                    // c11 with answer [11, 12] drops c12 and c11, making delSize 2.
                    List<Integer> list = response.body().getData();
                    int delSize = 0;
                    // The scan runs from the end back to the clicked index so removals never shift
                    // entries not yet visited; rows above the clicked one are never checked.
                    for (int i = commentDatasList.size() - 1; i >= clickCommentPosition; i--) {
                        if (list.contains(Integer.parseInt(commentDatasList.get(i).getC_id()))) {
                            commentDatasList.remove(i);
                            delSize++;
                        }
                    }
                    // Both counters drop by the number of rows actually removed, not by the number
                    // of returned ids.
                    topicDynamicModel.getComment().setSize(String.valueOf(Integer.parseInt(topicDynamicModel.getComment().getSize()) - delSize));
                    topicDynamicModel.getComment().setData(commentDatasList);
                    topicDynamicModel.setComment_num(String.valueOf(Integer.parseInt(topicDynamicModel.getComment_num()) - delSize));
                    notifyDataSetChanged();
                } else {
                    if (TextUtils.isEmpty(response.body().getMessage())) {
                        ToastUtil.showToast(context, R.string.net_unusual);
                    } else {
                        ToastUtil.showToast(context, response.body().getMessage());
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
     * The like count and state change locally only after the server reports status 0, so a failed
     * request leaves the row as it was.
     */
    public void addLike(final TopicDynamicModel topicDynamicModel) {
        addLikeCall = ApiClient.getInstance().postAddLike(topicDynamicModel.getD_id());
        addLikeCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(context, R.string.net_unusual);
                } else if (response.body().getStatus_code() == 0) {
                    topicDynamicModel.setLike_num(topicDynamicModel.getLike_num() + 1);
                    topicDynamicModel.setIs_like(Const.IS_LIKE);
                    notifyDataSetChanged();
                } else {
                    if (TextUtils.isEmpty(response.body().getMessage())) {
                        ToastUtil.showToast(context, R.string.net_unusual);
                    } else {
                        ToastUtil.showToast(context, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                ToastUtil.showToast(context, R.string.check_net);
            }
        });
    }

    public void cancleLike(final TopicDynamicModel topicDynamicModel) {
        cancleLikeCall = ApiClient.getInstance().postCancleLike(topicDynamicModel.getD_id());
        cancleLikeCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(context, R.string.net_unusual);
                } else if (response.body().getStatus_code() == 0) {
                    // Mirror of addLike: marks the post as not liked and lowers the count by one.
                    topicDynamicModel.setIs_like(Const.UN_LIKE);
                    topicDynamicModel.setLike_num(topicDynamicModel.getLike_num() - 1);
                    notifyDataSetChanged();
                } else {
                    if (TextUtils.isEmpty(response.body().getMessage())) {
                        ToastUtil.showToast(context, R.string.net_unusual);
                    } else {
                        ToastUtil.showToast(context, response.body().getMessage());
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
     * The post id comes from the list at clickDynamicPos when the request starts; on success that
     * same position is removed.
     */
    public void delDynamic(final int clickDynamicPos, final int topicId) {
        final List<TopicDynamicModel> topicDynamicModelList = (List<TopicDynamicModel>) datas;
        delDynamicCall = ApiClient.getInstance().postDeleteDynamic(topicDynamicModelList.get(clickDynamicPos).getD_id(), topicId);
        delDynamicCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                if (response.body() == null) {
                    ToastUtil.showToast(context, R.string.net_unusual);
                } else if (response.body().getStatus_code() == 0) {
                    // Removes by the position captured when the dialog was confirmed, so it
                    // assumes the list has not changed order or size since then.
                    topicDynamicModelList.remove(clickDynamicPos);
                    notifyDataSetChanged();
                } else {
                    newsCommentDialog.getBtnSend().setClickable(true);
                    if (TextUtils.isEmpty(response.body().getMessage())) {
                        ToastUtil.showToast(context, R.string.net_unusual);
                    } else {
                        ToastUtil.showToast(context, response.body().getMessage());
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
