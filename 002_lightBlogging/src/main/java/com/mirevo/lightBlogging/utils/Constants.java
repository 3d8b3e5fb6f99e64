/*
 * Holds app-wide settings: an image cache path, two cache switches and one mutable refresh flag.
 */
package com.mirevo.lightBlogging.utils;

/**
 * 常量类
 * */
public class Constants {  
	  
    //缓存路径  
    public static final String picCacheFilePath = "/51/51friend/ImgCache/";  
    //缓存数据开关  
    public static final boolean fileCache =  true;  
      
    //缓存图像开关  
    public static final boolean memCache = true;
    
    /**
     * Unlike the others this is not final, so any code can set it and every reader sees the
     * change.
     */
    public static boolean needRefreshList = false;
}
