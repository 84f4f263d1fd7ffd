/*
 * Holds a list of RecentContact records from the NIM messaging SDK and passes it to
 * DefaultBaseAdapter through the constructor's super call.
 */
package com.obdafen.sc.scteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * 消息
 */

public class MessageAdapter extends DefaultBaseAdapter<RecentContact>{

    public MessageAdapter(List<RecentContact> datas, Context context) {
        super(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        return convertView;
    }
}
