package com.mirevo.lightBlogging.ui.customview;

/**
 * 滚轮改变侦听器
 */
public interface OnWheelChangedListener {
	
	/**
	 * 滚轮值发生变化时调用
	 * @param wheel 滚轮组件
	 * @param oldValue 变化前的值
	 * @param newValue 变化后的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
