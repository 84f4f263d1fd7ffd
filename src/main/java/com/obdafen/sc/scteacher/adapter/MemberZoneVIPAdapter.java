/*
 * Renders a list of MemberResourcesModel sections, each with a heading, a "more" button and a
 * nested MyGridView of its items. For every section, getView builds a new MyGridViewAdapter, hands
 * it the section's items and type, and picks the grid's column count; the inner adapter then picks
 * one of three item layouts by that type. The click handlers on the more button and on grid items
 * branch on the same type. They open a list screen, a PDF link, a web page or a video detail
 * screen through ActivityUtil or an Intent. The list arrives through setData after construction.
 */
package com.obdafen.sc.scteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.model.MemberResourcesModel;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.view.MyGridView;

import java.util.List;

public class MemberZoneVIPAdapter extends BaseAdapter {


    private Context mContext;
    private List<MemberResourcesModel> mData;
    /**
     * Created once from the context and shared by the outer rows and every inner grid adapter for
     * inflation.
     */
    private LayoutInflater inflater;


    public MemberZoneVIPAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Only swaps the list reference and does not notify observers, so a list already on screen
     * keeps its old rows until notifyDataSetChanged is called.
     */
    public void setData(List<MemberResourcesModel> mData){
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData.
        return null==mData?0:mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {

        HolderView holderView;
        if (view==null){
            holderView = new HolderView();
            view = inflater.inflate(R.layout.item_member_zone,null);
            holderView.class_name = (TextView) view.findViewById(R.id.class_name);
            holderView.class_more = view.findViewById(R.id.class_more);
            holderView.gridview = (MyGridView) view.findViewById(R.id.gridview);
            view.setTag(holderView);
        }else{
            holderView = (HolderView) view.getTag();
        }

        // A fresh inner adapter on each bind means a recycled row never shows the previous
        // section's items; setData also stores the type so the inner getView can pick a layout.
        final MyGridViewAdapter adapter = new MyGridViewAdapter();
        adapter.setData(mData.get(pos).getData(),mData.get(pos).getType());
        holderView.gridview.setAdapter(adapter);
        // Traced: type 2 gives one column whatever the count. Types 1 and 3 give two columns for
        // exactly two items and three otherwise, so five videos lay out as three plus two, and a
        // single journal still sits in a three-column grid.
        if(mData.get(pos).getType()==adapter.MEMBER_ZONE_RESOURCES_PAGER){
            //只有会议纪要是只有一列
            holderView.gridview.setNumColumns(1);
        }else{
            //电子期刊、视频 两条数据时是两列显示，其余是三列
            if(adapter.getCount()==2){
                holderView.gridview.setNumColumns(2);
            }else{
                holderView.gridview.setNumColumns(3);
            }

        }
        holderView.class_name.setText(mData.get(pos).getName());
        // Listeners are replaced on every bind and capture the final pos and adapter, so a
        // recycled row responds for the section it now shows; a type other than 1, 2 or 3 does
        // nothing on click.
        holderView.class_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mData.get(pos).getType()==adapter.MEMBER_ZONE_RESOURCES_EJ){
                    //电子期刊更多
                    ActivityUtil.toElectronicJournalListActivity(mContext);
                }

                if(mData.get(pos).getType()==adapter.MEMBER_ZONE_RESOURCES_PAGER){
                    //会议纪要更多
                    ActivityUtil.toPagerListActivity(mContext);
                }

                if(mData.get(pos).getType()==adapter.MEMBER_ZONE_RESOURCES_VIDEO){
                    //视频更多
                    ActivityUtil.toVideoListActivity(mContext);
                }
            }
        });
        // The grid index i selects an item within this section's own data list, not the outer
        // list.
        holderView.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(mData.get(pos).getType()==adapter.MEMBER_ZONE_RESOURCES_EJ){
                    //电子期刊item点击
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The PDF address is parsed into a Uri and offered to any app that can view
                    // it; if no activity matches, startActivity throws ActivityNotFoundException.
                    intent.setData(Uri.parse(mData.get(pos).getData().get(i).getPdf()));
                    mContext.startActivity(intent);
                }

                if(mData.get(pos).getType()==adapter.MEMBER_ZONE_RESOURCES_PAGER){
                    //会议纪要item点击
                    ActivityUtil.toMemberResourcesWebActivity(mContext,mData.get(pos).getData().get(i).getGourl());
                }

                if(mData.get(pos).getType()==adapter.MEMBER_ZONE_RESOURCES_VIDEO){
                    //视频item点击
                    ActivityUtil.toVideoDetailsActivity((Activity) mContext,mData.get(pos).getData().get(i).getId(),mData.get(pos).getData().get(i).getPic());                }
            }
        });

        return view;
    }

    /**
     * Grid adapter for one section. Of its four public ints, three serve as fixed values for type
     * comparisons. The fourth, MEMBER_ZONE_RESOURCES, is overwritten by setData with the section
     * type and returned by getType.
     */
    class MyGridViewAdapter extends BaseAdapter {

        List<MemberResourcesModel.DataBean> list;

        public int MEMBER_ZONE_RESOURCES = 0;
        public int MEMBER_ZONE_RESOURCES_EJ = 1;
        public int MEMBER_ZONE_RESOURCES_PAGER = 2;
        public int MEMBER_ZONE_RESOURCES_VIDEO = 3;

        public void setData(List<MemberResourcesModel.DataBean> list, int type){
            this.list = list;
            this.MEMBER_ZONE_RESOURCES = type;
        }

        public int getType(){
            return MEMBER_ZONE_RESOURCES;
        }

        @Override
        public int getCount() {
            return null==list?0:list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {

            // Type 1 uses the journal layout and type 3 the video layout; every other value,
            // including the initial 0, falls through to the meeting-notes layout.
            if(MEMBER_ZONE_RESOURCES== MEMBER_ZONE_RESOURCES_EJ){
                return getEJView(pos,view);
            }else{

                if(MEMBER_ZONE_RESOURCES== MEMBER_ZONE_RESOURCES_VIDEO){
                    return getVideoView(pos,view);
                }else{
                    return getPagerView(pos,view);
                }
            }
        }

        private View getEJView(int pos, View view) {
            HoldEJItemView holdEJItemView;
            if (view == null) {
                holdEJItemView = new HoldEJItemView();
                view = inflater.inflate(R.layout.item_electroic_journal, null);
                holdEJItemView.ej_icon = (ImageView) view.findViewById(R.id.ej_icon);
                holdEJItemView.ej_title = (TextView) view.findViewById(R.id.ej_title);
                holdEJItemView.ej_number = (TextView) view.findViewById(R.id.ej_number);
                view.setTag(holdEJItemView);
            } else {
                holdEJItemView = (HoldEJItemView) view.getTag();
            }

            ImageLoader.getInstance().displayImage(list.get(pos).getPic(), holdEJItemView.ej_icon);
            holdEJItemView.ej_title.setText(list.get(pos).getTitle());
            holdEJItemView.ej_number.setText(list.get(pos).getPeriod());
            return view;
        }

        /**
         * 获取会议纪要
         */
        private View getPagerView(int pos, View view) {

            HoldPagerItemView holdPagerItemView;
            if (view == null) {
                holdPagerItemView = new HoldPagerItemView();
                view = inflater.inflate(R.layout.item_memberzone_paper, null);
                holdPagerItemView.pager_title = (TextView) view.findViewById(R.id.pager_title);
                holdPagerItemView.pager_time = (TextView) view.findViewById(R.id.pager_time);
                holdPagerItemView.line = view.findViewById(R.id.line);
                view.setTag(holdPagerItemView);
            } else {
                holdPagerItemView = (HoldPagerItemView) view.getTag();
            }

            // Hides the divider under the last entry only: with four notes, pos 3 hides it and pos
            // 0 to 2 show it. The else branch restores the divider on recycled views.
            if((getCount()-1)==pos){
                holdPagerItemView.line.setVisibility(View.GONE);
            }else{
                holdPagerItemView.line.setVisibility(View.VISIBLE);
            }

            holdPagerItemView.pager_title.setText(list.get(pos).getTitle());
            holdPagerItemView.pager_time.setText(list.get(pos).getNewstime());
            return view;
        }

        /**
         * 视频
         */

        private View getVideoView(int pos, View view) {
            HoldVideoItemView holdVideoItemView;
            if (view == null) {
                holdVideoItemView = new HoldVideoItemView();
                view = inflater.inflate(R.layout.item_video_grid,null);
                holdVideoItemView.video_icon = (ImageView) view.findViewById(R.id.video_icon);
                holdVideoItemView.video_title = (TextView) view.findViewById(R.id.video_title);
                holdVideoItemView.video_time = (TextView) view.findViewById(R.id.video_time);
                view.setTag(holdVideoItemView);
            } else {
                holdVideoItemView = (HoldVideoItemView) view.getTag();
            }

            ImageLoader.getInstance().displayImage(list.get(pos).getPic(), holdVideoItemView.video_icon);
            holdVideoItemView.video_title.setText(list.get(pos).getTitle());
            holdVideoItemView.video_time.setText(list.get(pos).getNewstime());
            return view;
        }


        class HoldEJItemView{
            ImageView ej_icon;
            TextView ej_title;
            TextView ej_number;
        }

        class HoldPagerItemView{
            TextView pager_title;
            View line;
            TextView pager_time;
        }

        class HoldVideoItemView{
            ImageView video_icon;
            TextView video_title;
            TextView video_time;
        }

    }

    class HolderView{
        TextView class_name;
        View class_more;
        MyGridView gridview;
    }
}
