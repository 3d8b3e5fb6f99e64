/*
 * Reports the device's connection state through the system ConnectivityManager. For mobile
 * connections it reads the preferred APN row from the telephony content provider and checks
 * whether its apn name ends with "wap". The first GetInstance call fixes the context for the
 * single instance, and later contexts are ignored. isCmwap runs getNetWorkType, then isCurretApn,
 * then getDefaultAPN. haveInternet is static and does not use the shared instance.
 */
package com.mirevo.lightBlogging.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * NetworkInfoUtil 网络工具类
 * */
public class NetworkInfoUtil {

    private static NetworkInfoUtil mInst = null;

    public static synchronized NetworkInfoUtil GetInstance(Context context){
        if(mInst == null){
            mInst = new NetworkInfoUtil(context);
        }
        return mInst;
    }

    /**
     * Content URI of the preferred APN row, queried by getDefaultAPN.
     */
    private static final Uri PREFERRED_APN_URI = Uri .parse("content://telephony/carriers/preferapn");
    private static final String CMWAP_PROXY = "10.0.0.172";
    private static final String CMWAP_PORT = "80";

    private ConnectivityManager mConnectivityManager;

    private Context mContext;

    /**
     * Every field starts as an empty string, so getters never return null unless a setter was
     * given null. It is an inner class, so each node is bound to a NetworkInfoUtil instance.
     */
    public class ApnNode{
        private String mApn = "";
        private String mProxy = "";
        private String mName = "";
        private String mPort = "";
        private String mType = "";
        private String mMcc = "";
        private String mMnc = "";
        private String mNumeric = "";

        public void SetType(String type){
            mType = type;
        }

        public String getType(){
            return mType;
        }

        public void setName(String name){
            mName = name;
        }

        String getName(){
            return mName;
        }

        void setApn(String apn){
            mApn = apn;
        }

        String getApn(){
            return mApn;
        }

        void setProxy(String proxy){
            mProxy = proxy;
        }

        String getProxy(){
            return mProxy;
        }

        public void setPort(String port){
            mPort = port;
        }

        String getPort(){
            return mPort;
        }

        public void setMcc(String mcc){
            mMcc = mcc;
        }

        String getMcc(){
            return mMcc;
        }

        public void setMnc(String mnc){
            mMnc = mnc;
        }

        String getMnc(){
            return mMnc;
        }

        public void setNumeric(String numeric){
            mNumeric = numeric;
        }

        String getNumeric(){
            return mNumeric;
        }
    }

    /**
     * The ConnectivityManager comes from the passed context, but only its application context is
     * kept for later provider and telephony lookups.
     */
    private NetworkInfoUtil(Context context){
        mConnectivityManager = getConnectManager(context);

        mContext = context.getApplicationContext();
    }


    private ConnectivityManager getConnectManager(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager;
    }

    /**
     * -1 means there is no manager or no active network. Any other value is a ConnectivityManager
     * type constant such as TYPE_WIFI or TYPE_MOBILE.
     */
    private int getNetWorkType(){
        int netType = -1;
        if(mConnectivityManager!=null){
            NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
            if(networkInfo!=null){
                netType = networkInfo.getType();
            }
        }
        return netType;
    }

    /**
     * 获得wap接入点IP
     */
    public final String getCWProxy() {
        return CMWAP_PROXY;
    }

    /**
     * 获得wap接入点端口
     */
    public final String getCWPort() {
        return CMWAP_PORT;
    }

    public boolean isNoNetwork(){
        return getNetWorkType() == -1;
    }

    /**
     * Wi-Fi or no network gives false without a query. A mobile connection queries the APN
     * provider on every call.
     */
    public boolean isCmwap(){
        int net_type = getNetWorkType();
        if(net_type == ConnectivityManager.TYPE_MOBILE){
            return isCurretApn();
        }
        else {
            return false;
        }
    }

