/*
 * Binds EvaluationModel items from the datas list held by DefaultBaseAdapter to rows inflated from
 * layout_item_ceping. getView reuses a recycled row through the ViewHolder kept in its tag.
 * initData then fills the title and uses the item's type string to choose which of two time fields
 * shows the time and whether the detail link is visible.
 */
package com.obdafen.sc.scteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.model.EvaluationModel;

import java.util.List;

public class EvaluationAdapter extends DefaultBaseAdapter<EvaluationModel> {
    /**
     * Used only to inflate row layouts in getView.
     */
    private Context context;


    public EvaluationAdapter(List<EvaluationModel> datas, Context context) {
        super(datas);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // views are looked up once into a ViewHolder stored as the tag; recycled rows skip those
        // lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_item_ceping, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        initData(viewHolder, datas, position);
        return convertView;
    }

    private void initData(ViewHolder viewHolder, List<EvaluationModel> datas, int position) {
        EvaluationModel evaluationModel = datas.get(position);
        viewHolder.evaluation_item_title.setText(evaluationModel.getTitle());
        String type = evaluationModel.getType();
        String time = evaluationModel.getTime();
        // Only type "1" shows the detail link, with the time in evaluation_item_time; any other
        // value, null included, hides the link and shows the time in evaluation_item_time1. Both
        // branches set every visibility because a recycled row keeps the previous item's state.
        if ("1".equals(type)) {
            viewHolder.to_evaluation_detail.setVisibility(View.VISIBLE);
            viewHolder.evaluation_item_time.setVisibility(View.VISIBLE);
            viewHolder.evaluation_item_time1.setVisibility(View.GONE);
            viewHolder.evaluation_item_time.setText(time);
        } else {
            viewHolder.to_evaluation_detail.setVisibility(View.GONE);
            viewHolder.evaluation_item_time.setVisibility(View.GONE);
            viewHolder.evaluation_item_time1.setVisibility(View.VISIBLE);
            viewHolder.evaluation_item_time1.setText(time);
        }

    }

    public static class ViewHolder {
        public View rootView;
        public LinearLayout evaluation;
        public TextView evaluation_item_title;
        public TextView evaluation_item_time;
        public TextView evaluation_item_time1;
        public TextView to_evaluation_detail;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.evaluation_item_title = (TextView) rootView.findViewById(R.id.evaluation_item_title);
            this.evaluation_item_time = (TextView) rootView.findViewById(R.id.evaluation_item_time);
            this.evaluation_item_time1 = (TextView) rootView.findViewById(R.id.evaluation_item_time1);
            this.evaluation = (LinearLayout) rootView.findViewById(R.id.evaluation);
            this.to_evaluation_detail = (TextView) rootView.findViewById(R.id.to_evaluation_detail);
        }
    }
}
