/*
 * Bundles an int pos, two boolean flags and a TopicDynamicDetailModel into one mutable holder; the
 * fields are private, so the accessors are the only way in, and each keeps its Java default (zero,
 * false or null) until set.
 */
package com.obdafen.sc.scteacher.event;

import com.obdafen.sc.scteacher.model.TopicDynamicDetailModel;

public class ReturnTopicChangeModelEvent {
    private int pos;
    private boolean hasChange;
    /**
     * Exposed as the boolean property "delete" through isDelete and setDelete, following the
     * JavaBeans naming for booleans.
     */
    private boolean isDelete;
    private TopicDynamicDetailModel topicDynamicDetailModel;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isHasChange() {
        return hasChange;
    }

    public void setHasChange(boolean hasChange) {
        this.hasChange = hasChange;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public TopicDynamicDetailModel getTopicDynamicDetailModel() {
        return topicDynamicDetailModel;
    }

    public void setTopicDynamicDetailModel(TopicDynamicDetailModel topicDynamicDetailModel) {
        this.topicDynamicDetailModel = topicDynamicDetailModel;
    }
}
