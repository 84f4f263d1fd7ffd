/*
 * Builds a web-link share from a ShareInfoModel, with url, title, description and a thumbnail, and
 * opens the Umeng share panel offering five SHARE_MEDIA targets, reporting the outcome to the
 * given listener.
 */
package com.obdafen.sc.scteacher.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.model.ShareInfoModel;

public class ShareConfigUtil {

    /**
     * @param context               这个context传activity
     * @param shareInfoModel        分享信息， title ,desc ,url
     * @param shareListener UMShareListener
     */
    public static void shareConfig(Context context, ShareInfoModel shareInfoModel, UMShareListener shareListener) {

        UMWeb web = new UMWeb(shareInfoModel.getShareNewsUrl());
        web.setTitle(shareInfoModel.getShareTitle());
        //缩率图
        if (!TextUtils.isEmpty(shareInfoModel.getSharePic())) {
            // Used only when the model's picture string is non-empty; TextUtils.isEmpty treats
            // null and "" alike, so both fall back to the bundled icon_share_pic image.
            UMImage image = new UMImage(context, shareInfoModel.getSharePic());
            web.setThumb(image);
        } else {
            UMImage image = new UMImage(context, R.mipmap.icon_share_pic);
            web.setThumb(image);
        }
        web.setDescription(shareInfoModel.getShareDescribe());

        // The cast requires context to be an Activity and throws ClassCastException otherwise.
        // open() shows the panel, and setCallback hands the share result to shareListener.
        new ShareAction((Activity) context).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .withMedia(web)
                .setCallback(shareListener).open();
    }
}
