package com.mirevo.lightBlogging.ui.customview;

/**
 * Wheel滚动监听器
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始时调用
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束调用
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
