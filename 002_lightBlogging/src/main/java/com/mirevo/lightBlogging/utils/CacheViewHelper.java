/*
 * Stores arbitrary objects for each parent View, keyed by an integer id, so list cell code can
 * keep child references against a row view and look them up again. setTag fills the nested maps
 * and getTag reads them; Clear drops every entry at once.
 */
package com.mirevo.lightBlogging.utils;

import android.view.View;

import java.util.HashMap;

/**
 * 空间列表单元View缓存
 * */

public class CacheViewHelper {

	/**
	 * The outer key is the parent view and the inner key is the caller's id. Entries stay until
	 * Clear is called.
	 */
	private HashMap<View, HashMap<Integer,Object>> mViewDataCache = new HashMap<View, HashMap<Integer,Object>>();
	
	/**
	 * The inner map is created the first time a parent is seen. A second call with the same parent
	 * and id replaces the earlier object.
	 */
	public void setTag(View viewParent,int vId,Object viewChild ){
		HashMap<Integer, Object> viewDataCache = mViewDataCache.get(viewParent);
		if(viewDataCache == null){
			viewDataCache = new HashMap<Integer,Object>();
		}
		viewDataCache.put(vId, viewChild);
		mViewDataCache.put(viewParent, viewDataCache);
	}
	
	public void Clear(){
		if(mViewDataCache!=null)
			mViewDataCache.clear();
	}
	
	/**
	 * Returns null both when the parent was never stored and when the id is absent, so a stored
	 * null cannot be told apart from a missing entry.
	 */
	public Object getTag(View viewParent,int vId){
		HashMap<Integer, Object> hashMap =  mViewDataCache.get(viewParent);
		if(hashMap == null){
			return null;
		}
		return hashMap.get(vId);
	}
	
}