    public boolean isWifi(){
        int net_type = getNetWorkType();
        if(net_type == ConnectivityManager.TYPE_WIFI){
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns null when the query yields no cursor. With zero rows it returns a node of empty
     * strings, and with several rows only the last row's values survive the loop.
     */
    public ApnNode getDefaultAPN() {
        String apn = "", proxy = "", name = "", port = "", mcc, mnc, numeric;
        // mcc, mnc and numeric are declared without values, so this assignment is needed before
        // they are used after the loop.
        apn = proxy = name = port = mcc = mnc = numeric = "";
        ApnNode apnNode = new ApnNode();
        Cursor mCursor = mContext.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
        if(mCursor == null){
            apnNode = null;
        }
        else{
            while (mCursor != null && mCursor.moveToNext()) {
                String id = mCursor.getString(mCursor.getColumnIndex("_id"));
                name = mCursor.getString(mCursor.getColumnIndex("name"));
                // Lowercasing lets isCurretApn match in any case: "ABCWAP" becomes "abcwap", which
                // ends with "wap".
                apn = mCursor.getString(mCursor.getColumnIndex("apn")).toLowerCase();
                proxy = mCursor.getString(mCursor.getColumnIndex("proxy"));
                port = mCursor.getString(mCursor.getColumnIndex("port"));
                mcc = mCursor.getString(mCursor.getColumnIndex("mcc"));
                mnc = mCursor.getString(mCursor.getColumnIndex("mnc"));
                numeric = mCursor.getString(mCursor.getColumnIndex("numeric"));
                Log.d("getDefaultAPN", "default Apn info:" + id + "_" + name + "_" + apn+"_"+proxy+"_"+port);
            }
            // The cursor is closed before the node is filled, which works because the values were
            // already copied into locals.
            mCursor.close();
            apnNode.setName(name);
            apnNode.setApn(apn);
            apnNode.setProxy(proxy);
            apnNode.setPort(port);
            apnNode.setMcc(mcc);
            apnNode.setMnc(mnc);
            apnNode.setNumeric(numeric);
        }


        return apnNode;
    }

    /**
     * Only the apn field of the built node is compared, so the mcc, mnc and numeric values do not
     * affect the result. A default apn "xwap" gives true and "xnet" gives false.
     */
    public boolean isCurretApn(){
        ApnNode apnNode = new ApnNode();
        apnNode.setApn("wap");
        apnNode.setProxy(CMWAP_PROXY);
        apnNode.setPort(CMWAP_PORT);
        apnNode.setMcc(getMCC());
        apnNode.setMnc(getMNC());
        apnNode.setNumeric(getSimOperator());

        ApnNode checkApn = getDefaultAPN();
        return checkApn != null && checkApn.getApn().endsWith(apnNode.getApn());
    }

    /**
     * The MCC is the first three characters of the SIM operator string: "12345" gives "123". A
     * null or shorter string gives "".
     */
    private String getMCC(){
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String SimOperator = tm.getSimOperator();
        String MCC = SimOperator == null || SimOperator.length() < 3 ? "" : SimOperator.substring(0, 3);
        Log.i("MCC  is", MCC);
        return MCC;
    }

    private String getMNC() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String SimOperator = tm.getSimOperator();
        // The MNC is everything after the first three characters: "12345" gives "45".
        String MNC = SimOperator == null || SimOperator.length() < 3 ? "" : SimOperator.substring(3, SimOperator.length());
        Log.i("MNC  is", MNC);
        return MNC;
    }

    private String getSimOperator() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String SimOperator = tm.getSimOperator();
        return SimOperator;
    }


    /**
     * Returns false for a null context, a missing connectivity service, no active network or a
     * network that is not connected.
     */
    public static boolean haveInternet(Context ctx) {
        if (ctx == null || ctx.getSystemService(ctx.CONNECTIVITY_SERVICE) == null) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) ctx
                .getSystemService(ctx.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        // A roaming connection is counted as having no internet.
        if (info.isRoaming()) {
            // 是否在使用漫游
            return false;
        }
        return true;
    }

}
