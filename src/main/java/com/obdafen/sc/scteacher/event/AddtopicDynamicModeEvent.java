/*
 * Holds one TopicDynamicModel that one side sets and another reads back; the field stays null
 * until setTopicDynamicModel runs.
 */
package com.obdafen.sc.scteacher.event;

import com.obdafen.sc.scteacher.model.TopicDynamicModel;

public class AddtopicDynamicModeEvent {

    private TopicDynamicModel topicDynamicModel;

    public TopicDynamicModel getTopicDynamicModel() {
        return topicDynamicModel;
    }

    public void setTopicDynamicModel(TopicDynamicModel topicDynamicModel) {
        this.topicDynamicModel = topicDynamicModel;
    }
}
