/*
 * Binds a list of Topic items into one of five row layouts chosen by item type, and hands the
 * content binding to a HostDynamicRowTopicCommonLayout found inside each row. The library calls
 * convert for every visible row, and convert passes straight through to bindTopic. bindTopic picks
 * the row view from holder.getItemViewType(), registers the shared child click targets, then binds
 * the topic in list mode. updateTopic finds a topic in the adapter data by id, merges an update
 * event into it, and redraws the list only when the merge reports a change.
 */
package com.pridatra.videoliveplatform.timeline.data.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.group.data.model.UpdateTopicItemEvent;
import com.pridatra.videoliveplatform.timeline.view.layout.topic.HostDynamicRowTopicCommonLayout;

import tv.panda.videoliveplatform.AppServices;

/**
 * Description: 大咖动态列表的adapter
 */

public class HostDynamicTopicListAdapter extends BaseMultiItemQuickAdapter<Topic,BaseViewHolder> {

	@Override
	protected void convert(BaseViewHolder helper, Topic item) {
		bindTopic(helper,item);
	}

	public HostDynamicTopicListAdapter(AppServices appServices) {
		// No initial data is passed here. The five addItemType calls map type codes 1 to 5 to
		// their row layouts, and the switch in bindTopic must use the same codes to find the
		// matching row view.
		super(null);

		addItemType(1, R.layout.row_dynamic_topic_text_only);
		addItemType(2, R.layout.row_dynamic_topic_single_img);
		addItemType(3, R.layout.row_dynamic_topic_two_column_img);
		addItemType(4, R.layout.row_dynamic_topic_three_column_img);
		addItemType(5, R.layout.row_dynamic_topic_single_video);
	}

	protected void bindTopic(BaseViewHolder holder, Topic topic){
		HostDynamicRowTopicCommonLayout commonLayout = null;
		// Any type outside 1 to 5 leaves commonLayout null, so that row still gets its click
		// listeners but no topic binding.
		switch (holder.getItemViewType()){
			case 1:
				commonLayout = holder.getView(R.id.row_topic_text_only);
				break;
			case 2:
				commonLayout = (HostDynamicRowTopicCommonLayout) holder.getView(R.id.row_topic_single_image);
				break;
			case 3:
				commonLayout = (HostDynamicRowTopicCommonLayout) holder.getView(R.id.row_topic_two_column_image);
				break;
			case 4:
				commonLayout = (HostDynamicRowTopicCommonLayout) holder.getView(R.id.row_topic_three_column_image);
				break;
			case 5:
				commonLayout = (HostDynamicRowTopicCommonLayout) holder.getView(R.id.row_topic_single_video);
				break;
			default:
				break;
		}

		// The same child ids are registered for every row type: the like count, the single image,
		// nine image slots and the operation button. One child-click handler can therefore serve
		// all five layouts.
		holder.addOnClickListener(R.id.tv_topic_like_num).addOnClickListener(R.id.iv_topic_image)
				.addOnClickListener(R.id.layout_feed_image0).addOnClickListener(R.id.layout_feed_image1)
				.addOnClickListener(R.id.layout_feed_image2).addOnClickListener(R.id.layout_feed_image3)
				.addOnClickListener(R.id.layout_feed_image4).addOnClickListener(R.id.layout_feed_image5)
				.addOnClickListener(R.id.layout_feed_image6).addOnClickListener(R.id.layout_feed_image7)
				.addOnClickListener(R.id.layout_feed_image8).addOnClickListener(R.id.iv_op);

		if (commonLayout != null){
			// The row is bound with a null second argument and then flagged as not being in topic
			// detail.
			commonLayout.bindTopic(topic,null);

			commonLayout.setInTopicDetail(false);
		}
	}

	//按topicId找到对应话题并合并更新事件，有变化时刷新列表
	public void updateTopic(UpdateTopicItemEvent event){
		if (mData != null && mData.size() > 0){
			// This is a linear search. idx ends at the first position whose topicid equals
			// event.topicId, or at mData.size() when nothing matches. For example, with three
			// topics and a match at the second, idx is 1.
			int idx = 0;
			for (Topic topic : mData){
				if (topic.topicid.equals(event.topicId)){
					break;
				}
				idx++;
			}

			// idx equal to mData.size() means no topic matched, and the event is dropped.
			if (idx < mData.size()){
				//更新界面
				Topic curTopic = mData.get(idx);

				// Only a true result from merge triggers notifyDataSetChanged, so an event that
				// changes nothing avoids a full redraw.
				boolean overTop = curTopic.merge(event);
				if (overTop){
					notifyDataSetChanged();
				}
			}
		}
	}
}
